/*
 * Callback with no arguments; it starts the activity's initial Cocos business prefetch, the same
 * call CreatePrefetchAction makes.
 */
package com.ximalaya.qiqi.android.container.navigation

private class ResumePrefetchAction(
    private val receiver: NavigationActivity
) : () -> Unit {

    override fun invoke() {
        receiver.triggerInitialCocosBusinessPrefetch()
    }
}
