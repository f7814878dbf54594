package abtest

import android.content.Context
import com.ximalaya.ting.android.xmabtest.interfaces.ISpUtils
import org.json.JSONObject

/**
 * The experiment values the app reads by test id. They are kept in the config's store (one JSON
 * object of id to value under [KEY_VALUES], the current test id under [KEY_ID]) so a start reads
 * what the last session got; a missing or unreadable value gives the caller's default. Reads are
 * logged through the config's log helper unless a `WithoutLog` form is used.
 */
object AbTestValues {

    const val SP_NAME = "xmabtest"
    const val KEY_VALUES = "xabtest_values"
    const val KEY_ID = "xabtest_id"

    @Volatile
    private var config: AbTestConfig? = null

    @Volatile
    private var store: ISpUtils? = null

    @Volatile
    private var values = JSONObject()

    @Volatile
    private var logEnabled = true

    fun init(context: Context, config: AbTestConfig, logEnabled: Boolean) {
        this.config = config
        this.logEnabled = logEnabled
        store = config.spProvider.spProvide(context, SP_NAME)
    }

    /** Loads the stored values and tells the observer the stored test id, if there is one. */
    fun start() {
        val sp = store ?: return
        values = try {
            JSONObject(sp.getString(KEY_VALUES, null) ?: "{}")
        } catch (e: Exception) {
            JSONObject()
        }
        val id = sp.getString(KEY_ID, null)
        if (!id.isNullOrEmpty()) {
            config?.idObservable?.update(id)
        }
        log("start env=${config?.env} values=${values.length()}")
    }

    fun getString(id: String, def: String): String = getStringWithoutLog(id, def).also { log("$id=$it") }

    fun getStringWithoutLog(id: String, def: String): String = values.optString(id, def)

    fun getBool(id: String, def: Boolean): Boolean = getBoolWithoutLog(id, def).also { log("$id=$it") }

    fun getBoolWithoutLog(id: String, def: Boolean): Boolean = values.optBoolean(id, def)

    fun getInt(id: String, def: Int): Int = getIntWithoutLog(id, def).also { log("$id=$it") }

    fun getIntWithoutLog(id: String, def: Int): Int = values.optInt(id, def)

    private fun log(content: String) {
        if (logEnabled) {
            config?.logHelper?.log(content)
        }
    }
}
