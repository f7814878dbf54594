/*
 * Opens a full-screen image viewer. start stores the image url and an optional title as intent
 * extras, and onCreate sets the common layout and then adds a ShowImageFragment that carries those
 * extras.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

class ShowImageActivity : BaseActivity() {

    companion object {
        fun start(context: Context?, url: String, title: String? = null) {
            val args = Intent(context, ShowImageActivity::class.java)
            args.putExtra("url", url)
            args.putExtra("title", title)
            context?.startActivity(args)
        }
    }

    fun showImageFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(ShowImageFragment::class.java.simpleName) as ShowImageFragment?
            ?: ShowImageFragment.newInstance()
        // The whole extras bundle becomes the fragment arguments, so the fragment reads the same
        // url and title keys. This is assigned to a reused fragment as well as to a new one.
        fragment.arguments = this.intent.extras
        UtilActivity.addFragment(
            fragmentManager = supportFragmentManager,
            fragment = fragment,
            containerId = R.id.container_fl,
            allowStateLoss = false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_common, true)
        showImageFragment()
    }
}
