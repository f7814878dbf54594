/*
 * Opens a screen that shows one web page in a PolicyWebFragment. Callers pass the address and an
 * optional title to start, which stores them as "URL" and "TITLE" intent extras. onCreate sets the
 * activity_web layout, and showPolicyFragment then reads those extras back and places the fragment
 * in fragmentContent.
 */
package com.ximalaya.qiqi.android.container.policy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class PolicyActivity : BaseActivity() {


    companion object {
        /**
         * Nothing is started when context is null, and a null title is stored as is.
         */
        fun start(context: Context?, url: String, title: String?) {
            val intent = Intent(context, PolicyActivity::class.java)
            intent.putExtra("TITLE", title)
            intent.putExtra("URL", url)
            context?.startActivity(intent)
        }
    }

    fun showPolicyFragment() {
        // A fragment already found under the class's simple name is reused; otherwise a new one
        // gets the URL extra, or an empty string when it is missing.
        val instance = supportFragmentManager.findFragmentByTag(PolicyWebFragment::class.java.simpleName) as PolicyWebFragment?
            ?: PolicyWebFragment.newInstance(intent.getStringExtra("URL") ?: "", intent.getStringExtra("TITLE"))
        UtilActivity.addFragment(
            supportFragmentManager,
            instance,
            R.id.fragmentContent,
            false
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_web, true)
        showPolicyFragment()
    }


}
