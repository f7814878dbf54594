/*
 * Hosts a single MineFragment in R.id.contentFrame. It attaches a tracker when it is created and
 * detaches it when it is destroyed.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.tool.ClosePageListener

/**
 * 我的
 */
class MineActivity : BaseActivity(), ClosePageListener {
    companion object {
        fun start(context: Context?) {
            // A null context does nothing.
            if (context == null) return
            context.startActivity(
                Intent(context, MineActivity::class.java)
            )
        }
    }

    /**
     * Starts as null, and nothing in this class assigns it.
     */
    override var closeListener: Observer<Int>? = null

    fun showMineFragment() {
        // A fragment already registered under MineFragment's simple class name is reused, so a
        // second copy is not created, and only when none exists is a new one built with true.
        val fragment =
            supportFragmentManager.findFragmentByTag(MineFragment::class.java.simpleName) as MineFragment?
                ?: MineFragment.newInstance(true)
        UtilActivity.addFragment(
            supportFragmentManager,
            fragment,
            R.id.contentFrame,
            false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before showMineFragment, which puts the fragment into
        // R.id.contentFrame.
        setupLayout(R.layout.activity_base, true)
        showMineFragment()
        attachTracker(this, 2)
    }

    override fun onDestroy() {
        super.onDestroy()
        detachTracker(this)
    }
}
