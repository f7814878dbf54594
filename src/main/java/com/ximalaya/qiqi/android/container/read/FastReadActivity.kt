/*
 * Hosts FastReadLandFragment in a full-screen, immersive window and pauses XmPlayerManager
 * playback when created. Immersive mode is applied again on every window focus change and half a
 * second after each resume, so that bars the system may have shown in between are hidden again.
 */
package com.ximalaya.qiqi.android.container.read

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.ImmersiveUtil
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager

class FastReadActivity : BaseActivity(){

    private val handler = Handler(Looper.getMainLooper())

    companion object {
        fun start(context: Context){
            context.startActivity(Intent(context, FastReadActivity::class.java))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate and setContentView, so it acts on the window before any
        // content is set.
        ImmersiveUtil.setFullscreen(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        // On recreation the fragment manager restores the earlier fragment itself, so adding one
        // here as well would stack a second copy.
        if (savedInstanceState == null) {
            showReadFragment()
        }
        XmPlayerManager.getInstance(MainApplication.getInstance()).pause()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        ImmersiveUtil.setImmersive(this)
    }

    fun showReadFragment() {
        UtilActivity.addFragment(
            supportFragmentManager,
            FastReadLandFragment.newInstance(),
            R.id.fragmentContent,
            false
        )
    }

    override fun onResume() {
        super.onResume()
        // Posted to the main looper, so it runs 500 ms later, after resume has finished.
        handler.postDelayed({
            ImmersiveUtil.setImmersive(this)
        },500)
    }
}
