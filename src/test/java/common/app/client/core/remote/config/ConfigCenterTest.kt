/*
 * Runs the whole app under Robolectric against a local backend that the companion starts once for
 * the class. It checks how the loaded remote configuration steers a deep link, a settings button,
 * a web page and HTTP requests. Each test first calls SignedIn.agreed. It then builds a real
 * activity or makes a request and follows it to the outcome that the configuration decides. The
 * com.tencent.mmkv classes are instrumented so that account2.ShadowMMKV can replace them.
 */
package common.app.client.core.remote.config

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.widget.TextView
import app.ui.binding.SettingsBinding
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import androidx.fragment.app.Fragment
import com.ximalaya.qiqi.android.MainActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.WebActivity
import com.ximalaya.qiqi.android.WebViewFragment
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.mine.MineOtherActivity
import com.ximalaya.qiqi.android.container.navigation.mine.MineOtherFragment
import com.ximalaya.qiqi.android.tool.customer.OnlineCustomerServiceActivity
import com.ximalaya.qiqi.android.view.CheckUpdateDialog
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.container.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer

/** The remote configuration, loaded from the local backend by the configuration center's start-up task after consent. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ConfigCenterTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @Test
    fun theCustomerServiceLinkOpensTheConfiguredPage() {
        SignedIn.agreed() // the configuration arrives off the main thread
        // setup takes MainActivity through create, start and resume before the deep link arrives.
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A VIEW intent carrying the app's customer_service link is delivered through newIntent to
        // the activity that is already running.
        launcher.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("qimiaoenglish://open/customer_service")))

        // The started activity is read from the shadow's record of started intents; if nothing was
        // started, the next line fails.
        val next = shadowOf(launcher.get()).nextStartedActivity
        assertEquals(OnlineCustomerServiceActivity::class.java.name, next.component!!.className)
        // extra_url must be the configured page on the local backend, with visitorId 0 and an
        // empty visitorName.
        assertEquals(server.url() + "/gatekeeper/online-service?visitorId=0&visitorName=", next.getStringExtra("extra_url"))
        // The URL is fetched for real, which shows that the backend serves it and that it is more
        // than a well-formed string.
        assertEquals(200, QHttpClient.getSync(next.getStringExtra("extra_url")!!, null)!!.code) // the backend serves it
    }

    @Test
    fun checkingTheVersionShowsTheOfferedNewerOne() {
        SignedIn.agreed() // the configuration arrives off the main thread
        // The trigger state is cleared so nothing from an earlier test carries over, and the
        // condition count is set to 1.
        TriggerManager.clear()
        TriggerManager.setTriggerCallbackConditionNum(1)
        val other = Robolectric.buildActivity(MineOtherActivity::class.java).setup().get()
        // Binds SettingsBinding to MineOtherFragment's view and clicks its playerLayout row, which
        // starts the version check.
        SettingsBinding.bind(other.supportFragmentManager.fragments.first { it is MineOtherFragment }.requireView()).playerLayout.performClick()

        var dialog: Fragment? = null
        // The dialog appears asynchronously, so the test polls the fragment manager for
        // CheckUpdateDialog.TAG and keeps the fragment it finds.
        SignedIn.waitFor { other.supportFragmentManager.findFragmentByTag(CheckUpdateDialog.TAG).also { dialog = it } != null }
        // The subtitle must be the description of the newer version that the backend offers.
        assertEquals("新版本：课程更流畅;\n修复已知问题", dialog!!.requireView().findViewById<TextView>(R.id.subTitleTv).text.toString())
    }

    @Test
    fun aPageOfTheLocalBackendKeepsItsHttpAddress() {
        SignedIn.agreed() // the configuration arrives off the main thread
        // A plain http address on the local backend, which must be loaded without a change of
        // scheme or host.
        val page = server.url() + "/media/purchase.html"
        val web = Robolectric.buildActivity(WebActivity::class.java, Intent().putExtra("arg.uri", page)).setup().get()
        // Runs the pending main-looper work so the fragment is attached and its WebView has been
        // given a URL.
        ShadowLooper.idleMainLooper()

        // The WebView is reached through the fragment's webView.view, and its shadow reports the
        // last URL loaded.
        val fragment = web.supportFragmentManager.findFragmentById(R.id.fragmentContent) as WebViewFragment
        assertEquals(page, shadowOf(fragment.webView.view as WebView).lastLoadedUrl)
    }

    @Test
    fun theNextStartSendsTheConfiguredHostsRequestsThroughTheDnsCache() {
        SignedIn.agreed() // the first start loads the configuration: EnableHttpDns
        // A second start, which works with the configuration that the first start loaded.
        SignedIn.nextStart()

        // the DNS cache pulls its hosts and resolves their serving domain (localhost) once asked
        val configured = await("the DNS cache's address") {
            // runCatching turns a failing request into null, so a lookup made before the cache is
            // ready gives no response instead of throwing.
            runCatching { QHttpClient.getSync("http://m.storyhub.com:${server.port()}/config-center/v1/groups", null) }.getOrNull()
        }
        assertEquals(200, configured.code)
        // Through the cache, the request's URL carries a resolved address instead of the
        // configured host name.
        assertNotEquals("m.storyhub.com", configured.request.url.host)
        // localhost is not a configured host, so its request keeps its name.
        val other = QHttpClient.getSync("http://localhost:${server.port()}/config-center/v1/groups", null)!!
        assertEquals(200, other.code)
        assertEquals("localhost", other.request.url.host)
    }
}
