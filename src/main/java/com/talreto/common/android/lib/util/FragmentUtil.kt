package com.talreto.common.android.lib.util

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/** Puts a fragment in a container in place of what it showed. */
object FragmentUtil {

    fun showFragment(fragmentManager: FragmentManager, fragment: Fragment, @IdRes containerId: Int, addToBackStack: Boolean = false) {
        val transaction = fragmentManager.beginTransaction().replace(containerId, fragment, fragment.javaClass.name)
        if (addToBackStack) transaction.addToBackStack(fragment.javaClass.name)
        transaction.commitAllowingStateLoss()
    }
}
