/*
 * Two string constants, DASHBOARD and RECOMMEND, used as order channel codes.
 */
package com.ximalaya.qiqi.android.model.info

object OrderChannel {
    const val DASHBOARD = "0"
    const val RECOMMEND = "1"
}
