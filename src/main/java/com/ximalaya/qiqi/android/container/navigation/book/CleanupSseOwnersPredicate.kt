/*
 * Matches weak references whose referent has already been garbage collected.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import java.lang.ref.WeakReference

object CleanupSseOwnersPredicate : (WeakReference<Any>) -> Boolean {
    override fun invoke(it: WeakReference<Any>): Boolean = it.get() == null
}
