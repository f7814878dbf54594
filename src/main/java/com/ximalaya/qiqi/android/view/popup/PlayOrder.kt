/*
 * The direction a playlist is shown in: ascending or descending.
 */
package com.ximalaya.qiqi.android.view.popup

enum class PlayOrder {

    /** 升序 */
    ASC,

    /** 降序 */
    DESC
}
