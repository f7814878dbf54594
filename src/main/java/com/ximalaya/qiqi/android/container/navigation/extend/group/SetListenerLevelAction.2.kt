package com.ximalaya.qiqi.android.container.navigation.extend.group

import android.os.Bundle
import com.ximalaya.qiqi.android.container.navigation.mine.LevelActivity
import com.ximalaya.qiqi.android.track.CourseListTrack

internal class SetListenerLevelAction(private val fragment: BreakThroughLandGroupFragmentV4) :
    Function2<String, Bundle, Unit> {
    override fun invoke(url: String, bundle: Bundle) {
        // Opens the level screen with the given bundle first, then reports the click.
        LevelActivity.start(fragment.activity, bundle)
        CourseListTrack.trackHomeLevelButtonClick(url)
    }
}
