/*
 * Drives the redemption code screen the way the app's entry points open it, against a local
 * backend started once for the class. Each test builds a plain FragmentActivity as the caller and
 * replays the caller's next started intent into RedemptionCodeActivity. One test follows
 * Navigator's intent and checks the web view's loaded address and that the backend serves it as
 * HTML. One opens the screen by scheme link and checks the web view's frame. One sets a
 * configuration item to get the tab mode, then checks the scan card, the banners and the start of
 * the scan.
 */
package com.ximalaya.qiqi.android.container.redemption

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.mine.QrCodeScanActivity
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.network.UrlConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import com.talreto.common.android.lib.network.QHttpClient
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import server.TestBackend

/** The redemption code screen that the navigator opens shows the backend's code page, told where to go back to. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class RedemptionCodeActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    /**
     * Searches the view tree depth first and returns the first WebView found, or null when the
     * subtree holds none.
     */
    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @Test
    fun showsTheCodePageWithItsSourceAndWayBack() {
        // Consent is marked as given before any screen is built.
        MainApplication.appAccess.session().setAgreed()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Navigator.toRedemptionCode(from, true)
        val activity = Robolectric.buildActivity(RedemptionCodeActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val web = webView(activity.window.decorView)!!
        // Only the part after "://" is compared, so the two addresses need not share a scheme. The
        // query must be exactly source=pictureBook followed by goBack=true.
        assertEquals((UrlConfig.getRedeemCodeUrl() + "?source=pictureBook&goBack=true").substringAfter("://"), shadowOf(web).lastLoadedUrl.substringAfter("://"))
        // Fetches the loaded address with the network client to show that the local backend really
        // answers it.
        val page = QHttpClient.getSync(shadowOf(web).lastLoadedUrl, null)!!
        assertEquals(200, page.code)
        assertTrue(page.header("Content-Type")!!.startsWith("text/html"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theCodePageByLinkFillsTheRoomUnderTheHeadBar() {
        MainApplication.appAccess.session().setAgreed()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SchemaController.handleJump(from, "qimiaoenglish://wireless/open_activate_page")
        val activity = Robolectric.buildActivity(RedemptionCodeActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        SignedIn.layOut(activity)
        val head = SignedIn.box(activity.findViewById(R.id.v_navigation_bar)) // the code page's own bar, shown where scanning is off
        // The qualifiers give 360dp by 640dp at xxhdpi, which is three pixels per dp, so the
        // window is 1080 by 1920 pixels. The web view must reach from the bar's bottom edge to the
        // window's bottom edge.
        assertEquals(android.graphics.Rect(0, head.bottom, 1080, 1920), SignedIn.box(activity.findViewById(R.id.baseWebView)))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theScanTabShowsTheDataSetsPageAndAFingerOnScanActivateStartsTheScan() {
        // Takes the server handle that withConfigItem needs.
        val server = LocalServer.startForApp()
        TestBackend.withConfigItem(server, "AppVersion", "QMMutilRedeemCourseStyle", "1") {
            SignedIn.agreed() // the configuration center loads the tab mode
        }
        // The finally block sets the item back to 0 even when an assertion fails, so a failed run
        // does not leave tab mode on for later tests.
        try {
            val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            SchemaController.openUrl(from, "qimiaoenglish://mainapp/open_activate_page")
            val activity = Robolectric.buildActivity(RedemptionCodeActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
            val title = activity.findViewById<TextView>(R.id.title_text_scroll_card)
            SignedIn.waitFor { title.text.toString() == "扫码激活绘本课" } // the data set's title
            SignedIn.layOut(activity)
            val tabs = SignedIn.box(activity.findViewById(R.id.tab_layout_tab_pager))
            assertTrue(title.isShown && android.graphics.Rect(0, tabs.bottom, 1080, 1920).contains(SignedIn.box(title))) // under the tabs, in the window
            val banners = activity.findViewById<ViewGroup>(R.id.layout_container)
            assertEquals(listOf(true, false), (0 until banners.childCount).map { banners.getChildAt(it).hasOnClickListeners() }) // with and without a jump link
            val scan = activity.findViewById<View>(R.id.footer_layout_scroll_card)
            assertTrue(SignedIn.withWords(scan, "扫码激活").single().isShown)
            assertTrue((0 until banners.childCount).map { SignedIn.box(banners.getChildAt(it)) }.plus(SignedIn.box(scan)).all { !it.isEmpty && SignedIn.inWindow(it) }) // one under another
            SignedIn.freshTap()
            SignedIn.fingerTap(scan)
            // The tap on the footer must start QrCodeScanActivity. A null intent or any other
            // component fails the comparison.
            assertEquals(QrCodeScanActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
        } finally {
            TestBackend.withConfigItem(server, "AppVersion", "QMMutilRedeemCourseStyle", "0") {
                SignedIn.nextStart() // the next start turns the tab mode off again, as the other tests have it
            }
        }
    }
}
