package com.ximalaya.qiqi.android.model.info

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

/** Today's (or the next) lesson of a reading package. */
data class ReadingLessonBean(
    val lessonId: String? = "",
    val lessonName: String? = "",
    val coverUrl: String? = "",
    val contentType: String? = "",
    val contentTypeColor: String? = "",
    val knowledgeCollect: List<String>? = null,
    val isTodayTask: Boolean = false,
    val isFinished: Boolean = false,
) {
    /**
     * The badge background for contentType: a rounded shape in contentTypeColor, or null when
     * that colour is missing or not of a form isValidColor accepts.
     */
    fun colorToDrawable(): Drawable? {
        val color = contentTypeColor
        if (color == null || !color.isValidColor()) return null
        return GradientDrawable().apply {
            setColor(android.graphics.Color.parseColor(color))
            cornerRadius = 8f
        }
    }
}
