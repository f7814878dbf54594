/*
 * Callback with no arguments; it shows the study guidance fragment through show3, using the
 * activity's support fragment manager for the transaction.
 */
package com.ximalaya.qiqi.android.container.navigation

import com.ximalaya.qiqi.android.container.navigation.study.StudyGuidanceFragment

private class ShowStudyGuidanceAction(
    private val activity: NavigationActivity
) : () -> Unit {

    override fun invoke() {
        StudyGuidanceFragment.show3(activity.supportFragmentManager)
    }
}
