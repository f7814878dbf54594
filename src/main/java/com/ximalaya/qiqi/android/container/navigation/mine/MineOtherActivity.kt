/*
 * Opens a settings screen that holds one MineOtherFragment in the fl_other container.
 * startActivity does nothing when the context is null. onCreate sets the layout first, because the
 * container must exist before addOtherFragment places the fragment there.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

/**
 * 其他设置页 Activity
 */
class MineOtherActivity : BaseActivity() {
    
    companion object {
        fun startActivity(context: Context?) {
            context?.let {
                val intent = Intent(it, MineOtherActivity::class.java)
                it.startActivity(intent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.qq_activity_mine_other, true)
        addOtherFragment()
    }

    //加载 其他设置页 Fragment
    fun addOtherFragment() {
        // The fragment is looked up by its class simple name, and a new one is created through
        // create4 only when none is found.
        var fragment = supportFragmentManager.findFragmentByTag(MineOtherFragment::class.java.simpleName)
        if (fragment == null) {
            fragment = MineOtherFragment.create4()
        }else{
            fragment=fragment as MineOtherFragment
        }
        UtilActivity.addFragment(supportFragmentManager, fragment, R.id.fl_other, false)
    }
}
