/*
 * When the level entry is clicked, opens the level screen with the given extras and then sends a
 * click tracking event carrying the URL.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import android.os.Bundle
import com.ximalaya.qiqi.android.container.navigation.mine.LevelActivity
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class SetListenerLevelAction(
    private val fragment: BreakThroughLandGroupFragment
) : Function2<String, Bundle, Unit> {
    override fun invoke(url: String, extras: Bundle) {
        // The URL is not used for navigation, only for tracking, and fragment.activity is null
        // while the fragment is detached.
        LevelActivity.start(fragment.activity, extras)
        CourseListTrack.trackHomeLevelButtonClick(url)
    }
}
