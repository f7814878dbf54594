/*
 * Hosts the Flutter level screen in a generic container and passes every extra it was started with
 * on to that fragment as its arguments. The fragment is looked up by its class simple name, so an
 * existing instance is reused instead of being added twice.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity

class LevelActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.fragment_container, true)
        showFragment()
    }

    fun showFragment() {
        var targetFragment =
            supportFragmentManager.findFragmentByTag(LevelFragmentFlutter::class.java.simpleName)
        if (targetFragment == null) {
            targetFragment = LevelFragmentFlutter.newInstance()
        } else {
            targetFragment = targetFragment as LevelFragmentFlutter
        }
        // The arguments are replaced on every call with the current intent's extras, even on a
        // reused fragment, and those extras may be null.
        targetFragment.arguments = intent.extras
        UtilActivity.addFragment(
            supportFragmentManager,
            targetFragment,
            R.id.baseContainer,
            false
        )
    }

    companion object {
        /**
         * A null bundle starts the screen with no extras, and a null context starts nothing.
         */
        fun start(context: Context?, bundle: Bundle?) {
            context?.startActivity(Intent(context, LevelActivity::class.java).apply {
                bundle?.let { putExtras(it) }
            })
        }
    }
}
