package com.ximalaya.qiqi.android.container.navigation.mine

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.ui.binding.DualButtonDialogBinding
import app.ui.binding.IconTextBinding
import app.ui.binding.ProfileDetailBinding
import app.ui.binding.SettingsBinding
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.MainActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.await
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.model.StoreManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import com.ximalaya.ting.android.loginservice.LoginUrls
import java.util.concurrent.TimeUnit

/** The native mine page shows the signed-in child; its settings entry leads to the other-settings page, whose rows, found by their words, open about, device manager and both diagnoses, and the change-phone row the backend's page; logging out leads to the login screen, where the user signs in again. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class MineActivityTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    @After
    fun signOut() {
        account2.AccountManager.getInstance().logout()
        SignedIn.freshTap()
    }

    @Test
    fun theMinePageShowsTheChildAndItsSettingsOpenTheOtherScreens() {
        SignedIn.user(server, "13800000002")
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        MineActivity.start(host)
        val mine = Robolectric.buildActivity(MineActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val page = ProfileDetailBinding.bind(mine.supportFragmentManager.fragments.first { it is MineFragment }.requireView())
        SignedIn.waitFor { page.subtitleText.text.isNotEmpty() }
        assertEquals(StoreManager.userInfo().value!!.getNickNameNotEmpty(), page.subtitleText.text.toString()) // the backend's child, as loaded
        assertFalse(listOf(page.rightIcon, page.topIcon, page.leftIcon).any { it.isShown }) // a user without banners: none of their pictures

        val services = page.sideList.adapter as MineSectionAdapter
        // On the page laid out at the device's size the services' grid is as high as its rows: every service shows.
        assertEquals(services.itemCount, SignedIn.rowsShown(mine, page.sideList))
        services.getOnItemClickListener()!!.onItemClick(services, page.sideList, services.data.indexOfFirst { it.itemResId == R.drawable.setting_icon })
        val other = Robolectric.buildActivity(MineOtherActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        val settings = SettingsBinding.bind(other.supportFragmentManager.fragments.first { it is MineOtherFragment }.requireView())
        for ((word, screen) in listOf("关于" to MineAboutAppActivity::class.java, "设备管理" to DeviceManagerActivity::class.java,
                "设备诊断" to DeviceDiagnosisActivity::class.java, "网络诊断" to NetworkDiagnosticsActivity::class.java)) {
            val label = SignedIn.withWords(settings.root, word).single()
            (label.parent as View).performClick() // the row that shows the word
            val next = shadowOf(other).nextStartedActivity
            assertEquals(screen.name, next.component!!.className)
            val opened = Robolectric.buildActivity(screen, next).setup().get()
            (opened as? DeviceDiagnosisActivity)?.let { // its eight rows, on the screen laid out at its size
                assertEquals(8, SignedIn.rowsShown(it, it.supportFragmentManager.fragments.filterIsInstance<DeviceDiagnosisFragment>().single().recyclerView!!))
            }
        }
        val phoneRow = SignedIn.withWords(settings.root, "换绑手机号").single()
        SignedIn.freshTap() // the row's tap guard is shared with the tests before this one
        (phoneRow.parent as View).performClick()
        val course = Robolectric.buildActivity(CourseActivity::class.java, shadowOf(other).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val phonePage = QHttpClient.getSync(shadowOf(webView(course.window.decorView)!!).lastLoadedUrl, null)!!
        assertEquals(200, phonePage.code) // the backend's change-phone page, with its title
        assertTrue(phonePage.body!!.string().contains("<title>换绑手机号</title>"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as on the device
    fun aFingerOnAboutTheAppsServiceAgreementInfoListCertificateAndCustomerServiceRowsOpensWhatTheBackendServes() {
        SignedIn.user(server, "13800000002")
        val about = Robolectric.buildActivity(MineAboutAppActivity::class.java).setup().get()
        SignedIn.layOut(about)
        for ((word, extra) in listOf("用户服务协议" to "URL", "已收集个人信息清单" to "URL", "公司证照" to "url")) {
            val row = SignedIn.withWords(about.window.decorView, word).single()
            SignedIn.freshTap()
            SignedIn.fingerTap(row)
            val url = shadowOf(about).nextStartedActivity.getStringExtra(extra)!!
            assertTrue(url, url.startsWith(server.url())) // on this backend (the certificate: the configuration center's /media/ picture)
            assertEquals(url, 200, QHttpClient.getSync(url, null)!!.code) // the backend's page, or the picture the image screen shows
        }
        // 联系客服: its row whole in the window after a swipe to the page's end; a finger on its words opens the dialog with the backend's customerService words
        val service = SignedIn.withWords(about.window.decorView, "联系客服").single() as TextView
        (service.parent.parent as? android.widget.ScrollView)?.fullScroll(View.FOCUS_DOWN)
        SignedIn.layOut(about)
        assertTrue("${SignedIn.box(service)}", service.height > 0 && SignedIn.inWindow(SignedIn.box(service)))
        SignedIn.freshTap()
        SignedIn.fingerTap(service, service.totalPaddingLeft + service.layout.getLineWidth(0) / 2)
        SignedIn.waitFor { about.supportFragmentManager.fragments.any { it is CommonDialog } }
        val dialog = about.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().single().requireView()
        val words = SignedIn.withWords(dialog, "工作日 9:00-18:00").single()
        // the words lie on the dialog's own opaque ground, not on the page's rows showing through
        val ground = android.graphics.Bitmap.createBitmap(dialog.width, dialog.height, android.graphics.Bitmap.Config.ARGB_8888)
        dialog.draw(android.graphics.Canvas(ground))
        val (at, into) = SignedIn.box(words) to SignedIn.box(dialog)
        assertEquals("$at in $into", 255, android.graphics.Color.alpha(ground.getPixel(at.left - into.left, at.top - into.top)))
        SignedIn.fingerTap(IconTextBinding.bind(dialog).leadingIcon) // the close icon closes it
        assertTrue(about.supportFragmentManager.fragments.none { it is CommonDialog })
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aUsersBannerShowsTheBackendsPictureAndAFingerOnItOpensItsLink() {
        SignedIn.user(server, "13800000001") // a user with a banner in the data set
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        val banner = ProfileDetailBinding.bind(mine.supportFragmentManager.fragments.first { it is MineFragment }.requireView()).rightIcon
        SignedIn.waitFor { banner.drawable is BitmapDrawable }
        SignedIn.layOut(mine)
        assertTrue(banner.isShown && SignedIn.inWindow(SignedIn.box(banner)))
        assertEquals(16, (banner.drawable as? BitmapDrawable)?.bitmap?.width) // the backend's http picture (cover.png), loaded
        SignedIn.freshTap()
        SignedIn.fingerTap(banner)
        val url = shadowOf(mine).nextStartedActivity.getStringExtra("URL")!!
        assertTrue(url, QHttpClient.getSync(url, null)!!.body!!.string().contains("<title>购买课程</title>")) // the backend's page it links to
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [com.ximalaya.ting.android.loginservice.ShadowLoginEncryptUtil::class],
        instrumentedPackages = ["com.ximalaya.ting.android.loginservice"])
    fun theSettingsPageShowsItsTitleAndLogoutWordsLogsOutToTheLoginScreenAndItsBackArrowClosesIt() {
        SignedIn.user(server, "13800000001")
        val other = Robolectric.buildActivity(MineOtherActivity::class.java).setup().get()
        val view = other.supportFragmentManager.fragments.first { it is MineOtherFragment }.requireView()
        assertEquals("设置", view.findViewById<TextView>(R.id.tv_head_title).text.toString())
        val settings = SettingsBinding.bind(view)
        assertEquals("退出登录", settings.logoutBtn.text.toString())
        assertFalse(settings.switchButton.isShown) // a phone: no orientation switch
        settings.logoutBtn.performClick()
        ShadowLooper.idleMainLooper()
        val ask = DualButtonDialogBinding.bind(other.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().single().requireView())
        assertEquals(listOf("取消", "确定"), listOf(ask.confirmButton.text.toString(), ask.cancelButton.text.toString()))
        ask.confirmButton.performClick() // 取消: still signed in, the page stays
        assertFalse(other.isFinishing)

        // 确定: signed out, the start shows the login screen again; signed in there, the client has
        // its interceptors once each and still signs a passport request (x-tk) that reaches the backend
        val interceptors = QHttpClient.httpClient.interceptors.size
        settings.logoutBtn.performClick()
        ShadowLooper.idleMainLooper()
        DualButtonDialogBinding.bind(other.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().single().requireView())
            .cancelButton.performClick()
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        val start = Robolectric.buildActivity(MainActivity::class.java, await("the restart") { shadowOf(app).nextStartedActivity }).setup().get()
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        SignedIn.freshTap()
        SignedIn.byPhone(server, shadowOf(start).nextStartedActivity, "13800000001")
        assertEquals(interceptors, QHttpClient.httpClient.interceptors.size)
        val signed = QHttpClient.getSync(LoginUrls.getInstance().bindStatusUrl, null)!!
        assertEquals(200, signed.code)
        assertNotNull(signed.request.header("x-tk"))

        view.findViewById<View>(R.id.iv_head_left_icon).performClick()
        assertTrue(other.isFinishing)
    }

    @Test
    @Config(qualifiers = "xlarge-land") // a tablet: the code shows the orientation switch
    fun aTabletsOrientationSwitchHasItsWordsBesideIt() {
        SignedIn.user(server, "13800000001")
        val other = Robolectric.buildActivity(MineOtherActivity::class.java).setup().get()
        val settings = SettingsBinding.bind(other.supportFragmentManager.fragments.first { it is MineOtherFragment }.requireView())
        SignedIn.layOut(other)
        val label = SignedIn.withWords(settings.bottomLayout, "横屏").single()
        val (words, switch) = SignedIn.box(label) to SignedIn.box(settings.switchButton)
        assertTrue("$words $switch", settings.switchButton.isShown && label.isShown && words.right <= switch.left
            && words.top < switch.bottom && switch.top < words.bottom) // on the switch's row, before it
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    fun theScanLevelAndImagePagesOpen() {
        SignedIn.user(server, "13800000001")
        val mine = Robolectric.buildActivity(MineActivity::class.java).setup().get()
        ProfileDetailBinding.bind(mine.supportFragmentManager.fragments.first { it is MineFragment }.requireView()).tagIcon.performClick()
        val toScan = shadowOf(mine).nextStartedActivity
        assertEquals(QrCodeScanActivity::class.java.name, toScan.component!!.className)
        val scan = Robolectric.buildActivity(QrCodeScanActivity::class.java, toScan).setup().get()
        SignedIn.layOut(scan)
        val tip = SignedIn.box(scan.findViewById<com.journeyapps.barcodescanner.DecoratedBarcodeView>(R.id.zxingBarcodeScanner).statusView)
        assertTrue("$tip", tip.height() > 0 && SignedIn.inWindow(tip)) // the scanner's tip in view

        val level = Robolectric.buildActivity(LevelActivity::class.java).setup().get()
        assertTrue(level.supportFragmentManager.fragments.any { it is LevelFragmentFlutter })
        ShowImageActivity.start(mine, "https://localhost/license.png", "证照")
        val image = Robolectric.buildActivity(ShowImageActivity::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        val shown = image.supportFragmentManager.fragments.first { it is ShowImageFragment } as ShowImageFragment
        assertTrue(shown.requireBinding().iconImage.isShown)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun theNetworkDiagnosisLogScrollsToItsResult() {
        SignedIn.user(server, "13800000001")
        val page = Robolectric.buildActivity(NetworkDiagnosticsActivity::class.java).setup().visible().get()
        val form = app.ui.binding.ScrollFormBinding.bind(page.supportFragmentManager.fragments.first { it is NetworkDiagnosticsFragment }.requireView())
        val log = form.optionsContainer.getChildAt(0) as TextView
        SignedIn.waitFor(1200) { log.text.contains("总耗时") } // the result's last line
        SignedIn.layOut(page)
        form.scrollView.fullScroll(View.FOCUS_DOWN) // a swipe to the end
        SignedIn.layOut(page)
        val last = SignedIn.box(log).top + log.layout.getLineBottom(log.lineCount - 1)
        assertTrue("$last in ${SignedIn.box(form.scrollView)}", last <= SignedIn.box(form.scrollView).bottom && last <= 1920)
    }
}
