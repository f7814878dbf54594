/*
 * Describes one traced step, with a trace name, an optional node name, their optional cost times
 * and optional error text. getTranceContent serializes the whole object to JSON and gives an empty
 * string when that returns null.
 */
package com.ximalaya.qiqi.android.youshu

import androidx.annotation.Keep
import com.talreto.common.android.lib.util.UtilGson

@Keep
data class YouShuPageModel(val traceName:String,val traceCostTime: Long? = null,
                           val nodeName:String?,val nodeCostTime: Long? = null,val errorInfo:String?= null) {
    fun getTranceContent():String{
        return UtilGson.toJson(this) ?:""
    }
}
