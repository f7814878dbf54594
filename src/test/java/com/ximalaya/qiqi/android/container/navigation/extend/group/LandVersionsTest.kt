package com.ximalaya.qiqi.android.container.navigation.extend.group

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.guidance.viewmodel.GuiDanceViewModel
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseActivity
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseWebFragment
import com.ximalaya.qiqi.android.container.navigation.extend.ExtendItem
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughLandActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughLandAdapter
import com.ximalaya.qiqi.android.container.navigation.extend.land.WebViewLandActivity
import com.ximalaya.qiqi.android.container.navigation.mine.LevelActivity
import com.ximalaya.qiqi.android.container.navigation.mine.LevelFragmentFlutter
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.GameLessonBean
import com.ximalaya.qiqi.android.model.info.UserStatusInfo
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.airbnb.lottie.LottieAnimationView
import io.flutter.plugin.common.MethodCall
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import server.LocalServer
import server.TestBackend

/** The reading course's ranked (3.1) and extra (4) lesson routes open their own pages, each listing the level's lessons with only the free one open. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LandVersionsTest {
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
        SignedIn.freshTap()
    }

    private fun findList(view: View, adapter: Class<*> = BreakThroughLandGroupAdapter::class.java): RecyclerView? = when {
        view is RecyclerView && adapter.isInstance(view.adapter) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it), adapter) }
        else -> null
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as wide as on the device: the task's name takes two lines
    fun versions31And4ListTheLevelsLessons() {
        SignedIn.user(server, "13800000001")
        for ((version, page) in listOf("31" to BreakThroughLandGroupFragmentV31::class.java, "4" to BreakThroughLandGroupFragmentV4::class.java)) {
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            Navigator.toBckLessonList(host, Bundle().apply { putString("bckVersion", version) })
            val activity = Robolectric.buildActivity(BreakThroughLandActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            val fragment = activity.supportFragmentManager.fragments.first { page.isInstance(it) }
            val list = findList(fragment.requireView())!!
            val adapter = list.adapter as BreakThroughLandGroupAdapter
            SignedIn.waitFor { adapter.data.any { it.itemType == 0 } }
            val lessons = adapter.data.filter { it.itemType == 0 }.map { it.data as GameLessonBean }
            assertEquals(listOf(true, false, false), lessons.map { it.unLocked })
            SignedIn.layOut(activity)
            assertCardWordsApart(list)
        }
    }

    /** The land screen of this version, opened by its lesson route for the user of this mobile and laid out. */
    private fun landController(version: String, mobile: String = "13800000001"): ActivityController<BreakThroughLandActivity> {
        SignedIn.user(server, mobile)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Navigator.toBckLessonList(host, Bundle().apply { putString("bckVersion", version) })
        val land = Robolectric.buildActivity(BreakThroughLandActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        val lessons = findList(land.get().window.decorView, if (version == "2") BreakThroughLandAdapter::class.java else BreakThroughLandGroupAdapter::class.java)!!.adapter!!
        SignedIn.waitFor { // the backend's answers: the lessons, the add-teacher card's (it gives the card its listener) and, on 3.1, Kipper's with its Lottie file
            lessons.itemCount > 0 && listOf(R.id.detail_title, R.id.addTeacherIv).mapNotNull { land.get().findViewById<View>(it) }.all { it.hasOnClickListeners() } &&
                (version != "31" || land.get().findViewById<LottieAnimationView>(R.id.kipperAnimView).composition != null)
        }
        SignedIn.layOut(land.get())
        SignedIn.freshTap()
        return land
    }

    private fun landScreen(version: String, mobile: String = "13800000001") = landController(version, mobile).get()

    @Test
    fun theGuidesVoiceThatVersion31PlaysIsReleasedWhenItCloses() {
        TriggerManager.clear()
        TriggerManager.setTriggerCallbackConditionNum(0) // no pop-up condition left over from other tests
        TestBackend.withGuideStep3(server) {
            val land = landController("31", "13800000003")
            val guide = ViewModelProvider(land.get())[GuiDanceViewModel::class.java]
            SignedIn.waitFor(600) { guide.stringData.value != null } // the guide's third step hands its voice to the page, which plays it
            assertEquals(1, volumeListeners())
            land.pause().stop().destroy()
        }
        assertEquals(0, volumeListeners()) // no player is left holding the audio system
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnTheAddTeacherCloseTakesTheCardAwayAndOneOnBackClosesVersion31() {
        val activity = landScreen("31")
        assertTrue(activity.findViewById<View>(R.id.addTeacherIv).isShown) // the backend's add-teacher card
        SignedIn.fingerTap(activity.findViewById(R.id.addTeacherCloseIv))
        assertFalse(activity.findViewById<View>(R.id.addTeacherIv).isShown)
        SignedIn.fingerTap(activity.findViewById(R.id.backIv))
        SignedIn.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as wide as on the device
    fun aFailedLessonLoadOfVersions2And3ShowsItsRetryApartFromTheAddTeacherCardAndAFingerOnItLoadsTheLessons() {
        SignedIn.user(server, "13800000001")
        for ((version, route) in listOf("2" to "/lesson/queryLessonListV2", "" to "/lesson/queryLessonListV3")) { // "": version 3
            TestBackend.holdPage(server, route, 1, 0, 500) // the lessons' first load fails
            val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            Navigator.toBckLessonList(host, Bundle().apply { putString("bckVersion", version) })
            val activity = Robolectric.buildActivity(BreakThroughLandActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            SignedIn.waitFor { // the failed load (it hides the lessons' content), the add-teacher card's answer (its listener) and version 3's Kipper above the retry
                !activity.findViewById<View>(R.id.content_layout).isShown && activity.findViewById<View>(R.id.detail_title).hasOnClickListeners() && (version == "2" || activity.findViewById<View>(R.id.fifth_icon).isShown)
            }
            SignedIn.layOut(activity)
            SignedIn.freshTap()
            val retry = activity.findViewById<View>(R.id.retryBtn) // 加载失败，请重试
            assertTrue(retry.isShown && activity.findViewById<View>(R.id.detail_title).isShown && SignedIn.inWindow(SignedIn.box(retry)))
            SignedIn.assertApart(listOf(SignedIn.box(retry)), listOf(R.id.detail_title, R.id.dialog_close).map { SignedIn.box(activity.findViewById(it)) })
            SignedIn.fingerTap(retry)
            SignedIn.waitFor { !retry.isShown }
            assertFalse(retry.isShown) // the lessons came
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnTheLevelBarOfVersion2OpensTheLevelPageWhoseChoiceOfLevel2ReloadsItsLessonsAndTitle() {
        val land = landController("2")
        val activity = land.get()
        SignedIn.fingerTap(activity.findViewById(R.id.footer))
        chooseLevel2(land)
        val adapter = findList(activity.window.decorView, BreakThroughLandAdapter::class.java)!!.adapter as BreakThroughLandAdapter
        val titles = { adapter.data.mapNotNull { (it.data as? GameLessonBean)?.lessonTitle } }
        SignedIn.waitFor { titles() == listOf("数字歌", "动物朋友") }
        assertEquals(listOf("数字歌", "动物朋友"), titles())
        assertEquals("第二级", activity.findViewById<TextView>(R.id.price_text_detail_page).text.toString())
    }

    /** On the level page that [land] opened last, the choice of level 2 (the page's setLevel, as it sends it: an Int code and its name), and back to [land]. */
    private fun chooseLevel2(land: ActivityController<BreakThroughLandActivity>) {
        val next = shadowOf(land.get()).nextStartedActivity
        assertEquals(LevelActivity::class.java.name, next?.component?.className)
        land.pause()
        val levelPage = Robolectric.buildActivity(LevelActivity::class.java, next).setup()
        land.stop()
        (levelPage.get().supportFragmentManager.fragments.first { it is LevelFragmentFlutter } as LevelFragmentFlutter).onFlutterMethodCall(
            MethodCall("clickEvent", mapOf("pageName" to "", "clickElement" to "setLevel", "data" to mapOf("levelCode" to 2, "levelName" to "第二级"))), SignedIn.ignored)
        levelPage.pause() // back to the land screen
        land.restart().start().resume()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnTheAddTeacherCloseOfVersion2HidesItsWordsAndClose() {
        val activity = landScreen("2")
        val title = activity.findViewById<View>(R.id.detail_title)
        val close = activity.findViewById<View>(R.id.dialog_close)
        assertTrue(title.isShown && title.hasOnClickListeners()) // the card, for a user without the teacher
        SignedIn.fingerTap(close)
        assertFalse(title.isShown || close.isShown) // neither 添加老师 nor the close stays
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnTheLevelControlOfVersion4OpensTheLevelListWhoseChoiceOfLevel2ReloadsItAndItsUnitCardsWordsLieApart() {
        val screen = landController("4")
        SignedIn.fingerTap(screen.get().findViewById(R.id.levelListIv))
        val next = shadowOf(screen.get()).nextStartedActivity
        assertEquals(200, QHttpClient.getSync(next.getStringExtra("URL")!!, null)!!.code) // a page of the backend
        screen.pause().stop()
        val page = Robolectric.buildActivity(CourseActivity::class.java, next).setup().get()
        (page.supportFragmentManager.findFragmentById(R.id.student_home_course_fl) as CourseWebFragment).commonJsInterface
            .setBckLevel("""{"levelCode": "2", "levelName": "第二级"}""") // the page's choice
        SignedIn.waitFor { page.isFinishing }
        assertTrue(page.isFinishing)
        screen.start().resume()
        val adapter = findList(screen.get().window.decorView)!!.adapter as BreakThroughLandGroupAdapter
        SignedIn.waitFor { adapter.data.any { (it.data as? GameLessonBean)?.lessonId == "7004" } }
        assertEquals(listOf("7004", "7005"), adapter.data.mapNotNull { (it.data as? GameLessonBean)?.lessonId }) // 数字歌, 动物朋友
        assertEquals("第二级", screen.get().findViewById<TextView>(R.id.levelTitleTv).text.toString())
        assertFalse(screen.get().findViewById<View>(R.id.countdownTv).isShown) // level 2 has no presale: no 3天后开课
        SignedIn.layOut(screen.get())
        val list = findList(screen.get().window.decorView)!!
        assertTrue((0 until list.childCount).any { list.getChildAt(it).findViewById<View>(R.id.clTaskGroup)?.isShown == true }) // 预习已完成, its camp's start date
        assertCardWordsApart(list)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnAnOwnersLessonOfVersion4StartsTheCourseEngine() {
        TestBackend.grantCamp(server, "13800007902", 501L) // no user of the data set owns a camp
        assertCourseEngineStarts(tapLesson("4", "13800007902") { it.hasBuyFourCamp == true }.get())
    }

    /** The land screen of this version for the user of this mobile, once its order answer is [ordered], with a finger on its [lesson], by default 认识字母 B (7002). */
    private fun tapLesson(version: String, mobile: String, lesson: String = "7002", ordered: (UserStatusInfo) -> Boolean = { true }): ActivityController<BreakThroughLandActivity> {
        val land = landController(version, mobile)
        val activity = land.get()
        SignedIn.waitFor { StoreManager.deduceUserByOrderRet().value?.let(ordered) == true }
        val list = findList(activity.window.decorView, if (version == "2") BreakThroughLandAdapter::class.java else BreakThroughLandGroupAdapter::class.java)!!
        val at = (list.adapter as BaseMultiItemQuickAdapter<*, *>).data.indexOfFirst { ((it as ExtendItem).data as? GameLessonBean)?.lessonId == lesson }
        list.scrollToPosition(at)
        SignedIn.layOut(activity)
        SignedIn.freshLaunch()
        SignedIn.fingerTap(list.findViewHolderForAdapterPosition(at)!!.itemView)
        return land
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnAnOwnersLessonOfVersion2StartsTheCourseEngine() {
        TestBackend.grantCamp(server, "13800007903", 501L)
        val activity = tapLesson("2", "13800007903") { it.hasBuyNewCamp == true }.get()
        SignedIn.waitFor { shadowOf(activity.application).peekNextStartedActivity() != null } // after the backend's may-study answer
        assertCourseEngineStarts(activity)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnALessonOfVersion2OpensThePurchasePageForAUserWithoutTheCamp() {
        val next = shadowOf(tapLesson("2", "13800000001").get()).nextStartedActivity
        assertTrue(QHttpClient.getSync(next.getStringExtra("URL")!!, null)!!.body!!.string().contains("<title>购买课程</title>")) // the backend's sale page
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnThePreparationTaskOfVersion31OpensItsLandPage() {
        val activity = landScreen("31")
        val list = findList(activity.window.decorView)!!
        SignedIn.fingerTap((0 until list.childCount).map { list.getChildAt(it).findViewById<View>(R.id.clTaskCard) }.first { it.hasOnClickListeners() })
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewLandActivity::class.java.name, next.component!!.className)
        assertTrue(QHttpClient.getSync(next.getStringExtra("url")!!, null)!!.body!!.string().contains("<title>准备任务</title>"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun version31ShowsTheLevelsCountdownAndAFingerOnANotStartedLessonSaysSoAndLevel2ShowsNoCountdown() {
        TestBackend.grantCamp(server, "13800007904", 501L)
        val land = tapLesson("31", "13800007904", "7001") { it.hasBuyThreeOneCamp == true }
        val activity = land.get()
        assertEquals("课程尚未开始", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.findViewById<View>(R.id.countdownLayout).isShown)
        assertEquals("3天后开课", activity.findViewById<TextView>(R.id.countdownTv).text.toString())
        SignedIn.freshTap()
        SignedIn.fingerTap(activity.findViewById(R.id.levelListIv))
        chooseLevel2(land)
        val adapter = findList(activity.window.decorView)!!.adapter as BreakThroughLandGroupAdapter
        SignedIn.waitFor { adapter.data.any { (it.data as? GameLessonBean)?.lessonId == "7004" } } // level 2's lessons
        assertFalse(activity.findViewById<View>(R.id.countdownTv).isShown) // level 2 has no presale: no 3天后开课
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnTodaysLimitedLessonOfVersion31ShowsTheNoticesWordsAndItsCardsWordsLieApartAndNoLaterCardKeepsThem() {
        TestBackend.grantCamp(server, "13800008322", 501L)
        TestBackend.withCopies(server, 7002L, 6) { // lessons after it (第1课 on), enough for its card to come back for one of them
            val activity = tapLesson("31", "13800008322", "7003") { it.hasBuyThreeOneCamp == true }.get() // 颜色单词, today's limit reached
            val list = findList(activity.window.decorView)!!
            assertCardWordsApart(list) // its title and 今日学习已达上限
            val notice = activity.supportFragmentManager.findFragmentByTag("CommonDialog") as DialogFragment
            assertEquals("今日学习已达上限", notice.requireView().findViewById<TextView>(R.id.message_text).text)
            list.scrollBy(3000, 0) // on to the last lessons
            SignedIn.layOut(activity)
            val limited = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<TextView>(R.id.tvLessonTime)?.run { isShown && text.isNotEmpty() } == true }
            assertEquals(listOf<CharSequence>(), limited.map { it.findViewById<TextView>(R.id.tvTitle).text })
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bubble's words as wide as on the device
    fun version31sKipperPlaysItsAnimationAndItsBubbleStandsClearOfBackAFingerOnThemOpensTheChatAndTheBubbleShowsOnceADay() {
        val activity = landScreen("31")
        val anim = activity.findViewById<LottieAnimationView>(R.id.kipperAnimView) // the backend's Lottie file, above Kipper
        SignedIn.waitFor { anim.composition != null }
        assertTrue(anim.isShown)
        assertNotNull(anim.composition)
        SignedIn.layOut(activity)
        val kipper = activity.findViewById<View>(R.id.kipperView)
        val words = activity.findViewById<TextView>(R.id.kipperTipTv)
        assertTrue(kipper.isShown && words.isShown)
        assertEquals("来和我聊聊吧", words.text.toString()) // the backend's bubble for route 3.1
        SignedIn.assertApart(listOf(SignedIn.box(kipper), SignedIn.box(words)), listOf(SignedIn.box(activity.findViewById(R.id.backIv))))
        for (view in listOf(kipper, words)) {
            SignedIn.freshTap()
            SignedIn.fingerTap(view)
            assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("extra_route")!!.startsWith("/intelligence_chat"))
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get() // the same day, the same route again
        Navigator.toBckLessonList(host, Bundle().apply { putString("bckVersion", "31") })
        val again = Robolectric.buildActivity(BreakThroughLandActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        SignedIn.waitFor { again.findViewById<View>(R.id.kipperView).isShown } // the backend's Kipper answer, which also decides the bubble
        assertTrue(again.findViewById<View>(R.id.kipperView).isShown)
        assertFalse(again.findViewById<View>(R.id.kipperPopLayout).isShown) // its bubble once a day
    }
}
