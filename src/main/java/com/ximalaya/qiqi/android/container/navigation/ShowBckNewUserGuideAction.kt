/*
 * Callback with no arguments; it shows the guidance fragment through its show2 entry point, using
 * the activity's support fragment manager.
 */
package com.ximalaya.qiqi.android.container.navigation

import com.ximalaya.qiqi.android.container.guidance.GuidanceFragment

private class ShowBckNewUserGuideAction(
    private val activity: NavigationActivity
) : () -> Unit {

    override fun invoke() {
        GuidanceFragment.show2(activity.supportFragmentManager)
    }
}
