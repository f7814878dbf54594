/*
 * Records one playback attempt in fields that all default to null. These cover network error code
 * and exception text, system error, request type, success flag, player and play types, and URL.
 * getTranceContent serializes it to JSON, giving an empty string when that returns null.
 */
package com.ximalaya.qiqi.android.youshu

import androidx.annotation.Keep
import com.talreto.common.android.lib.util.UtilGson

@Keep
data class YouShuPlayModel(val netErrorCode:Int? = null,
                           val netRequestException: String? = null,val systemError:Int? = null,
                           val requestType:Int? = null,val playSuccess:Boolean? = null, val iosPlayerType:Int?=null, val playType:Int?=null,val playUrl:String?=null) {
    fun getTranceContent():String{
        return UtilGson.toJson(this) ?:""
    }
    /**
     * Integer codes for video, picture and album media kinds; nothing in this class assigns them
     * to a field.
     */
    companion object {
        const val VIDEO_MEDIA = 7
        const val PICTURE_MEDIA = 6
        const val ALBUM_MEDIA =2
    }
}
