/*
 * Hosts the first-entry guide after login: it builds a route that may carry the nickname, places a
 * FirstEntryGuideFragment in a container made in code, and leaves once completeGuide reports a
 * target tab. The guideCompleted flag, kept across recreation in the saved state, and
 * LoginSuccessFlow.isSessionValid on the launch intent decide whether the activity finishes at
 * once or opens navigation and then finishes.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import android.net.Uri
import android.os.Bundle
import android.widget.FrameLayout
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.model.info.LoginTargetTab

class FirstEntryGuideActivity : BaseActivity() {

    private var guideCompleted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        guideCompleted = savedInstanceState?.getBoolean(KEY_GUIDE_COMPLETED) ?: false
        if (guideCompleted || !LoginSuccessFlow.isSessionValid(intent)) {
            finish()
            return
        }
        val container = FrameLayout(this).apply {
            id = R.id.fragment_container
        }
        setContentView(container)
        // The fragment is added only when none is there, so a recreated activity keeps the
        // restored one instead of stacking a second.
        if (supportFragmentManager.findFragmentById(R.id.fragment_container) == null) {
            val route = Uri.Builder()
                .path("/explore_guide")
                .apply {
                    // A missing or blank nickname is dropped, giving just "/explore_guide"; " abc
                    // " gives "/explore_guide?name=abc".
                    intent.getStringExtra("login_flow_nickname")
                        ?.trim()
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { appendQueryParameter("name", it) }
                }
                .build()
                .toString()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, FirstEntryGuideFragment().apply {
                    arguments = Bundle().apply {
                        putString("extra_route", route)
                        putBoolean("extra_orientation_portrait", true)
                        putBoolean("extra_force_portrait", true)
                    }
                })
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_GUIDE_COMPLETED, guideCompleted)
        super.onSaveInstanceState(outState)
    }

    // The guide cannot be left with the back key
    override fun onBackPressed() = Unit

    fun completeGuide(tab: LoginTargetTab) {
        // The flag lets a second call, from the fragment's error path or the channel, return
        // without opening navigation again.
        if (guideCompleted || isFinishing || isDestroyed) return
        if (!LoginSuccessFlow.isSessionValid(intent)) {
            finish()
            return
        }
        guideCompleted = true
        LoginSuccessFlow.openNavigationWithTab(this, tab, clearStack = true)
        finish()
    }

    private companion object {
        const val KEY_GUIDE_COMPLETED = "guide_completed"
    }
}
