/*
 * Response body for posted answers, where data, when present, carries a star count.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.course

data class PostAnswersResultWrapper(
    val msg: String = "",
    val ret: Long = 0L,
    val data: Data? = null) {

    data class Data(
        val stars: Int)
}
