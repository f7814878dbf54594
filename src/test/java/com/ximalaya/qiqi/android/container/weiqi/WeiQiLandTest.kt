package com.ximalaya.qiqi.android.container.weiqi

import com.ximalaya.qiqi.android.container.await
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseActivity
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseWebFragment
import com.ximalaya.qiqi.android.container.navigation.mine.ShowImageActivity
import com.ximalaya.qiqi.android.container.navigation.mine.ShowImageFragment
import com.ximalaya.qiqi.android.model.info.WeiQiBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.network.UrlConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import server.TestBackend
import java.util.concurrent.TimeUnit

/** The weiqi land, opened by its app link, lists the backend's lessons; unbought, a lesson leads to the purchase page, which the backend serves and whose web view starts at its head bar's bottom (a page that hides the bar has the whole window); a failed reload on return shows the error view alone; a shop page alone has the licence button, which opens the backend's licence picture. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class WeiQiLandTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as on the device
    fun listsTheLessonsAndAnUnboughtLessonOpensThePurchasePage() {
        MainApplication.appAccess.session().setAgreed()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(SchemaController.handleJump(from, "qimiaoenglish://wireless/open_go?source=test"))
        val screen = Robolectric.buildActivity(WeiQiLandActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        val land = screen.get()
        val list = land.findViewById<RecyclerView>(R.id.recycler_view_complex_panel)
        val adapter = list.adapter as WeiQiLandAdapter
        await("the lessons") { adapter.data.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("认识棋盘", "吃子"), adapter.data.map { (it.dataBean as WeiQiBean).title })

        SignedIn.layOut(land)
        val lesson = list.findViewHolderForAdapterPosition(0)!!.itemView
        val name = SignedIn.box(lesson.findViewById(R.id.item_weiqi_land_title))
        assertTrue("$name", name.height() > 0 && SignedIn.inWindow(name)) // the lesson's name in view
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS) // past the double-tap guard
        SignedIn.fingerTap(lesson.findViewById(R.id.item_weiqi_land_root))
        val purchase = await("the purchase page") { shadowOf(land).nextStartedActivity }
        assertTrue(purchase.toUri(0), purchase.getStringExtra("URL")!!.contains("/gatekeeper/weiqi/purchase?businessType=14"))
        assertEquals(200, QHttpClient.getSync(purchase.getStringExtra("URL")!!, null)!!.code) // a page of the backend
        assertEquals(CourseActivity::class.java.name, purchase.component!!.className)
        val course = Robolectric.buildActivity(CourseActivity::class.java, purchase).setup().get()
        SignedIn.layOut(course)
        val page = course.supportFragmentManager.fragments.filterIsInstance<CourseWebFragment>().single()
        val (web, head) = SignedIn.box(page.webView) to SignedIn.box(page.requireView().findViewById(R.id.v_navigation_bar))
        assertTrue("$web, head $head", head.height() > 0 && web.top == head.bottom && web.bottom == 1920) // the page's room below its head bar

        TestBackend.holdPage(LocalServer.startForApp(), "/weiqiLesson/queryLessonList", 1, 0, 500) // back from it, the reload fails
        screen.pause().resume()
        val error = land.findViewById<View>(R.id.include_view)
        SignedIn.waitFor { error.isShown }
        assertTrue(error.isShown)
        assertFalse(list.isShown) // no stale lessons under it
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aPageThatHidesItsHeadBarHasTheWholeWindow() {
        MainApplication.appAccess.session().setAgreed()
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        assertTrue(SchemaController.handleJump(from, UrlConfig.getUnbindPhoneUrl())) // isHideNavBar=true, as settings opens it
        val course = Robolectric.buildActivity(CourseActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        SignedIn.layOut(course)
        val page = course.supportFragmentManager.fragments.filterIsInstance<CourseWebFragment>().single()
        assertFalse(page.requireView().findViewById<View>(R.id.abl_head).isShown)
        assertEquals(android.graphics.Rect(0, 0, 1080, 1920), SignedIn.box(page.webView))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aShopPageAloneHasTheLicenceButtonWhoseFingerOpensTheServedLicence() {
        SignedIn.user(LocalServer.startForApp(), "13800000001") // started up: the configuration center's values
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        fun licenceButton(url: String): View {
            assertTrue(SchemaController.open(from, url)) // as a mine-page banner opens its link
            val course = Robolectric.buildActivity(CourseActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
            SignedIn.layOut(course)
            return course.supportFragmentManager.fragments.filterIsInstance<CourseWebFragment>().single().requireView().findViewById(R.id.btn_check_detail)
        }
        assertFalse(licenceButton(UrlConfig.getUnbindPhoneUrl()).isShown) // a page of another host
        val button = licenceButton("https://m.youzan.com/wscshop/showcase/homepage?kdt_id=1") as android.widget.TextView
        val box = SignedIn.box(button)
        assertEquals("营业执照", button.text.toString())
        assertTrue("$box", button.isShown && SignedIn.inWindow(box) && box.bottom < 1920 && box.height() >= 144)
        SignedIn.fingerTap(button)
        val image = shadowOf(from).nextStartedActivity
        assertEquals(ShowImageActivity::class.java.name, image.component!!.className)
        assertEquals("营业执照", image.getStringExtra("title"))
        assertEquals(200, QHttpClient.getSync(image.getStringExtra("url")!!, null)!!.code) // the backend's picture
        val page = Robolectric.buildActivity(ShowImageActivity::class.java, image).setup().get()
        val picture = (page.supportFragmentManager.fragments.single() as ShowImageFragment).requireBinding().iconImage
        SignedIn.waitFor { picture.drawable is android.graphics.drawable.BitmapDrawable } // loaded
        assertTrue("${picture.drawable}", picture.drawable is android.graphics.drawable.BitmapDrawable) // the served picture, not the placeholder
        SignedIn.layOut(page)
        val (shown, bar) = SignedIn.box(picture) to SignedIn.box(page.findViewById(R.id.abl_head)).bottom
        val drawn = android.graphics.RectF(picture.drawable.bounds).also { picture.imageMatrix.mapRect(it); it.offset(shown.left.toFloat(), shown.top.toFloat()) }
        assertTrue("$drawn, bar $bar", bar > 0 && android.graphics.RectF(0f, bar - 1f, 1081f, 1921f).contains(drawn) &&
            (Math.abs(drawn.width() - 1080) <= 1 || Math.abs(drawn.height() - (1920 - bar)) <= 1)) // the drawn picture whole under the bar, as large as fits
    }
}
