package com.ximalaya.qiqi.android.container.navigation.extend.group

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.descendants
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DetailScreenBinding
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.guidance.GuidanceFragment
import com.ximalaya.qiqi.android.container.guidance.viewmodel.GuiDanceViewModel
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.dashboard.course.CourseActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughLandActivity
import com.ximalaya.qiqi.android.container.navigation.mine.LevelActivity
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.GameLessonBean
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.vallefen.javascript.AppActivity
import server.LocalServer
import server.TestBackend

/** The reading course's lesson route (version 3): the backend's lessons of the level, a paid lesson locked for an unpaid user, an owned one starting the course engine, and the study guide for a user the backend marks. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CourseGroupTest {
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

    /** Signs the user in and opens the reading course's land page, as the app's route does; not yet created. */
    private fun landOf(mobile: String): ActivityController<BreakThroughLandActivity> {
        SignedIn.user(server, mobile)
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        Navigator.toBckLessonList(host, null)
        return Robolectric.buildActivity(BreakThroughLandActivity::class.java, shadowOf(host).nextStartedActivity)
    }

    private fun findList(view: View): RecyclerView? = when {
        view is RecyclerView && view.adapter is BreakThroughLandGroupAdapter -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findList(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun theLevelsLessonsShowAndAPaidOneOpensThePurchasePageForAnUnpaidUser() {
        val activity = landOf("13800000001").setup().get()
        val fragment = activity.supportFragmentManager.fragments.first { it is BreakThroughLandGroupFragment }
        val adapter = findList(fragment.requireView())!!.adapter as BreakThroughLandGroupAdapter
        SignedIn.waitFor { adapter.data.any { it.itemType == 0 } }
        val lessons = adapter.data.filter { it.itemType == 0 }.map { it.data as GameLessonBean }
        assertEquals(listOf("认识字母 A", "认识字母 B", "颜色单词"), lessons.map { it.lessonTitle })
        assertEquals(listOf(true, false, false), lessons.map { it.unLocked })
        assertEquals(listOf(false, false, false), lessons.map { it.purchased }) // a free lesson is not bought

        SignedIn.waitFor { com.ximalaya.qiqi.android.model.StoreManager.deduceUserByOrderRet().value != null }
        SignedIn.freshTap()
        adapter.onCourseClickListener(lessons[1]) // a tap on the locked lesson's card
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, next.component!!.className)
        assertTrue(next.getStringExtra("URL")!!.endsWith("/gatekeeper/xmkp-ort-h5/campSale"))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnAnOwnersLessonStartsTheCourseEngine() {
        TestBackend.grantCamp(server, "13800007901", 501L) // no user of the data set owns a camp
        val activity = landOf("13800007901").setup().get()
        val list = findList(activity.supportFragmentManager.fragments.first { it is BreakThroughLandGroupFragment }.requireView())!!
        SignedIn.waitFor { (list.adapter as BreakThroughLandGroupAdapter).data.any { it.itemType == 0 } && StoreManager.deduceUserByOrderRet().value?.hasBuyThreeCamp == true }
        list.scrollToPosition((list.adapter as BreakThroughLandGroupAdapter).data.indexOfFirst { (it.data as? GameLessonBean)?.lessonId == "7002" })
        SignedIn.layOut(activity)
        SignedIn.freshTap()
        SignedIn.freshLaunch()
        SignedIn.fingerTap((0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tvTitle).text == "认识字母 B" })
        assertCourseEngineStarts(activity)
    }

    @Test
    fun aUserTheBackendMarksGetsTheStudyGuide() {
        TriggerManager.clear()
        TriggerManager.setTriggerCallbackConditionNum(0) // no pop-up condition left over from other tests
        val land = landOf("13800000003").create()
        var guide: Fragment? = null // once shown: the guide closes itself when its voices have played, and Kipper's breathing bubble runs the test clock on
        land.get().supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) { if (f is GuidanceFragment) guide = f }
        }, true)
        land.start().postCreate(null).resume().visible()
        SignedIn.waitFor { guide != null }
        assertTrue(guide is GuidanceFragment)
    }

    @Test
    fun theGuidesVoiceThatTheRoutePlaysIsReleasedWhenTheRouteCloses() {
        TriggerManager.clear()
        TriggerManager.setTriggerCallbackConditionNum(0) // no pop-up condition left over from other tests
        TestBackend.withGuideStep3(server) {
            val land = landOf("13800000003").setup()
            val guide = ViewModelProvider(land.get())[GuiDanceViewModel::class.java]
            SignedIn.waitFor(600) { guide.stringData.value != null } // the guide's third step hands its voice to the route, which plays it
            assertEquals(1, volumeListeners())
            land.pause().stop().destroy()
        }
        assertEquals(0, volumeListeners()) // no player is left holding the audio system
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun aFingerOnAddTeacherOpensItsPageAndItsCloseHidesTheCard() {
        val activity = landOf("13800000001").setup().get()
        val title = activity.findViewById<View>(R.id.detail_title)
        val retry = activity.findViewById<View>(R.id.retryBtn) // 加载失败，请重试, shown until the lessons come
        SignedIn.waitFor { title.hasOnClickListeners() && !retry.isShown } // once the backend's add-teacher and lesson answers are in
        SignedIn.layOut(activity)
        SignedIn.freshTap()
        SignedIn.fingerTap(title)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(CourseActivity::class.java.name, next.component!!.className) // the app's web screen, with the backend's page
        assertTrue(QHttpClient.getSync(next.getStringExtra("URL")!!, null)!!.body!!.string().contains("<title>添加老师</title>"))
        val close = activity.findViewById<View>(R.id.dialog_close)
        SignedIn.fingerTap(close)
        assertFalse(title.isShown || close.isShown) // neither 添加老师 nor the close stays
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun kipperAndItsBubbleShowWhereTheBackendOffersThem() {
        val activity = landOf("13800000001").setup().get()
        val page = DetailScreenBinding.bind(activity.supportFragmentManager.fragments.first { it is BreakThroughLandGroupFragment }.requireView())
        SignedIn.waitFor { page.footerLayout.isShown }
        SignedIn.layOut(activity)
        assertTrue(page.fifthIcon.isShown && SignedIn.inWindow(SignedIn.box(page.fifthIcon))) // Kipper
        assertEquals("先做个小测试吧", page.footerTextView.text.toString()) // its bubble's words, shown within the window
        assertTrue(page.footerTextView.isShown && SignedIn.inWindow(SignedIn.box(page.footerTextView)))
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun theCardsWordsLieApartAndAFingerOnTheLevelBarOpensTheLevelList() {
        val activity = landOf("13800000001").setup().get()
        val list = findList(activity.supportFragmentManager.fragments.first { it is BreakThroughLandGroupFragment }.requireView())!!
        SignedIn.waitFor { (list.adapter as BreakThroughLandGroupAdapter).data.any { it.itemType == 0 } }
        SignedIn.layOut(activity)
        assertCardWordsApart(list)
        SignedIn.freshTap()
        SignedIn.fingerTap(activity.findViewById(R.id.footer))
        assertEquals(LevelActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }
}

/** The screen that [from] opened last (itself or through the app) is the course engine's, and its engine starts on the English lessons' package. */
internal fun assertCourseEngineStarts(from: Activity) {
    val started = shadowOf(from).nextStartedActivity ?: shadowOf(from.application).nextStartedActivity
    val course = Robolectric.buildActivity(Class.forName(started.component!!.className).asSubclass(AppActivity::class.java), started).setup().get()
    val error = { course.supportFragmentManager.findFragmentByTag("ort_error_dialog") } // 加载失败 / 稍后再来 / 再试一次
    SignedIn.waitFor { XMCCManager.getInstance().getHotUpdateVersion("QMEnglish") != null || error() != null }
    assertNull(error())
    assertEquals("1.0.0", XMCCManager.getInstance().getHotUpdateVersion("QMEnglish"))
}

/** The players alive in the app: each listens for the system's volume changes until it is released. */
internal fun volumeListeners() = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.count { it.intentFilter.hasAction("android.media.VOLUME_CHANGED_ACTION") }

/** The shown words of each card of the list lie apart, none over another. */
internal fun assertCardWordsApart(list: RecyclerView) {
    for (card in (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }) {
        val words = card.descendants.filter { it is TextView && it.isShown && it.text.isNotEmpty() }.map { SignedIn.box(it) }.toList()
        SignedIn.assertApart(words)
    }
}
