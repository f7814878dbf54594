package com.ximalaya.qiqi.android.model.info

/**
 *@Desc ：速读绘本解锁情况
 **/
object FastReadBookStatus {
    /**
     * Default status of FastReadBean; values are string codes, not integers.
     */
    const val STATUS_LOCK: String = "0"//未解锁
    const val STATUS_NOT_FINISH: String = "1"//已解锁未完成
    const val STATUS_FINISH: String = "2"//已解锁已完成
}
