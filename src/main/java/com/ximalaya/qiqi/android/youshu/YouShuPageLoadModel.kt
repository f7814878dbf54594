/*
 * Holds a page name, an integer result and a message for one page load, and getTranceContent turns
 * the whole object into JSON text.
 */
package com.ximalaya.qiqi.android.youshu

import androidx.annotation.Keep
import com.talreto.common.android.lib.util.UtilGson

@Keep
data class YouShuPageLoadModel(val pageName:String,val result:Int,val message:String){
    fun getTranceContent():String{
        // Gives an empty string when UtilGson.toJson returns null, so callers never get null.
        return UtilGson.toJson(this) ?:""
    }
}
