/*
 * Hosts a landscape game screen. start builds an intent carrying a bck_version number plus
 * optional extras. onCreate copies the "from", "scan_lesson_id" and "scan_level" extras into the
 * shared BreakThroughViewModel, then, on first creation only, adds a group fragment chosen by that
 * number. A companion isActive flag is set true in onCreate and false in onDestroy. A forever
 * observer on the store's restart signal finishes the screen on "reStart" and is removed in
 * onDestroy. The first window focus records startup timing, and each resume schedules a delayed
 * pre-download check.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import app.deeplink.dispatch
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.CocosDownloadManager
import com.ximalaya.qiqi.android.MainApplication
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.extend.BreakThroughViewModel
import com.ximalaya.qiqi.android.container.navigation.extend.group.BreakThroughLandGroupFragment
import com.ximalaya.qiqi.android.container.navigation.extend.group.BreakThroughLandGroupFragmentV31
import com.ximalaya.qiqi.android.container.navigation.extend.group.BreakThroughLandGroupFragmentV4
import com.ximalaya.qiqi.android.model.ApmStartupInfo
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager

/**
 * 横屏布局游戏容器
 */
class BreakThroughLandActivity : BaseActivity() {

    private val viewModel: BreakThroughViewModel by viewModels()
    /**
     * Runs on the main thread; callbacks posted in onResume are all cleared in onDestroy.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private var createTime = 0L
    /**
     * Zero means focus has not been gained yet, so the timing block in onWindowFocusChanged runs
     * only once per instance.
     */
    private var firstFocusTime = 0L
    /**
     * Kept in a field so onDestroy can remove the exact instance, since observeForever is not tied
     * to the lifecycle.
     */
    private var restartObserver: Observer<String>? = null


    companion object {
        private const val TAG = "BreakThroughLandActivity"
        private const val BCK_VERSION = "bck_version"

        /**
         * Static, so it is shared by every instance of this activity.
         */
        private var isActive: Boolean = false

        /**
         * Does nothing on a null context. An Application context has no task of its own, hence
         * FLAG_ACTIVITY_NEW_TASK. When bckVersion is omitted, -1 is written.
         */
        fun start(context: Context?, bckVersion: Int? = -1, bundle: Bundle? = null) {
            context?.let {
                val intent = Intent(it, BreakThroughLandActivity::class.java)
                if (it is Application) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (bundle != null) intent.putExtras(bundle)
                // Written after the bundle extras, so it overrides any bck_version key the bundle
                // carried.
                intent.putExtra(BCK_VERSION, bckVersion)
                it.startActivity(intent)
            }
        }

        fun isActive() = isActive

        /**
         * Only the exact string "reStart" finishes the activity; any other value is ignored.
         */
        private fun onRestartSignal(activity: BreakThroughLandActivity, value: String) {
            if (value == "reStart") {
                activity.finish()
            }
        }

        /**
         * Reapplies immersive mode every time, but starts downloading only when a pre-download
         * task is pending.
         */
        private fun checkPreDownload(activity: BreakThroughLandActivity) {
            ImmersiveUtil.setImmersive(activity)
            val downloadManager = CocosDownloadManager
            if (downloadManager.hasPreDownloadTask()) {
                downloadManager.checkStartDownload()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersiveUtil.setFullscreen(this)
        super.onCreate(savedInstanceState)
        isActive = true
        createTime = System.currentTimeMillis()
        setContentView(R.layout.activity_break_through_land)
        if (savedInstanceState == null) {
            // 首次创建时清空breakThroughLevel
            StoreManager.breakThroughLevel().value = null
        }
        XmPlayerManager.getInstance(MainApplication.getInstance()).pause()
        // Falls back to "3" when the intent has no "from" extra.
        viewModel.gameVersion = intent.getStringExtra("from") ?: "3"
        viewModel.courseVersion = intent.getStringExtra("scan_lesson_id")
        viewModel.userLevelOverride = intent.getStringExtra("scan_level")
        // Skipped on recreation because the fragment manager restores the earlier fragment; adding
        // again would stack a second one.
        if (null == savedInstanceState) initContent()
        CommonServices.fetchUserInfo(false)
        restartObserver = Observer {
            onRestartSignal(this, it)
        }
        // Registered on every onCreate, including recreations, and paired with the removal in
        // onDestroy.
        StoreManager.reStartSignal().observeForever(restartObserver!!)
    }

    private fun initContent() {
        // The default 3 applies only when the extra is absent. start always writes one: start(ctx)
        // stores -1 and lands in the else branch, while start(ctx, 31) picks the V31 fragment.
        val bckVersion = intent.getIntExtra(BCK_VERSION, 3)
        UtilLog.d(TAG, "-----appModel initContent showThreeVersion $bckVersion")
        val fragment: BaseFragment = when (bckVersion) {
            3 -> {
                BreakThroughLandGroupFragment.newInstance()
            }

            31 -> {
                BreakThroughLandGroupFragmentV31.newInstance()
            }

            4 -> {
                BreakThroughLandGroupFragmentV4.create()
            }

            else -> {
                BreakThroughLandFragment.newInstance()
            }
        }
        UtilActivity.addFragment(supportFragmentManager, fragment, R.id.frag_container, false)

    }

    override fun onDestroy() {
        super.onDestroy()
        isActive = false
        // 释放资源
        handler.removeCallbacksAndMessages(null)
        restartObserver?.let {
            StoreManager.reStartSignal().removeObserver(it)
        }
        restartObserver = null
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is handed to dispatch and not stored with setIntent, so the extras read
        // in onCreate stay those of the first intent.
        dispatch(intent, this)
    }

    override fun onResume() {
        super.onResume()

        // Each resume posts another callback, so quick resume cycles can queue several checks.
        handler.postDelayed({
            checkPreDownload(this)
        }, 500)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Example: created at 1000 ms and focused at 1800 ms gives firstFrameCost 800; with
        // firstActivityStartCost 1200, totalTime becomes 2000.
        if (hasFocus && firstFocusTime == 0L) {
            firstFocusTime = System.currentTimeMillis()
            val firstFrameCost = firstFocusTime - createTime
            StoreManager.apply {
                val thisInfo = this.apmStartupInfo().value
                // If the store holds no startup info, it stays null and nothing is logged.
                this.apmStartupInfo().value = thisInfo?.let {
                    val totalCost = it.firstActivityStartCost + firstFrameCost
                    it.copy(
                        startUpType = ApmStartupInfo.getStartUpType(),
                        totalTime = totalCost,
                        secondActivityStartCost = firstFrameCost
                    )
                }

                this.apmStartupInfo().value?.let { ApmStartupInfo.log(it) }
                Store.Config.apmStartupVersion = "4.7.9"
            }
            UtilLog.d(TAG,"-----onWindowFocusChanged ${StoreManager.apmStartupInfo().value}")
        }
        // Runs on every focus change, gain or loss, so immersive mode is restored, for example,
        // after a dialog closes.
        ImmersiveUtil.setImmersive(this)
    }
}
