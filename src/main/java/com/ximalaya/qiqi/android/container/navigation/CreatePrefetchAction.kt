/*
 * Callback with no arguments; it starts the activity's initial Cocos business prefetch.
 */
package com.ximalaya.qiqi.android.container.navigation

private class CreatePrefetchAction(
    private val receiver: NavigationActivity
) : () -> Unit {

    override fun invoke() {
        receiver.triggerInitialCocosBusinessPrefetch()
    }
}
