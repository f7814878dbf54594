/*
 * Hosts the lesson settings screen in a generic fragment container. On creation it reuses a
 * LessonSettingFragment already registered under its class simple name, for example after the
 * activity is recreated, or makes a new one, and then hands it to the container. Other screens
 * open this activity through start.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity

class LessonSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_container, true)
        showFragment()
    }

    fun showFragment() {
        var targetFragment =
            supportFragmentManager.findFragmentByTag(LessonSettingFragment::class.java.simpleName)
        if (targetFragment == null) {
            targetFragment = LessonSettingFragment.newInstance()
        } else {
            targetFragment = targetFragment as LessonSettingFragment
        }
        UtilActivity.addFragment(
            supportFragmentManager,
            targetFragment,
            R.id.baseContainer,
            false
        )
    }

    companion object {

        /**
         * A null context means no activity is started.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, LessonSettingActivity::class.java))
        }
    }
}
