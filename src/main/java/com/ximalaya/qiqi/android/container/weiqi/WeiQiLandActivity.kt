/*
 * Hosts a fullscreen landscape screen. start() puts the source and business type into intent
 * extras, and onCreate copies them into the activity's WeiQiLandViewModel, using defaults when
 * either extra is absent. On first creation it adds WeiQiLandFragment and then pauses the audio
 * player. Immersive mode is applied again on each focus change and half a second after each
 * resume, and onPause cancels that delayed call so it never runs while the activity is paused.
 */
package com.ximalaya.qiqi.android.container.weiqi

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.MainApplication
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.ImmersiveUtil
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager

class WeiQiLandActivity : BaseActivity() {
    /**
     * Activity-scoped view model, so the copied extras survive configuration changes.
     */
    val viewModel: WeiQiLandViewModel by viewModels()
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        fun start(context: Context, businessType: String, from: String?) {
            val intent = Intent(context, WeiQiLandActivity::class.java)
            intent.putExtra("from", from)
            intent.putExtra("businessType", businessType)
            context.startActivity(intent)
        }
    }

    fun addLandFragment() {
        UtilActivity.addFragment(supportFragmentManager, WeiQiLandFragment.newInstance(), R.id.main_activity_fra, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate and setContentView so the window is already fullscreen
        // when the content is first laid out.
        ImmersiveUtil.setFullscreen(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weiqi_land)
        // A missing "from" extra falls back to "3", and a missing "businessType" extra falls back
        // to "14".
        viewModel.extraInfo = intent.getStringExtra("from") ?: "3"
        viewModel.subjectType = intent.getStringExtra("businessType")?:"14"
        // After recreation the FragmentManager restores the existing fragment, so adding it again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            addLandFragment()
        }
        XmPlayerManager.getInstance(MainApplication.getInstance()).pause()
    }

    override fun onResume() {
        super.onResume()
        handler.postDelayed({
            ImmersiveUtil.setImmersive(this)
        }, 500)
    }

    override fun onPause() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed immersive call.
        handler.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ImmersiveUtil.setImmersive(this)
    }
}
