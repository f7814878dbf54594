/*
 * Error callback that shows the empty state and ends the refresh, ignoring the error itself.
 */
package com.ximalaya.qiqi.android.container.mycourse

class ShowEmptyAndFinishRefreshOnError(private val fragment: MyCourseFragment) : Function1<Throwable?, Unit> {
    override fun invoke(error: Throwable?) {
        fragment.showEmptyState()
        fragment.finishRefresh()
    }
}
