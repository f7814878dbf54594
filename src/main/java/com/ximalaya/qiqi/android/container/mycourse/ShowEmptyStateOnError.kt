/*
 * Error callback that shows the fragment's empty state, ignoring the error value.
 */
package com.ximalaya.qiqi.android.container.mycourse

class ShowEmptyStateOnError(private val fragment: MyCourseFragment) : Function1<Throwable?, Unit> {
    override fun invoke(error: Throwable?) {
        fragment.showEmptyState()
    }
}
