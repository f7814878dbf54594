/*
 * One hot-list course entry: course and album ids, cover, title, list position, action and display
 * codes.
 */
package com.ximalaya.ting.kid.domain.model.course

data class CourseHotItem(
    val courseId: Long,
    val albumId:Long,
    val action: String,
    val type:Int,
    val coverPath: String,
    val location: Int,
    val title: String,
    val showType: Int,
    val dataType: String,
    val dataTypeId: Int
)
