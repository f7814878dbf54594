/*
 * Lists three refresh modes: refresh all, refresh on click, or none.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

enum class RefreshType {
    REFRESH_ALL,
    REFRESH_CLICK,
    NONE
}
