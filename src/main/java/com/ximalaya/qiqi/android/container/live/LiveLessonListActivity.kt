/*
 * Opens a screen that shows the live lesson list fragment and pauses the shared player. The static
 * start method packs the camp, package and semester ids into intent extras. onCreate then installs
 * the layout, adds the fragment with those extras as its arguments, and pauses playback.
 */
package com.ximalaya.qiqi.android.container.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.MainApplication
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager

/**
 * 直播课程列表页
 */
class LiveLessonListActivity : BaseActivity() {


    fun showLessonListFragment() {
        // An instance already registered under the class's simple name is reused; a new one is
        // created only when none is found.
        var fragment =
            supportFragmentManager.findFragmentByTag(LiveLessonListFragment::class.java.simpleName)
                    as LiveLessonListFragment?
        if (fragment == null) {
            fragment = LiveLessonListFragment()
        }
        // The arguments are replaced with the activity's extras on every call, so the fragment
        // always sees the campId, packageId and semesterId this activity was started with.
        fragment.arguments = intent.extras
        UtilActivity.addFragment(
            supportFragmentManager,
            fragment,
            R.id.fragmentPureRoot, false
        )
    }

    companion object {

        fun start(
            context: Context?,
            campId: String?,
            packageId: String?,
            semesterId: String?
        ) {
            // A null context returns quietly without starting anything.
            context ?: return
            val intent = Intent(context, LiveLessonListActivity::class.java)
            intent.putExtra("campId", campId)
            intent.putExtra("packageId", packageId)
            intent.putExtra("semesterId", semesterId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before showLessonListFragment, because the fragment is added into
        // fragmentPureRoot, which comes from this layout.
        setupLayout(R.layout.activity_lesson_list_pure, true)
        showLessonListFragment()
        // Pauses the player obtained through the application instance so audio does not keep
        // playing behind the list.
        XmPlayerManager.getInstance(MainApplication.getInstance()).pause()
    }

}
