package com.talreto.common.android.lib.util

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Fragment and status-bar helpers for activities. Fragments are added under their class's simple
 * name unless a tag is given, so screens can find them again with findFragmentByTag.
 */
object UtilActivity {

    /** Puts [fragment] into [containerId] through the app's fragment helper (`login/FragmentUtilKt`). */
    @JvmStatic
    @JvmOverloads
    fun addFragment(
        fragmentManager: FragmentManager,
        fragment: Fragment,
        @IdRes containerId: Int,
        addToBackStack: Boolean = false,
        tag: String? = null,
        allowStateLoss: Boolean = false,
        hasAnimation: Boolean = true
    ) = com.ximalaya.qiqi.android.container.usercenter.login.addFragment(
        fragmentManager, fragment, containerId, addToBackStack, tag,
        allowStateLoss = allowStateLoss, hasAnimation = hasAnimation
    )

    @JvmStatic
    fun removeFragment(fragmentManager: FragmentManager, fragment: Fragment) {
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    /** Hides [from] (when given) and shows [to], adding it to [containerId] the first time. */
    @JvmStatic
    fun switchFragments(
        fragmentManager: FragmentManager,
        from: Fragment?,
        to: Fragment,
        @IdRes containerId: Int,
        addToBackStack: Boolean
    ) {
        if (from === to) return
        val transaction = fragmentManager.beginTransaction()
        if (from != null && from.isAdded) {
            transaction.hide(from)
        }
        if (to.isAdded) {
            transaction.show(to)
        } else {
            transaction.add(containerId, to, to.javaClass.simpleName)
        }
        if (addToBackStack) {
            transaction.addToBackStack(to.javaClass.simpleName)
        }
        transaction.commitAllowingStateLoss()
    }

    @JvmStatic
    fun setupStatusBarColor(activity: Activity, @ColorInt color: Int) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }
}

/** Lays the activity out behind a transparent status bar. */
fun Activity.transparentStatusBar() {
    UtilActivity.setupStatusBarColor(this, Color.TRANSPARENT)
    @Suppress("DEPRECATION")
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
}
