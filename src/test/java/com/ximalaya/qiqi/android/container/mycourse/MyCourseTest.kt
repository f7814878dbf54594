package com.ximalaya.qiqi.android.container.mycourse

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RefreshListBinding4
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.MainActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.await
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseActivity
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.LessonBean
import com.ximalaya.qiqi.android.model.info.MultiItemEntity
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.ting.android.xmccmanager.XMCCManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.vallefen.javascript.AppActivity
import server.LocalServer
import server.TestBackend
import java.util.concurrent.TimeUnit

/** "My courses" (opened by its scheme link) lists the lessons of the course type the link names, from the backend, to a user with camps once the app's start has loaded the order answer, and 去学习 opens an owned lesson in the course engine; a user who has bought no camp gets its words and the button to the backend's sale page. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class MyCourseTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @After
    fun signOut() {
        account2.AccountManager.getInstance().logout()
    }

    private fun lists(v: View): List<RecyclerView> =
        (v as? RecyclerView)?.let { listOf(it) } ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { lists(g.getChildAt(it)) } } ?: emptyList()

    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /** The link as the system hands it to the app: the launcher's start opens the navigation screen, which loads the order answer and opens the link's page. */
    private fun openedByLink(link: String): MyCourseActivity {
        val app = RuntimeEnvironment.getApplication()
        val seen = mutableListOf<Intent>()
        fun started(screen: Class<*>) = await(screen.simpleName) {
            generateSequence { shadowOf(app).nextStartedActivity }.forEach { seen += it }
            seen.firstOrNull { it.component?.className == screen.name }?.also { seen.remove(it) }
        }
        Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS) // the splash
        Robolectric.buildActivity(NavigationActivity::class.java, started(NavigationActivity::class.java)).setup()
        val courses = started(MyCourseActivity::class.java)
        await("the order answer") { StoreManager.deduceUserByOrderRet().value }
        return Robolectric.buildActivity(MyCourseActivity::class.java, courses).setup().get()
    }

    @Test
    @Config(shadows = [com.ximalaya.ting.android.loginservice.ShadowLoginEncryptUtil::class],
        instrumentedPackages = ["com.ximalaya.ting.android.loginservice"])
    fun aUserWithCampsSeesTheLessonsOfEachLinkedCourseTypeAfterTheStart() {
        TestBackend.grantCamp(server, "13800000008", 501L) // type 1; no user of the data set owns a camp
        val first = Robolectric.buildActivity(MainActivity::class.java).setup().get() // consent and sign-in from the launcher
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.agree_button).performClick()
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS)
        SignedIn.byPhone(server, shadowOf(first).nextStartedActivity, "13800000008")
        val pages = mutableMapOf<String, RecyclerView>()
        for ((type, lessons) in listOf("1" to listOf("认识字母 A", "认识字母 B", "颜色单词", "数字歌", "动物朋友"),
                "6" to listOf("字母发音", "拼读单词"), "2" to listOf("图形分类"))) {
            val activity = openedByLink("qimiaoenglish://mainapp/classlist?businesstype=$type")
            var titles: List<String?> = emptyList()
            SignedIn.waitFor {
                titles = lists(activity.window.decorView).flatMap { l -> (l.adapter as? MyCourseAdapter)?.data.orEmpty() }
                    .mapNotNull { ((it as? MultiItemEntity)?.dataBean as? LessonBean)?.title }
                titles.isNotEmpty()
            }
            assertEquals(lessons, titles)
            val list = lists(activity.window.decorView).first { it.adapter is MyCourseAdapter }
            assertEquals(type, list.adapter!!.itemCount, SignedIn.rowsShown(activity, list)) // all its rows, on the screen laid out at its size
            pages[type] = list
        }
        fun toStudy(type: String, title: String) = (0 until pages[type]!!.childCount).map { pages[type]!!.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.titleText)?.text == title }.findViewById<View>(R.id.bottomButton)
        SignedIn.fingerTap(toStudy("6", "拼读单词")) // camp 503: not owned, not free
        assertEquals("课程开课前会提醒你", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        SignedIn.fingerTap(toStudy("1", "认识字母 B")) // camp 501, owned
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val course = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(AppActivity::class.java), started).setup().get()
        val error = { course.supportFragmentManager.findFragmentByTag("ort_error_dialog") } // 加载失败 / 稍后再来 / 再试一次
        SignedIn.waitFor { XMCCManager.getInstance().getHotUpdateVersion("QMEnglish") != null || error() != null }
        assertNull(error())
        assertEquals("1.0.0", XMCCManager.getInstance().getHotUpdateVersion("QMEnglish"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as tall as on the device
    fun aUserWithNoCampSeesItsWordsAndTheButtonOpensTheSalePage() {
        SignedIn.user(server, "13800000007")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SchemaController.openUrl(from, "itingkid://mainapp/classlist?businesstype=1") // the camp course, whose page asks for the user's orders
        val activity = Robolectric.buildActivity(MyCourseActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val page = RefreshListBinding4.bind(activity.supportFragmentManager.fragments.first { it is MyCourseFragment }.requireView())
        SignedIn.waitFor { page.loadAboutNewCamp.isShown }
        SignedIn.layOut(activity)
        val words = SignedIn.withWords(page.loadAboutNewCamp, "还没有购买课程").single()
        assertEquals("购买课程", (page.pleaseBtn as TextView).text.toString())
        for (v in listOf(words, page.pleaseBtn, page.loadAboutNewCamp)) { // shown whole on the screen laid out at its size
            val at = IntArray(2).also { v.getLocationInWindow(it) }
            assertTrue("${v.isShown} ${at.toList()} ${v.width}x${v.height}",
                v.isShown && v.width > 0 && v.height > 0 && at[0] >= 0 && at[1] >= 0 && at[0] + v.width <= 1080 && at[1] + v.height <= 1920)
        }
        page.pleaseBtn.performClick()
        val course = Robolectric.buildActivity(CourseActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        val salePage = QHttpClient.getSync(shadowOf(webView(course.window.decorView)!!).lastLoadedUrl, null)!!
        assertEquals(200, salePage.code) // the backend's sale page, with its title
        assertTrue(salePage.body!!.string().contains("<title>购买课程</title>"))
    }

    /** My courses of the reading course (type 1, or the given one), loaded with its level label, for the user of this mobile. */
    private fun readingCourses(mobile: String, type: String = "1"): RefreshListBinding4 {
        SignedIn.user(server, mobile)
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SchemaController.openUrl(from, "qimiaoenglish://mainapp/classlist?businesstype=$type")
        val activity = Robolectric.buildActivity(MyCourseActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val page = RefreshListBinding4.bind(activity.supportFragmentManager.fragments.first { it is MyCourseFragment }.requireView())
        SignedIn.waitFor { page.levelFilterBar.selectLabel.isShown }
        return page
    }

    private fun titles(page: RefreshListBinding4) =
        (page.recyclerView.adapter as MyCourseAdapter).data.mapNotNull { (it.dataBean as? LessonBean)?.title }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920, at which the app's own layouts run too
    fun aFingerOnTheLevelLabelPicksALevelAndListsItsLessons() {
        TestBackend.grantCamp(server, "13800006901", 501L)
        val page = readingCourses("13800006901")
        val label = page.levelFilterBar.selectLabel
        assertEquals("全部级别", label.text.toString())
        SignedIn.freshTap()
        SignedIn.fingerTap(label) // the level pop-up
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals(android.graphics.PixelFormat.OPAQUE, popup.background?.opacity) // its rows read over the page, not through it
        val levels = lists(popup).single()
        SignedIn.freshTap()
        SignedIn.fingerTap((0 until levels.childCount).map { levels.getChildAt(it).findViewById<TextView>(R.id.level) }.first { it.text == "2" })
        SignedIn.waitFor { titles(page) == listOf("数字歌", "动物朋友") }
        assertEquals(listOf("数字歌", "动物朋友"), titles(page))
        assertEquals("2", label.text.toString())
        assertTrue("${SignedIn.box(page.recyclerView)}", SignedIn.box(page.recyclerView).top < 300) // right below the level bar
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920, at which the app's own layouts run too
    fun continueStudyingShowsForALessonOnPageTwoAndItsTapScrollsToIt() {
        TestBackend.grantCamp(server, "13800006902", 501L)
        TestBackend.lastLesson(server, "13800006902", 8020L) // the 25th lesson: on page 2 of 20
        TestBackend.withCopies(server, 7005L, 20) {
            val page = readingCourses("13800006902")
            val jump = page.recyclerView.findViewById<TextView>(R.id.jump_button)
            assertTrue(jump.isShown)
            assertEquals("继续学习", jump.text.toString())
            SignedIn.fingerTap(jump) // loads pages 1 and 2
            SignedIn.waitFor { "第20课" in titles(page) }
            val list = page.recyclerView
            val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.titleText)?.text == "第20课" }
            assertTrue("${SignedIn.box(row)} in ${SignedIn.box(list)}", SignedIn.box(list).contains(SignedIn.box(row))) // shown whole
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920, at which the app's own layouts run too
    fun theAddTeacherReminderOpensItsPageAndClosesAndAStartCardsReminderSwitchBringsTheCalendarPermissionTip() {
        TestBackend.grantCamp(server, "13800006903", 503L)
        val page = readingCourses("13800006903", "6")
        SignedIn.waitFor { page.recyclerView.findViewById<View>(R.id.remindSwitch) != null && page.addTeacherContainer.isShown } // the start card of camp 503; the backend's reminder
        val activity = page.root.context as FragmentActivity
        SignedIn.layOut(activity)
        SignedIn.freshTap()
        SignedIn.fingerTap(SignedIn.withWords(page.addTeacherContainer, "添加老师").single())
        val course = Robolectric.buildActivity(CourseActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        assertTrue(QHttpClient.getSync(shadowOf(webView(course.window.decorView)!!).lastLoadedUrl, null)!!.body!!.string().contains("<title>添加老师</title>"))
        SignedIn.freshTap()
        SignedIn.fingerTap(page.addTeacherCloseBtn)
        assertFalse(page.addTeacherContainer.isShown) // the reminder gone, its words and close mark with it
        SignedIn.layOut(activity)
        val switch = page.recyclerView.findViewById<View>(R.id.remindSwitch)
        assertTrue(switch.isShown && SignedIn.inWindow(SignedIn.box(switch)))
        SignedIn.freshTap()
        SignedIn.fingerTap(switch)
        assertTrue(activity.supportFragmentManager.findFragmentByTag("PermissionCalendarDialog")?.isAdded == true)
    }

    @Test
    fun anUnknownCourseTypeShowsTheErrorViewsWordsAndATapRetries() {
        SignedIn.user(server, "13800000006")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SchemaController.openUrl(from, "qimiaoenglish://mainapp/classlist?businesstype=99") // no lessons of that type: a failed load
        val activity = Robolectric.buildActivity(MyCourseActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        val page = RefreshListBinding4.bind(activity.supportFragmentManager.fragments.first { it is MyCourseFragment }.requireView())
        SignedIn.waitFor { page.errorLayout.root.isShown }
        SignedIn.layOut(activity)
        val words = page.errorLayout.retryBtn
        assertEquals("加载失败，请重试", words.text.toString())
        assertTrue("${words.isShown} ${words.width}x${words.height}", words.isShown && words.width > 0 && words.height > 0)
        words.performClick() // loads again, and fails again
        assertFalse(page.errorLayout.root.isShown)
        SignedIn.waitFor { page.errorLayout.root.isShown }
        assertTrue(words.isShown)
    }
}
