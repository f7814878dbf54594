/*
 * Builds and commits one fragment transaction into a container view, and defines three
 * activity-state functions whose bodies are empty. In addFragment, the fragment's tag also names
 * its back-stack entry. The transaction is put together in a fixed order: reordering flag,
 * optional fade animations, optional back-stack entry, then replace or add, then commit.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import android.app.Activity
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.talreto.common.android.lib.util.UtilLog

fun addFragment(
    fragmentManager: FragmentManager,
    fragment: Fragment,
    @IdRes frameId: Int,
    isAddToStack: Boolean = true,
    tag: String? = null,
    isReplace: Boolean = true,
    allowStateLoss: Boolean = false,
    reorderingAllowed: Boolean = true,
    hasAnimation: Boolean = true
) {
    // With no tag given, the class's simple name is used, e.g. a LoginFragment gets
    // "LoginFragment", and so does its back-stack entry.
    val realTag: String = tag ?: fragment::class.java.simpleName
    fragmentManager.beginTransaction().apply {
        setReorderingAllowed(reorderingAllowed)
        UtilLog.d(
            "UtilActivity", "-----addFragment" +
                    " fragment = $fragment, frameId = $frameId, tag = $tag" +
                    ", isAddToStack = $isAddToStack, isReplace = $isReplace"
        )
        // The four animations are enter, exit, pop-enter and pop-exit, so popping the back stack
        // fades too.
        if (hasAnimation) setCustomAnimations(
            android.R.anim.fade_in,
            android.R.anim.fade_out,
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
        // Without this entry, pressing back does not undo the transaction.
        if (isAddToStack) {
            addToBackStack(realTag)
        }
        // Replace first removes the fragments already in frameId; add puts the new one on top of
        // them.
        if (isReplace) {
            replace(frameId, fragment, realTag)
        } else {
            add(frameId, fragment, realTag)
        }
        // commit throws IllegalStateException once the activity's state is saved;
        // commitAllowingStateLoss avoids that, but the transaction can be lost on restore.
        if (allowStateLoss) {
            commitAllowingStateLoss()
        } else {
            commit()
        }
    }
}

/**
 * Currently performs no check.
 */
fun requireActivityStarted(activity: Activity) {
}

/**
 * Currently performs no check.
 */
fun requireActivityResumed(activity: Activity) {
}

/**
 * Currently performs no check.
 */
fun requireActivityCreated(activity: Activity) {
}
