/*
 * Holds one hot course entry and copies its fields into a domain CourseHotItem; the defaults turn
 * absent values into zero or empty.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.course

import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible
import com.ximalaya.ting.kid.domain.model.course.CourseHotItem

class CourseHotItemWrapper(
    val courseId: Long = 0L,
    val albumId: Long = 0L,
    val action: String = "",
    val type: Int = 0,
    val coverPath: String = "",
    val location: Int = 0,
    val title: String = "",
    val showType: Int = 0,
    val dataType: String = "",
    val dataTypeId: Int = 0
) : Convertible<CourseHotItem> {
    override fun convert(): CourseHotItem {
        // Arguments are positional and must follow CourseHotItem's constructor order; several
        // share Int or String types, so a swap would still compile.
        return CourseHotItem(
            courseId,
            albumId,
            action,
            type,
            coverPath,
            location,
            title,
            showType,
            dataType,
            dataTypeId
        )
    }
}
