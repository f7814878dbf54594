/*
 * Holds the settings for one speech evaluation and reads them from a JSON object, filling in a
 * default for each missing field.
 */
package com.albera.xmdisney.module.soe

import org.json.JSONObject

data class AliSoeEvalParams(
    val refText: String,
    val oralType: AliOralType = AliOralType.EN_SENTENCE,
    val precision: Double = 0.1,
    val typeThres: Int = 2,
    val attachAudioUrl: Int = 0,
    var workMode:Int=1
) {
    companion object {
        /**
         * A missing or unknown oralType code, such as 99, gives EN_SENTENCE, the same type that
         * the default code 2 selects.
         */
        fun fromJson(json: JSONObject): AliSoeEvalParams = AliSoeEvalParams(
            oralType = AliOralType.fromValue(json.optInt("oralType", 2)) ?: AliOralType.EN_SENTENCE,
            refText = json.optString("refText", ""),
            precision = json.optDouble("precision", 0.1),
            typeThres = json.optInt("typeThres", 2),
            attachAudioUrl = json.optInt("attachAudioUrl", 0),
            workMode= json.optInt("workMode", 1)
        )
    }
}
