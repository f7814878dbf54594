/*
 * Shows the redemption-code web page inside the shared web view fragment, building its address
 * once in onCreate. newInstance stores an optional address, title and go-back flag in the
 * arguments; onCreate picks the address, adds query parameters and keeps it in url, which
 * getPageUrl2 returns. Before onCreate runs, getPageUrl2 returns the plain local default. Each
 * resume records a page-view event, and onViewCreated sets the app bar's visibility from the
 * scan-code setting.
 */
package com.ximalaya.qiqi.android.container.redemption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.bindBundle
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.track.RedemptionTrack
import config.ConfigStore

/**
 * 兑换码 H5 页面
 */
class RedemptionWebFragment : AbstractWebViewFragment() {

    /**
     * Local default address, used only when both the argument and the remote config value are null
     * or blank.
     */
    private var url: String = UrlConfig.getRedeemCodeUrl()

    companion object {
        fun newInstance(
            url: String? = null,
            title: String? = null,
            goBack: Boolean? = null
        ): RedemptionWebFragment {
            return RedemptionWebFragment().bindBundle {
                it.putString("TITLE", title)
                it.putString("URL", url)
                // goBack 为 null 时不写入
                if (goBack != null) {
                    // Leaving the key out, rather than writing false, is how onCreate tells "no
                    // flag given" apart from false, since it checks containsKey.
                    it.putBoolean("GO_BACK", goBack)
                }
            }
        }
    }

    /**
     * 将参数追加到已有 URL 后面。
     * - 已含 "?" 时用 "&" 连接，否则用 "?" 连接
     */
    private fun appendQueryParam(baseUrl: String, key: String, value: String): String {
        // Joins key and value as given, with no encoding: "page" becomes
        // "page?source=pictureBook", and "page?a=1" becomes "page?a=1&source=pictureBook".
        return if (baseUrl.contains("?")) "$baseUrl&$key=$value" else "$baseUrl?$key=$value"
    }

    override fun getPageUrl2(): String = url

    override fun getPageTitle(): String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilLog.d(TAG, "------onCreate")
        UtilLog.printBundle(TAG, arguments)

        // URL 优先级：arguments > 远程配置 AppVersion.QMExchangeCodeUrl > 本地默认值
        url = arguments?.getString("URL")?.takeIf { it.isNotBlank() }
            ?: ConfigStore.getInstance().getString("AppVersion", "QMExchangeCodeUrl", UrlConfig.getRedeemCodeUrl())
                ?.takeIf { it.isNotBlank() }
            ?: url

        // 在 URL 后添加参数 source=pictureBook
        if (url.isNotBlank()) {
            // The address chosen above is blank only if the config lookup returns null or blank
            // and the local default is blank too; then source is not added.
            url = appendQueryParam(url, "source", "pictureBook")
        }

        // goBack 为 null 时不携带参数
        val goBack: Boolean? = if (arguments?.containsKey("GO_BACK") == true) {
            // The false default is never used here because the key is known to exist.
            arguments?.getBoolean("GO_BACK", false)
        } else {
            null
        }
        if (goBack != null) {
            // Appended after source, for example "page?source=pictureBook&goBack=true".
            url = appendQueryParam(url, "goBack", goBack.toString())
        }

        UtilLog.d(TAG, "exchangeCodeUrl: $url, goBack: $goBack")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        UtilLog.d(TAG, "------onCreateView")

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        UtilLog.d(TAG, "------onDestroy")
    }

    override fun onResume() {
        super.onResume()
        // The page-view event below fires on every resume, so returning to this page counts again.
        UtilLog.d(TAG, "------onResume")

        // 页面浏览埋点
        RedemptionTrack.trackRedemptionPageView("兑换码H5页")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 根据是否有二维码兑换功能来决定AppBar的显示
        val hasActivateCode = !RedemptionConfigManager.isScanCodeEnabled()
        // The app bar is shown only when scan-code activation is disabled.
        setAppBarVisible(hasActivateCode)
    }
}
