/*
 * Hosts a full-screen web page fragment in a container that shows a loading indicator until the
 * page reports back. onCreate makes the window fullscreen, inflates the layout, shows the
 * indicator, and then either reuses a fragment already held by the fragment manager or adds a new
 * one. onResume reapplies immersive mode and forwards a show event to the fragment. The fragment
 * calls hideTitleBar on load success or hideTitleBarOnStart on failure, and both hide the
 * indicator and the container view.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.huiben

import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.container.navigation.extend.land.ImmersiveUtil

class HuiBenWebViewActivity : BaseActivity(), BaseDialogView, HuiBenPageListener {
    private var fragment: HuiBenWebViewFragment? = null

    private var container: ConstraintLayout? = null
    override var dialog: CommonDialog? = null

    /**
     * The arguments are attached before the fragment is added, so they are in place when it is
     * created.
     */
    private fun addWebViewFragment() {
        fragment = HuiBenWebViewFragment.createInstance()
        val bundle = Bundle()
        bundle.putBoolean("use_jssdk", true)
        fragment?.arguments = bundle
        UtilActivity.addFragment(
            supportFragmentManager,
            fragment!!,
            R.id.fragmentContainer,
            false
        )
    }

    private fun findOrAddWebViewFragment() {
        // A fragment restored after the activity is recreated is reused, so a second one is never
        // stacked in the container.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragmentContainer)
        if (fragment != null) {
            this.fragment = fragment as? HuiBenWebViewFragment
        } else {
            addWebViewFragment()
        }
    }

    override fun setLoadingIndicator(activity: FragmentActivity?, show: Boolean, text: String?) {
        super<BaseDialogView>.setLoadingIndicator(activity, show, text)
    }

    override fun hideTitleBar() {
        setLoadingIndicator(this, false)
        container?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ImmersiveUtil.setFullscreen(this)
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_huiben, true)

        container = findViewById<ConstraintLayout>(R.id.container)
        setLoadingIndicator(this, true)

        findOrAddWebViewFragment()
    }

    override fun onResume() {
        super.onResume()
        ImmersiveUtil.setImmersive(this)
        fragment?.notifyShow()
    }

    override fun hideTitleBarOnStart() {
        setLoadingIndicator(this, false)
        container?.visibility = View.GONE
    }

    companion object {
        const val PAGE_PATH: String = "/gatekeeper/xmkp-cpb-app-h5/bookShelfQqx"
    }
}
