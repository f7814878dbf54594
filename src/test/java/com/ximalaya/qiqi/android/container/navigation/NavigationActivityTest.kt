/*
 * Robolectric tests of NavigationActivity once a user is signed in through SignedIn against a
 * local backend, which the class starts once. Each test signs in before it builds the activity. It
 * then drives the screen through the bottom navigation, finger taps or started intents, and waits
 * on fragments looked up by tag. Between tests the player is released and the account singleton is
 * logged out, so no test starts with another's player or account.
 */
package com.ximalaya.qiqi.android.container.navigation

import android.content.ComponentName
import android.view.View
import android.view.ViewGroup
import app.ui.binding.ButtonTitleBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.ximalaya.qiqi.android.container.navigation.audio.player.AudioPlayerActivity
import com.ximalaya.qiqi.android.container.navigation.study.StudyGuidanceFragment
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.tool.PlayTools
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService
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
import server.LocalServer

/** The main screen after a logged-in start: its tabs, the backend's launch tab, and the device limit. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class NavigationActivityTest {
    companion object {
        /**
         * Shared by every test; SignedIn reads SMS codes from it.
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
        // Released before the sign-out because the mini-player test binds a player service and
        // plays a track.
        XmPlayerManager.release()
        account2.AccountManager.getInstance().logout()
    }

    @Test
    fun theBackendsLaunchTabOpensThenTheTabsSwitch() {
        SignedIn.user(server, "13800000002") // the backend keeps the reading tab as this user's launch tab
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        // The wait returns silently on timeout; the assertion below reports the failure, and its
        // !! fails if the fragment was never made.
        SignedIn.waitFor { fm.findFragmentByTag("BookFragmentFlutter")?.isVisible == true }
        assertTrue(fm.findFragmentByTag("BookFragmentFlutter")!!.isVisible)
        // Passes when the fragment is missing or hidden.
        assertTrue(fm.findFragmentByTag("StudyFragmentFlutter")?.isVisible != true) // made and hidden, or never made

        val navView = activity.findViewById<BottomNavigationView>(R.id.navigation_view)
        // Setting selectedItemId runs the same selection path as a tap on the item.
        navView.selectedItemId = R.id.mine
        SignedIn.waitFor { fm.findFragmentByTag("MineFragmentFlutter")?.isVisible == true }
        // A tab switch hides the previous tab's fragment instead of removing it.
        assertTrue(fm.findFragmentByTag("BookFragmentFlutter")!!.isHidden)
        navView.selectedItemId = R.id.expand
        SignedIn.waitFor { fm.findFragmentByTag("ExpandFragmentFlutter")?.isVisible == true }
        assertTrue(fm.findFragmentByTag("MineFragmentFlutter")!!.isHidden)
        assertEquals(R.id.expand, navView.selectedItemId)
    }

    @Test
    fun signInsOnTooManyOtherDevicesShowTheLimitDialogWhoseButtonSignsOut() {
        SignedIn.user(server, "13800000001")
        // Each login is a full send, verify and quick-login exchange; the uid and token it returns
        // are unused here.
        repeat(3) { SignedIn.passportLogin(server, "13800000001") } // the account signs in on three more devices
        // The screen checks the sign-in state when it resumes.
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        SignedIn.waitFor { fm.findFragmentByTag("DeviceLoginLimitDialog") != null }
        val dialog = fm.findFragmentByTag("DeviceLoginLimitDialog") as CommonDialog
        val binding = ButtonTitleBinding.bind(dialog.contentView!!)
        assertEquals("on too many devices", binding.titleView.text.toString())
        // Showing the dialog does not sign out; the account stays until the button is pressed.
        assertFalse(account2.AccountManager.getInstance().currentAccount == null)

        binding.button.performClick()
        // The sign-out may finish in posted work, so the looper is pumped before the check.
        SignedIn.waitFor { account2.AccountManager.getInstance().currentAccount == null }
        assertNull(account2.AccountManager.getInstance().currentAccount)
    }

    @Test
    fun theStudyGuidanceGoesThroughItsTwoStepsAndBackToTheStudyTab() {
        SignedIn.user(server, "13800000001")
        val controller = Robolectric.buildActivity(NavigationActivity::class.java).setup()
        val activity = controller.get()
        val fm = activity.supportFragmentManager
        // Starting on the mine tab makes the later arrival on the study tab a real switch.
        activity.findViewById<BottomNavigationView>(R.id.navigation_view).selectedItemId = R.id.mine
        // As the guidance trigger shows it.
        StudyGuidanceFragment.show3(fm)
        SignedIn.waitFor { fm.findFragmentByTag("StudyGuidanceFragment")?.isResumed == true }
        val guidance = fm.findFragmentByTag("StudyGuidanceFragment") as StudyGuidanceFragment
        assertTrue(Store.Config.studyGuidanceShowed)

        // Clears the click guard's shared last-click time so the click below is not dropped.
        SignedIn.freshTap()
        // The first click shows the second image and starts an activity whose TYPE_GO extra is
        // checked.
        guidance.getBinding().container.performClick()
        assertTrue(guidance.getBinding().secondImage.isVisible)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("8", next.getStringExtra("TYPE_GO"))
        // The started intent is delivered back to this same activity as a new intent, which should
        // switch it to the study tab.
        controller.newIntent(next)
        SignedIn.waitFor { fm.findFragmentByTag("StudyFragmentFlutter")?.isVisible == true }
        assertTrue(fm.findFragmentByTag("MineFragmentFlutter")!!.isHidden)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun withTheSystemsNotificationsOffAFingerOnThePromptsButtonOpensTheirSettings() {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        // With notifications off, the screen queues the prompt dialog this test taps.
        shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).setNotificationsEnabled(false)
        com.talreto.common.android.lib.tools.trigger.TriggerManager.clear() // a new process's queue: no dialog of an earlier test holds it
        SignedIn.user(server, "13800000001")
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        var button: View? = null
        SignedIn.waitFor {
            // Takes the button from the first CommonDialog whose view holds an actionButton; the
            // var is set inside the lambda.
            button = activity.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().firstNotNullOfOrNull { it.view?.findViewById<View>(R.id.actionButton) }
            button != null
        }
        SignedIn.fingerTap(button!!)
        // Drains every started intent until none is left, so the settings screen is found even if
        // it is not the first one started.
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.map { it.action }.toList()
        assertTrue(started.toString(), "android.settings.APP_NOTIFICATION_SETTINGS" in started)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a phone's 1080x1920
    fun theMiniPlayerOfTheLastPlayedTrackShowsOnTheExpandTabAndHidesOnTheStudyTab() {
        SignedIn.user(server, "13800000001")
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(XmPlayerService::class.java).create().get()
        // The created service's binder is handed back for any bindService to it, so the player
        // connects inside the test.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, XmPlayerService::class.java), service.onBind(null))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        AudioPlayerActivity.start(host, 301L, trackId = 40002L) // a track played on the player screen
        // Builds the player screen from the intent that start() issued on the host.
        Robolectric.buildActivity(AudioPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup()
        SignedIn.waitFor { PlayTools.getLastPlayTrack() != null }
        val activity = Robolectric.buildActivity(NavigationActivity::class.java).setup().get()
        // The mini-player is captured before the tab taps, so both checks look at the same view.
        val miniPlayer = activity.findViewById<ViewGroup>(R.id.miniPlayerContainer).getChildAt(0)
        // fingerTap hit-tests through the window, so the views need real positions first.
        SignedIn.layOut(activity)
        SignedIn.freshTap()
        SignedIn.fingerTap(activity.findViewById(R.id.expand))
        // Lays the window out again after the tab change.
        SignedIn.layOut(activity)
        // isShown also requires every ancestor to be visible.
        assertTrue(miniPlayer.isShown)
        SignedIn.fingerTap(activity.findViewById(R.id.study))
        assertFalse(miniPlayer.isShown)
    }
}
