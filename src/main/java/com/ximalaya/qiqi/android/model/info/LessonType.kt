/*
 * String codes for two lesson types, compared as plain strings.
 */
package com.ximalaya.qiqi.android.model.info

object LessonType {
    const val TYPE_BCK = "1"
    const val TYPE_REVIEW = "2"
}
