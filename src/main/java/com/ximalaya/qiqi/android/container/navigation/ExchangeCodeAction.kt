/*
 * Callback taking a string; each received code is passed to the activity to show.
 */
package com.ximalaya.qiqi.android.container.navigation

private class ExchangeCodeAction(
    private val activity: NavigationActivity
) : (String) -> Unit {

    override fun invoke(code: String) {
        activity.showExchangeCode(code)
    }
}
