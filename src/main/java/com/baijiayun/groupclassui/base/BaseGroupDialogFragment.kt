/*
 * Base for group-class dialog fragments shown as a 330dp-wide panel pinned top-left, starting
 * offsetY pixels down and reaching the screen bottom. setWindowParams reads that offset from the
 * arguments under OFFSET_Y, may hide the system navigation bar, then sizes the window. Subclasses
 * can hold a chat callback, which is dropped on destroy, and show toasts through ToastUtil.
 */
package com.baijiayun.groupclassui.base

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.baijiayun.bjyutils.kt.dp
import com.baijiayun.bjyutils.screen.DisplayUtils
import com.baijiayun.groupclassui.R
import com.baijiayun.groupclassui.chat.preview.IChatMessageCallback
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.liveuibase.utils.ToastUtil

abstract class BaseGroupDialogFragment : BaseDialogFragment() {

    var callback: IChatMessageCallback? = null
    private var offsetY = 0

    open fun hideUIMenu() = true
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(context!!)
    }

    override fun getContentBackgroundColor(): Int {
        return ContextCompat.getColor(contextReference, R.color.bjysc_half_black)
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        //设置全屏不显示虚拟按键
        if (hideUIMenu()) dialog?.window?.let {
            DisplayUtils.hideBottomUIMenu(it)
        }

        arguments?.run {
            // getInt returns 0 when the key is absent, so the panel then starts at the very top.
            offsetY = getInt(OFFSET_Y)
        }

        windowParams.width = 330.dp
        // Example: screen height 1920 and offsetY 200 give height 1720, so the panel ends at the
        // screen bottom.
        windowParams.height = DisplayUtils.getScreenHeightPixels(context!!) - offsetY
        windowParams.y = offsetY // 距离顶部距离
        windowParams.gravity = Gravity.START or Gravity.TOP
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        callback?.run { callback = null }
    }

    fun setChatMsgCallback(callback: IChatMessageCallback?) {
        this.callback = callback
    }

    override fun showToast(msg: String) {
        ToastUtil(context)
                .setText(msg)
                .show()
    }

    companion object {
        protected const val OFFSET_Y = "offsetY"
    }
}
