/*
 * Bottom sheet callback that ignores sliding and, on every state change, resets the sheet's
 * background to transparent.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

// BottomSheet 状态回调对象
class TransparentBottomSheetCallback : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // 底部面板滑动偏移回调
    }
    
    /**
     * Runs on each state change, so any background set elsewhere is replaced again.
     */
    override fun onStateChanged(bottomSheet: View, state: Int) {
        // 设置底部面板背景色为透明
        bottomSheet.setBackgroundResource(android.R.color.transparent)
    }
}
