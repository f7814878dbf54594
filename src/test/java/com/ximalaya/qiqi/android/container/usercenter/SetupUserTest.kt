/*
 * Checks that the set-up-user screen saves gender, nickname and birthday for a signed-in user on
 * the local backend, reading the results back through UserInfoRepository. The screen is opened
 * from a plain FragmentActivity and tapped through three steps. After each step the test polls
 * until the backend reflects that step before going on. The birthday is set by firing the first
 * NumberPicker's listener directly, and the account is logged out after every test.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.NumberPicker
import androidx.fragment.app.FragmentActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.userCenter.SetupUserActivity
import com.ximalaya.qiqi.android.repository.UserInfoRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import java.util.concurrent.TimeUnit

/** The set-up-user screen: gender, name and a birthday chosen on the date picker are saved on the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class SetupUserTest {
    companion object {
        /**
         * This is lateinit and assigned in startLocalBackend. The test hands it to SignedIn.user
         * to sign a number in.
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
        // Logging out after each test keeps this test's account from carrying over into the next
        // one.
        account2.AccountManager.getInstance().logout()
    }

    /**
     * Walks the view tree depth-first and collects NumberPickers in child order. A picker is
     * returned alone without looking inside it, and any other view that is not a group yields an
     * empty list, so first() gives the first picker in layout order.
     */
    private fun pickers(v: View): List<NumberPicker> =
        (v as? NumberPicker)?.let { listOf(it) } ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { pickers(g.getChildAt(it)) } } ?: emptyList()

    @Test
    fun genderNameAndPickedBirthdayAreSaved() {
        SignedIn.user(server, "13800000005")
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // start only asks `from` to launch the screen. The intent is then taken from the shadow,
        // so the activity is built with exactly the extras that start set.
        SetupUserActivity.start(from, null)
        val activity = Robolectric.buildActivity(SetupUserActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()

        // Each step sends all three answers, those not given yet as empty; as a user takes a moment
        // on each step, a step's answers reach the backend before the next step's are sent.
        activity.findViewById<View>(R.id.avatarM).performClick()
        // 300 ms of looper time lets the work posted by the gender tap run before the wait begins.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
        // Polls until the backend reports "boy", the value chosen by tapping avatarM.
        SignedIn.waitFor { UserInfoRepository.getUserInfo().blockingFirst().sex == "boy" }
        activity.findViewById<EditText>(R.id.phoneNumET).setText("豆豆")
        activity.findViewById<View>(R.id.avatarStep2).performClick()
        ShadowLooper.idleMainLooper()
        SignedIn.waitFor { UserInfoRepository.getUserInfo().blockingFirst().nickname == "豆豆" }
        // Takes the first picker found inside step 3's frame.
        val year = pickers(activity.findViewById(R.id.step3FrameLayout)).first()
        // Reports a change from 2018 to 2019 straight to the listener, as a scroll would, without
        // moving the picker itself.
        shadowOf(year).onValueChangeListener.onValueChange(year, 2018, 2019) // the year column of the picker
        activity.findViewById<View>(R.id.avatarStep3).performClick()

        // The screen finishes only once the last step is done, so waiting on isFinishing also
        // covers the final save.
        SignedIn.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val info = UserInfoRepository.getUserInfo().blockingFirst()
        // The year 2019 comes from the listener call above. The month and day 08-01 come from
        // picker values this test never touched.
        assertEquals(listOf("豆豆", "boy", "2019-08-01"), listOf(info.nickname, info.sex, info.birthday))
    }
}
