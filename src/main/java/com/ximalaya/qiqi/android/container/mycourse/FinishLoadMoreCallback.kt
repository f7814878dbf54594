/*
 * Callback that tells the course fragment to end its load-more indicator.
 */
package com.ximalaya.qiqi.android.container.mycourse

class FinishLoadMoreCallback(private val fragment: MyCourseFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.finishLoadMore()
    }
}
