/*
 * Shared callback that does nothing, for callers that need a refresh action but have no work to
 * do.
 */
package com.ximalaya.qiqi.android.container.navigation

private object EmptyRefreshAction : () -> Unit {

    override fun invoke() {}
}
