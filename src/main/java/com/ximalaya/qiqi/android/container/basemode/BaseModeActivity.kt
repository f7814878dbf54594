/*
 * Opens a standalone screen that inflates a bottom-container layout, sets up the shared network,
 * image-loading, resource and screen helpers, and then places a BaseModeTingFragment into that
 * container. onCreate runs these steps in a fixed order, so every helper is configured before the
 * fragment is attached.
 */
package com.ximalaya.qiqi.android.container.basemode

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.util.UtilActivity
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.ximalaya.qiqi.android.MainApplication
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.base.BaseActivity
import com.ximalaya.qiqi.android.startup.HttpClientStartup
import com.ximalaya.qiqi.android.tool.ImageUrlInterceptor

class BaseModeActivity : BaseActivity() {

    companion object {
        /**
         * Does nothing for a null context; otherwise it launches the activity with a plain Intent
         * that carries no extras.
         */
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, BaseModeActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun addTingFragment() {
        // The class's simple name serves as the lookup tag, so an instance already held by the
        // fragment manager is reused instead of building a second one.
        val fragment = supportFragmentManager.findFragmentByTag(BaseModeTingFragment::class.java.simpleName)
        val tingFragment: BaseModeTingFragment
        if (fragment != null) {
            tingFragment = fragment as BaseModeTingFragment
        } else {
            tingFragment = BaseModeTingFragment.newInstance(true)
        }
        UtilActivity.addFragment(supportFragmentManager, tingFragment, R.id.fr_container, false)
    }

    /**
     * The HTTP client is initialized before the image loader because UtilImageCoil.init is handed
     * QHttpClient.httpClient; reversing these two calls would give the image loader a client that
     * has not been set up yet.
     */
    private fun initServices() {
        FineLib.DEBUG = false // 关闭FineLib内部日志

        // 配置网络请求客户端
        QHttpClient.setApiBaseUrl(HttpClientStartup.getBaseUrl()).initClient()

        // 初始化图片加载库
        UtilImageCoil.init(MainApplication.getAppContext(), QHttpClient.httpClient, ImageUrlInterceptor())

        // 初始化资源工具类
        UtilResource.init(resources)
        // 初始化屏幕工具类
        UtilScreen.init(resources)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout(R.layout.activity_bottom, true)
        initServices()
        addTingFragment()
    }
}
