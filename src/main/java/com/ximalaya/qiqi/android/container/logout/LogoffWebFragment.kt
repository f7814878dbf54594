/*
 * Web fragment for the account-cancellation page. onCreate picks the page URL, and getPageUrl2
 * returns it to AbstractWebViewFragment. getExtraUserAgent builds the client user-agent and also
 * pushes a combined one to HybridEnv. Most other lifecycle overrides only log. onViewCreated wires
 * the back button to the activity's back handling.
 */
package com.ximalaya.qiqi.android.container.logout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.tool.DisplayMode
import com.ximalaya.qiqi.android.tool.ServerUrlConfig
import com.ximalaya.ting.android.hybridview.HybridEnv
import inject.ApiEnv
import runtime.AppRuntimeInfo

class LogoffWebFragment : AbstractWebViewFragment() {

  companion object {

    fun create(): LogoffWebFragment {
      return LogoffWebFragment()
    }
  }

  /**
   * This is assigned in onCreate. getPageUrl2 reads it, so a read before onCreate throws
   * UninitializedPropertyAccessException.
   */
  lateinit var userLogOutUrl: String

  /**
   * With version V and platform() P, this returns "iting(qimiaoenglish)/V/android_P". It also sets
   * HybridEnv's agent to "xmly(qimeng)/V/android_P;iting(qimiaoenglish)/V/android_P".
   * requireActivity() throws if the fragment is not attached.
   */
  override fun getExtraUserAgent(): String? {
    val runtimeInfo: AppRuntimeInfo = ApiEnv.forApplication(requireActivity().application).appRuntimeInfo()
    val appVersion: String = runtimeInfo.clientInfo.version
    val platform = "android_" + runtimeInfo.platform()
    val qimengPlatform = "qimiaoenglish"
    val ua = String.format("iting(%s)/%s/%s", qimengPlatform, appVersion, platform)
    val xmlyUa = String.format("xmly(qimeng)/%s/%s", appVersion, platform)
    HybridEnv.setUserAgent("$xmlyUa;$ua")
    return ua
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    UtilLog.d(TAG, "------onCreate")
    setWideViewPort(false)
    UtilLog.printBundle(TAG, arguments)
    // When ServerUrlConfig is enabled, the URL is the gatekeeper path on ApiEnv.baseUrl().
    // Otherwise it is a static page chosen by DisplayMode, with query parameters appended.
    userLogOutUrl =
        if (ServerUrlConfig.isEnabled()) {
          "${ApiEnv.baseUrl()}/gatekeeper/account-cancel/cancel"
        } else {
          val baseUrl =
              if (DisplayMode.isModeZero()) {
                "http://static-test.company.example/yx/account-cancellation/last/dist/index.html"
              } else {
                "https://m.company.example/account-cancellation/index.html"
              }
          // The current-millis v parameter makes the URL differ on each onCreate.
          baseUrl + "?from=qimiaoenglish&v=" + System.currentTimeMillis()
        }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    UtilLog.d(TAG, "------onCreateView ")
    UtilLog.printBundle(TAG, arguments)
    return super.onCreateView(inflater, container, savedInstanceState)
  }

  override fun onDestroy() {
    super.onDestroy()
    UtilLog.d(TAG, "------onDestroy")
  }

  override fun onResume() {
    super.onResume()
    UtilLog.d(TAG, "----onResume font ${FineLib.customFontTf}")
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // If the layout has no back_iv view, no listener is set.
    view.findViewById<View?>(R.id.back_iv)?.setOnClickListener { requireActivity().onBackPressed() }
    UtilLog.d(TAG, "------onViewCreated")
  }

  override fun getPageTitle(): String? {
    return ""
  }

  override fun getPageUrl2(): String? {
    return userLogOutUrl
  }
}
