/*
 * Holds pre-download settings with defaults of 20 cached items and 200 MB of minimum disk space.
 * isEnable(id) is true only when enable is true and id is not in excludeIdList.
 */
package com.albera.xmdisney.module

import androidx.annotation.Keep
import com.talreto.common.android.lib.util.UtilLog

@Keep
data class PreDownloadConfig(
    val enable: Boolean? = false,
    val maxCacheCount: Int = 20,
    val minMegaDiskSpace: Int = 200,
    val excludeIdList: List<String>? = emptyList()) {

    // 允许预下载&不存在不允许下载的列表当中
    fun isEnable(id: String): Boolean {
        // A null enable counts as off and a null list counts as empty. With enable=true and
        // excludeIdList=["a"], "a" gives false and "b" gives true.
        val ret = enable == true && (excludeIdList ?: emptyList()).contains(id).not()
        UtilLog.d("PreDownloadConfig", "-----isEnable: id $id | $enable | $excludeIdList |ret: $ret")
        return ret
    }
}
