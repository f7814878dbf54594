/*
 * Gson-mapped record for one lesson resource package, with snake_case JSON keys mapped to
 * camelCase fields.
 */
package com.albera.xmdisney.module

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LessonResPackageInfo(
        val id: Long,
        @SerializedName("lesson_id")
        val lessonId: Long,
        @SerializedName("resource_url")
        val resourceUrl: String? = null,
        @SerializedName("update_time")
        val updateTime: String? = null,
        @SerializedName("create_time")
        val createTime: String? = null,
        val md5: String? = null,
        val version: String? = null,
        var fromORT: Boolean = false,
        var foregroundRequired: Boolean = false
)
