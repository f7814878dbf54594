/*
 * Hosts the account-cancellation web page. start() puts the title into the "TITLE" extra. onCreate
 * sets the base layout and then shows a LogoutWebFragment, built from that extra, in contentFrame.
 */
package com.ximalaya.qiqi.android.container.logout

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.FragmentUtil
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class LogoutActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_base, true)
        loadWebFragment()
    }

    private fun loadWebFragment() {
        var webFragment: LogoutWebFragment?
        val tag = LogoutWebFragment::class.java.simpleName
        // A fragment already registered under its simple class name is reused; only when none is
        // found is a new one built from the extra.
        webFragment = supportFragmentManager.findFragmentByTag(tag) as LogoutWebFragment?
        if (null == webFragment){
            webFragment = LogoutWebFragment.newInstance(intent.getStringExtra("TITLE"))
        }

        FragmentUtil.showFragment(supportFragmentManager, webFragment, R.id.contentFrame, false)
    }

    companion object{
        fun start(context: Context?, title: String?) {
            val starter = Intent(context, LogoutActivity::class.java)
            starter.putExtra("TITLE", title)
            // With a null context nothing is launched; a null title is passed on as a null extra.
            context?.startActivity(starter)
        }
    }

}
