/*
 * Callback taking Unit; it marks the activity's Cocos content as needing refresh, resets the
 * prefetch, then starts a business prefetch with true.
 */
package com.ximalaya.qiqi.android.container.navigation

private class CocosRefreshAction(
    private val activity: NavigationActivity
) : (Unit) -> Unit {

    override fun invoke(_dummy: Unit) {
        activity.cocosNeedsRefresh = true
        activity.resetCocosPrefetch()
        activity.prefetchCocosBusiness(true)
    }
}
