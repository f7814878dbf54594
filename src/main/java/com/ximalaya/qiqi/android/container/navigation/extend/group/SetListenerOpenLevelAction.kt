/*
 * Handles a level-button callback by opening LevelActivity with the received extras, then
 * reporting the click with its url.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import android.os.Bundle
import com.ximalaya.qiqi.android.container.navigation.mine.LevelActivity
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class SetListenerOpenLevelAction(
    private val fragment: BreakThroughLandGroupFragmentV31,
) : (String, Bundle) -> Unit {
    /**
     * The url is used only for tracking; which screen opens depends solely on the extras.
     */
    override fun invoke(url: String, extras: Bundle) {
        LevelActivity.start(fragment.activity, extras)
        CourseListTrack.trackHomeLevelButtonClick(url)
    }
}
