/*
 * Lesson status codes are strings, so compare them by string equality, not as numbers.
 */
package com.ximalaya.qiqi.android.model.info

object WeiQiLessonStatus {
    /**
     * 锁定
     */
    const val STATUS_LOCK = "0"

    /**
     * 未学习完成
     */
    const val STATUS_NOT_FINISH = "1"

    /**
     * 完成
     */
    const val STATUS_FINISH = "2"
}
