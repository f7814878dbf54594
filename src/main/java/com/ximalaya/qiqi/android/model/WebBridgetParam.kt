/*
 * Carries a nullable action name, callback name and JSON object.
 */
package com.ximalaya.qiqi.android.model

import androidx.annotation.Keep
import com.google.gson.JsonObject

@Keep
data class WebBridgetParam(
    val action: String?,
    val callback: String?,
    val param: JsonObject?,
)
