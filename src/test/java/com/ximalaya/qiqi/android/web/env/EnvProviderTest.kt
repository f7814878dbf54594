/*
 * Starts the local backend once for the class, then runs one test that builds a real
 * FragmentActivity with an AppBaseFragment attached. It reads the web environment from EnvProvider
 * and passes that environment's client info and a WebView through a JSInterface bridge. The
 * assertions tie three things together. The environment's base host must start with the local
 * server's URL. The bridge's appReady JSON must echo the environment's version and device id. A
 * login notification must reach the page as a javascript: URL. The main looper is idled so that
 * posted work settles before the WebView's last loaded URL is read.
 */
package com.ximalaya.qiqi.android.web.env

import account2.ShadowMMKV
import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import com.ximalaya.qiqi.android.base.AppBaseFragment
import com.ximalaya.qiqi.android.web.common.JSInterface
import com.ximalaya.ting.android.loginservice.LoginSettings
import com.ximalaya.ting.android.opensdk.jspay.IWebFragment
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer

/** The web environment is production on the app's backend; a page asks the bridge for the app's client and hears its login. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class EnvProviderTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            // The test calls startForApp again later only to read the URL, so the base host
            // assertion holds only if that call hands back a server at the same URL.
            LocalServer.startForApp()
        }
    }

    @Test
    fun pageInTheProductionEnvGetsTheAppsClientAndItsLoginAnswer() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = AppBaseFragment()
        // commitNow adds the fragment before the method returns, so the bridge built from it below
        // sees an attached fragment.
        activity.supportFragmentManager.beginTransaction().add(fragment, "web").commitNow()

        val env = EnvProvider.getInstance(activity).provideWebServiceEnv()
        assertTrue(env.isProductEnv)
        // Providing the environment is expected to switch the login settings to this value as a
        // side effect.
        assertEquals(1, LoginSettings.env)
        // The message argument is the base host itself, so a failure prints the host that was
        // actually produced.
        assertTrue(env.baseHost, env.baseHost.startsWith(LocalServer.startForApp().url()))

        // Both overrides are empty, so login navigation and the login check do nothing here; only
        // the ready and notify paths are exercised.
        val bridge = object : JSInterface(fragment) {
            override fun navi2Login() {}
            override fun checkLoginThenNotify() {}
        }
        val ready = JSONObject(bridge.appReady())
        assertEquals("android", ready.getString("platform"))
        assertEquals(env.clientInfo.version, ready.getString("version"))
        assertEquals(env.clientInfo.deviceId, ready.getString("deviceId"))

        val webView = WebView(activity)
        activity.setContentView(webView)
        // The name passed here is the function that the expected javascript: URL below calls on
        // window.nativeCallBack.
        bridge.showLoginView("onLogin")
        // This IWebFragment gives the bridge the WebView to load the callback into; canUpdateUi
        // returns true so the page may be updated.
        bridge.notifyLoginSuccess(object : IWebFragment {
            override fun getWebView() = webView
            override fun getActivityContext(): Activity = activity
            override fun canUpdateUi() = true
            override fun onPaySuccess() {}
            override fun onPayFail(payInfo: String?, errCode: Int, errMsg: String?) {}
        })
        shadowOf(Looper.getMainLooper()).idle()
        // The page receives the JSON {"ret":0} as a quoted string argument to the registered
        // callback.
        assertEquals("javascript:window.nativeCallBack.onLogin('{\"ret\":0}')", shadowOf(webView).lastLoadedUrl)
    }
}
