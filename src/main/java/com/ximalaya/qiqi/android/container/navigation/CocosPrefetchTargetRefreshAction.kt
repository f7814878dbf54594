/*
 * Callback taking Unit; each call asks the activity to refresh its Cocos prefetch target.
 */
package com.ximalaya.qiqi.android.container.navigation

private class CocosPrefetchTargetRefreshAction(
    private val activity: NavigationActivity
) : (Unit) -> Unit {

    override fun invoke(_dummy: Unit) {
        activity.refreshCocosPrefetchTarget()
    }
}
