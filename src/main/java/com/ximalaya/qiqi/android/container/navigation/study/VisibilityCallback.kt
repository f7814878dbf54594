package com.ximalaya.qiqi.android.container.navigation.study

/**
 * Called on each show or hide switch, with the new state.
 */
interface VisibilityCallback {
    /**
     * 当显示/隐藏切换时候回调
     * @param visible true=显示 false=隐藏
     */
    fun onVisibilityChanged(visible: Boolean)
}
