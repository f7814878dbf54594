/*
 * Three course kinds, each pairing a display label with a type key.
 */
package com.ximalaya.qiqi.android.model.info

enum class CourseType(val desc: String, val type: String) {
    DEMO("试听课", "demo"),
    EXPERIENCE("体验课", "experience"),
    FORMAL("正式课", "formal")
}
