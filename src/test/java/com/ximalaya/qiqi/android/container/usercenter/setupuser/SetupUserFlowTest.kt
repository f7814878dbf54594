/*
 * Exercises SetupUserActivity of the setupuser package along two paths. A user marked shouldShow
 * gets the recommended-course fragment, and a purchase there ends unpaid. A user not marked is
 * sent home, and then goes through gender, name and birthday steps in a fragment added by hand.
 * signIn puts the backend's profile into StoreManager with the shouldShow flag set and clears the
 * class flag; signOut clears the account and the class flag after each test. pass() moves the
 * looper clock in 100 ms steps with short real sleeps, so network replies and timed polling
 * interleave, and it stops early once a condition holds.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.CourseConfigBean
import com.ximalaya.qiqi.android.repository.UserInfoRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.LocalServer
import java.util.concurrent.TimeUnit

/** The later set-up flow (setupuser): a new user's first meeting with the recommended course, and the gender, name and birthday steps. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class SetupUserFlowTest {
    companion object {
        /**
         * This is lateinit and is handed to SignedIn.user inside signIn.
         */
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
        // Resetting to null stops a value left by one test, such as false after the recommendation
        // path, from deciding the next test's screen.
        StoreManager.hasClasses().value = null
    }

    /** Signs [mobile] in with the server's profile in the store, marked [shouldShow]; classes not yet known. */
    private fun signIn(mobile: String, shouldShow: Boolean) {
        SignedIn.user(server, mobile)
        // Copies the backend's profile into the store but forces shouldShow, so the screen's
        // choice follows the argument rather than the backend's value.
        StoreManager.userInfo().value = UserInfoRepository.getUserInfo().blockingFirst().copy(shouldShow = shouldShow)
        // Null means classes are not known yet, so the screen has to find out; the first test then
        // sees the value become false.
        StoreManager.hasClasses().value = null
    }

    /** Lets [ms] of the fake clock pass on the main looper, in steps, while requests come back. */
    private fun pass(ms: Long, done: () -> Boolean = { false }) {
        // Integer division sets the step count: pass(8_500) runs 85 steps and pass(1_000) runs 10.
        // Any remainder under 100 ms is dropped, so pass(50) would run no steps at all.
        for (i in 0 until ms / 100) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // The real 20 ms sleep gives background request threads time to post their replies
            // before the next step.
            Thread.sleep(20)
            // The condition is checked only after each step, so the earliest stop comes after the
            // first 100 ms.
            if (done()) return
        }
    }

    @Test
    fun newUserWithoutClassesMeetsTheServersCourseWhoseOrderStaysUnpaid() {
        signIn("13800000041", shouldShow = true)
        val activity = Robolectric.buildActivity(SetupUserActivity::class.java).setup().get()
        // Waits until the fragment is resumed, not just added, so its view exists and its loading
        // has begun.
        SignedIn.waitFor { activity.supportFragmentManager.findFragmentByTag("FirstMeetingRecommendFragment")?.isResumed == true }
        val fragment = activity.supportFragmentManager.findFragmentByTag("FirstMeetingRecommendFragment") as FirstMeetingRecommendFragment
        // By this point the screen has looked up the user's classes and found none.
        assertEquals(false, StoreManager.hasClasses().value)
        // courseConfig is private, so reflection is used to read which course the server sent.
        val config = FirstMeetingRecommendFragment::class.java.getDeclaredField("courseConfig").apply { isAccessible = true }
        SignedIn.waitFor { config.get(fragment) != null }
        // The campID must match the course the local backend serves.
        assertEquals("3101", (config.get(fragment) as CourseConfigBean).campID)

        fragment.requireView().findViewById<View>(R.id.btnBuy).performClick()
        // After 8.5 s of looper time the order's status is still being polled, so nothing has been
        // started yet.
        pass(8_500)
        assertNull(shadowOf(activity).nextStartedActivity) // still asking the order's status
        // Within the next second the polling ends and home is started. Peeking rather than taking
        // leaves the intent pending for nextStartedActivity below.
        pass(1_000) { shadowOf(activity).peekNextStartedActivity() != null }
        val home = shadowOf(activity).nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, home.component?.className)
        // Home is opened with TYPE_GO "7" and is paired with the order-failure toast checked next.
        assertEquals("7", home.getStringExtra("TYPE_GO"))
        assertEquals(activity.getString(R.string.ares_kaike_order_fail), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun genderNameAndBirthdayAreSavedThenTheUserGoesHome() {
        signIn("13800000042", shouldShow = false)
        val activity = Robolectric.buildActivity(SetupUserActivity::class.java).setup().get()
        // With shouldShow false, the activity starts home right away. The setup fragment is then
        // added with commitNow so its views exist synchronously for the steps below.
        assertEquals(NavigationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        activity.supportFragmentManager.beginTransaction().add(R.id.fg_container, SetupUserFragment()).commitNow()

        activity.findViewById<View>(R.id.boyView).performClick()
        // 500 ms lets the gender request go out before the name step sends its answers.
        pass(500)
        activity.findViewById<EditText>(R.id.phoneNumET).setText("豆豆")
        activity.findViewById<View>(R.id.avatarStep2).performClick()
        // Stops as soon as step 3 becomes visible, or after 3 s at most.
        pass(3_000) { activity.findViewById<View>(R.id.step3).visibility == View.VISIBLE }
        val year = activity.findViewById<NumberPicker>(R.id.np_year)
        val month = activity.findViewById<NumberPicker>(R.id.np_month)
        // The new value 4 is three rows past the hint at position 1, which gives month 3 and the
        // "-03-" in the saved birthday.
        shadowOf(month).onValueChangeListener.onValueChange(month, 1, 4) // March (position 1 is the hint)
        // The listener receives 2019 as the new value, and that row stands for the year 2018
        // expected below.
        shadowOf(year).onValueChangeListener.onValueChange(year, 2018, 2019) // the row after the hint: 2018
        activity.findViewById<View>(R.id.avatarStep3).performClick()

        // Saving the last step leads home. Peeking leaves that start pending for the assertion on
        // the next line.
        pass(3_000) { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(NavigationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        val saved = UserInfoRepository.getUserInfo().blockingFirst()
        // The day was never chosen, so "01" comes from the default.
        assertEquals(listOf("豆豆", "boy", "2018-03-01"), listOf(saved.nickname, saved.sex, saved.birthday))
        // The birthday must also be written to the local store, not only to the backend.
        assertEquals("2018-03-01", StoreManager.userInfo().value?.birthday)
    }
}
