/*
 * Shows a web page in a fragment whose URL and title come from its arguments, falling back to a
 * test address built from the configured domain name when no URL is given. newInstance stores both
 * under the same keys WebActivity reads, onCreate copies the URL into the url field, and
 * onCreateView adds a white head bar whose left button calls onNavBack only when onBackPressed
 * returns false.
 */
package com.ximalaya.qiqi.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.bindBundle
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.tool.ServerUrlConfig

class WebViewFragment : AbstractWebViewFragment() {

    companion object {
        /**
         * Either argument may be null; a null title later becomes an empty page title.
         */
        fun newInstance(url: String?, title: String?) = WebViewFragment().bindBundle {
            it.putString("arg.title", title)
            it.putString("arg.uri", url)
        }
    }

    @JvmField
    var url: String = "https://m.test.${ServerUrlConfig.getDomainName()}.example/gatekeeper/app-h5/"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UtilLog.d(TAG, "------onCreate");

        setWideViewPort(false)
        UtilLog.printBundle(TAG, arguments);
        // A missing argument keeps the default address.
        arguments?.getString("arg.uri")?.let { url = it }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        UtilLog.d(TAG, "------onCreateView ");
        UtilLog.printBundle(TAG, arguments);
        // Head bar setup is skipped when the parent returns no view.
        val v = super.onCreateView(inflater, container, savedInstanceState)
        if (v != null) {
            setupHeadBarWhite(v, "", onClickLeft = {
                if (!onBackPressed()) {
                    onNavBack()
                }
            })
        }
        return v;
    }

    override fun onDestroy() {
        super.onDestroy()
        UtilLog.d(TAG, "------onDestroy");
    }

    override fun onResume() {
        super.onResume()
        UtilLog.d(TAG, "----onResume font " + FineLib.customFontTf);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UtilLog.d(TAG, "------onViewCreated");
    }

    override fun getPageTitle(): String {
        return arguments?.getString("arg.title")?:"";
    }

    override fun getPageUrl2(): String? {
        // The argument is read first, so the url field is used only when no URI argument exists.
        return arguments?.getString("arg.uri") ?: url;
    }
}
