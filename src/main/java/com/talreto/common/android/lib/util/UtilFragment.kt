/*
 * Extension helpers for Fragments: attach a fresh arguments Bundle with chaining, pop the back
 * stack, ask whether the whole app process is in the foreground, and show a drawable in a
 * full-screen dialog that closes on tap.
 */
package com.talreto.common.android.lib.util

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.talreto.common.android.lib.R

/**
 * Fragment扩展工具类
 */


/**
 * 绑定Bundle值
 * Usage:
 * ```
 *  supportFragment.bindBundle {
 *      it.putString("testKey", "testValue")
 *  }
 * ```
 */
inline fun <T : Fragment> T.bindBundle(onBind: (Bundle) -> Unit): T = apply {
    // Any existing arguments are replaced, not merged. The same fragment instance is returned for
    // chaining.
    val bundle = Bundle()
    onBind(bundle)
    arguments = bundle
}


/**
 * fragment 出栈
 */
inline fun <T : Fragment> T.finish() {
    // fragmentManager is null when the fragment is detached, and then nothing is popped.
    fragmentManager?.popBackStack()
}


/**
 * 判断程序是否在前台
 * @receiver Fragment
 * @return Boolean
 */

fun Fragment.isAppVisible(): Boolean {
    // This reads the process-wide lifecycle, not the fragment's own. STARTED or RESUMED means some
    // activity is visible.
    return ProcessLifecycleOwner
        .get()
        .lifecycle
        .currentState
        .isAtLeast(Lifecycle.State.STARTED)
}


/**
 * 展示全屏幕大图
 * @receiver Fragment
 * @param drawable Drawable
 */
fun Fragment.showDrawableDialog(drawable: Drawable?, themeResId: Int) {
    // A null drawable shows no dialog.
    if (drawable == null) return
    val dialog = Dialog(requireActivity(), themeResId)
    // The activity window's attributes are given MATCH_PARENT size and assigned to the dialog, so
    // the dialog fills the screen.
    val layoutParam = requireActivity().window.attributes
    layoutParam.width = WindowManager.LayoutParams.MATCH_PARENT
    layoutParam.height = WindowManager.LayoutParams.MATCH_PARENT
    dialog.window?.attributes = layoutParam
    dialog.window?.attributes?.windowAnimations = android.R.style.Animation_Dialog
    val imageView = ImageView(requireContext())
    imageView.layoutParams = RelativeLayout.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    imageView.setImageDrawable(drawable)
    // Tapping the image is the built-in way to close the dialog.
    imageView.setOnClickListener { dialog.dismiss() }
    dialog.setContentView(imageView)
    dialog.show()
}
