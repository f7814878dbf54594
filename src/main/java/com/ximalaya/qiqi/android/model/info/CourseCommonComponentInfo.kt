/*
 * Holds a course's covers, jump link and title, each defaulting to empty.
 */
package com.ximalaya.qiqi.android.model.info

data class CourseCommonComponentInfo(
    val coverImage: String? = "",
    val landCoverImage: String? = "",
    val courseJumpUrl: String? = "",
    val title: String? = "",
)
