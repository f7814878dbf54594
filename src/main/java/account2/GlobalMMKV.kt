/*
 * Holds one MMKV store in multi-process mode for the whole process; init must run before mmkv is
 * read, and later init calls keep the first store.
 */
package account2

import android.content.Context
import com.tencent.mmkv.MMKV

object GlobalMMKV {
    var mmkv: MMKV? = null
        @JvmName("mmkv") get
        private set

    fun getMmkv(): MMKV? = mmkv

    fun init(context: Context, fileName: String) {
        MMKV.initialize(context.getApplicationContext())
        // A second init with another fileName is ignored.
        if (mmkv == null) {
            Logger2.warn("GlobalMMKV", "GlobalMMKV init")
            mmkv = MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE)
        } else {
            Logger2.warn("GlobalMMKV", "GlobalMMKV hans been init before!")
        }
    }
}
