/*
 * Shows the country picker screen. onCreate locks orientation, inflates the layout, fits the
 * content width, then places a ChooseCountryFragment in fragment_container; start() opens the
 * screen from any Context.
 */
package com.ximalaya.qiqi.android.container.usercenter.choosecountry

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.tool.WindowStyleHelper

class ChooseCountryActivity:BaseActivity(){


    fun showCountryFragment() {

        // Reuse the existing fragment if one is already attached
        val fragment = supportFragmentManager.findFragmentByTag(ChooseCountryFragment::class.java.simpleName) as ChooseCountryFragment?
            ?: ChooseCountryFragment.create()

        UtilActivity.addFragment(supportFragmentManager,fragment,R.id.fragment_container,false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowStyleHelper.lockOrientationAdaptive(this)
        setupLayout(R.layout.activity_choose_country,true)
        // This must come after setupLayout because it looks up activity_root and
        // fragment_container, which exist only once the layout is inflated.
        WindowStyleHelper.applyContentWidth(
            this,
            R.id.activity_root,
            R.id.fragment_container
        )
        showCountryFragment()
    }

    companion object{

        fun start(context: Context?) {
            // A null context makes start do nothing rather than throw.
            context?.let {
                it.startActivity(Intent(it, ChooseCountryActivity::class.java))
            }
        }

    }
}
