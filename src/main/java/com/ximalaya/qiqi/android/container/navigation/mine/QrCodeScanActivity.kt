/*
 * Hosts the QR-code scan screen. onCreate applies the common layout and then adds a
 * QrCodeScanFragment to container_fl, reusing one that the fragment manager already holds under
 * the fragment class's simple name.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.os.Bundle

import com.talreto.common.android.lib.util.UtilActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseActivity

/**
 * 扫码页
 */
class QrCodeScanActivity : BaseActivity() {

    companion object {

    }

    fun showQrCodeScanFragment() {
        val qrCodeScanFragment = supportFragmentManager.findFragmentByTag(QrCodeScanFragment::class.java.simpleName) as QrCodeScanFragment?
            ?: QrCodeScanFragment.createFragment()
        UtilActivity.addFragment(
            fragmentManager = supportFragmentManager,
            fragment = qrCodeScanFragment,
            containerId = R.id.container_fl,
            allowStateLoss = false
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is set before the fragment is added below.
        setupLayout(R.layout.activity_common, true)
        showQrCodeScanFragment()
    }
}
