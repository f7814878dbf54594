/*
 * Starts the "my course" screen for one business type. The launcher stores the type and a
 * from-land flag as Intent extras. onCreate locks orientation, lays out the screen, and copies
 * both extras into an activity-scoped MyCourseViewModel. It then shows MyCourseFragment for the
 * type and pauses the shared audio player.
 */
package com.ximalaya.qiqi.android.container.mycourse

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.MainApplication
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager

class MyCourseActivity : BaseActivity() {
    companion object MyCourseLauncher {
        /**
         * isFromLand defaults to false, matching the default used when the extra is read back.
         */
        fun start(context: Context?, businessType: String, isFromLand: Boolean = false) {
            if (context == null) return
            val intent = Intent(context, MyCourseActivity::class.java).apply {
                putExtra("key_business_type", businessType)
                putExtra("from_land", isFromLand)
            }
            context.startActivity(intent)
        }
    }

    var viewModel: MyCourseViewModel? = null

    fun showFragment(type: String) {
        // Reuses a fragment registered under the class's simple name; otherwise creates one for
        // this type with true as its second argument.
        var fragment: MyCourseFragment? =
            supportFragmentManager.findFragmentByTag(MyCourseFragment::class.java.simpleName) as MyCourseFragment?
        if (fragment == null) {
            fragment = MyCourseFragment.newInstance(type, true)
        }

        UtilActivity.addFragment(
            supportFragmentManager,
            fragment,
            R.id.frame_fragment_holder,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the orientation lock is in place before the base activity
        // sets up the window.
        WindowStyleHelper.lockOrientationAdaptive(this)
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_my_course, true)

        WindowStyleHelper.applyContentWidth(
            this,
            R.id.container_history_history_list,
            R.id.frame_fragment_holder
        )

        viewModel = ViewModelProvider(this).get(MyCourseViewModel::class.java)
        // Without a business type, onCreate stops here, so no fragment is shown and playback is
        // not paused.
        val type = intent.getStringExtra("key_business_type") ?: return
        viewModel?.courseType = type
        viewModel?.canJump = intent.getBooleanExtra("from_land", false)
        showFragment(type)

        MainApplication.getInstance().let {
            XmPlayerManager.getInstance(it).pause()
        }
    }
}
