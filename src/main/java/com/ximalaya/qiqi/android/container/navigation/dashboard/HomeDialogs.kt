package com.ximalaya.qiqi.android.container.navigation.dashboard

import androidx.fragment.app.FragmentActivity

/*
 * The main screen's dialogs under the names NavigationActivity calls them by. At start it shows
 * the operation pop-up and the system-version prompt, then the pending notice pop; on each later
 * resume it checks the operation pop-up again.
 */

fun showHomePageDialogs(activity: FragmentActivity?) = getOperationInfo(activity)

fun showSystemVersionPrompt(activity: FragmentActivity?) = showLowVersionDialog(activity)

fun showPendingHomeDialogs(activity: FragmentActivity?) = queryPopDataAndShowDialog(activity)

fun handleResumeDialogs(activity: FragmentActivity?) = checkOperationOnResume(activity)
