/*
 * Runs a new user from phone login, through the profile page and the first-entry guide, to the
 * main screen, all against a local backend with login encryption and MMKV shadowed. Each screen is
 * built from the intent the previous screen started, and open() first checks that this intent
 * targets the expected class. Every asynchronous step is awaited: the SMS code, the code field,
 * and each started intent. The guide's completion is triggered by calling its Flutter method
 * handler directly. The last check is that the main screen shows the tab the guide chose.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import com.ximalaya.qiqi.android.container.await
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.mine.UserInfoActivity
import com.ximalaya.qiqi.android.container.usercenter.LoginActivity
import com.ximalaya.ting.android.loginservice.ShadowLoginEncryptUtil
import io.flutter.plugin.common.MethodCall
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

/** A new user signs in by phone, names the child on the profile page, meets the first-entry guide and goes on. */
@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [account2.ShadowMMKV::class, ShadowLoginEncryptUtil::class],
    instrumentedPackages = ["com.tencent.mmkv", "com.ximalaya.ting.android.loginservice"]
)
class FirstEntryGuideTest {
    companion object {
        /**
         * This is lateinit and is read by the test to fetch the SMS code the backend issued.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    private inline fun <reified A : Activity> open(intent: Intent): A {
        // If the previous screen started something else, this fails and shows the intent's class
        // name. Otherwise the activity is built from that same intent, so its extras reach it.
        assertEquals(A::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    @Test
    fun aNewUserMeetsTheGuideAndGoesOnToTheChosenTab() {
        // The flow below expects the profile page first, so this number must belong to a user
        // whose profile is still empty.
        val mobile = "13900000077"
        // The agreement state is set before the login screen is built, so the screen starts
        // already agreed.
        MainApplication.appAccess.session().setAgreed()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.phone_input).setText(mobile)
        // Lets the input's posted handling settle before the agreement tick is tapped.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS)
        login.findViewById<View>(R.id.back_image).performClick()
        SignedIn.freshTap()
        login.findViewById<View>(R.id.top_layout).performClick()
        // Polls the backend until it reports the code it sent to this number.
        val code = await("the SMS") { server.lastSmsCode(mobile) }
        // The code page's field may not exist yet, so the test waits for it. Typing the code is
        // all the test does to sign in; no submit tap follows.
        await("the code page") { login.findViewById<EditText>(R.id.inputET) }.setText(code)

        // a new user's profile is empty: the profile page comes first; saving a name leads to the guide
        val profile = open<UserInfoActivity>(await("the profile") { shadowOf(login).nextStartedActivity })
        profile.findViewById<EditText>(R.id.input_field).setText("小花")
        // One second of looper time is more than the 600 ms the other login tests wait, so the
        // save tap is not dropped.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // past the shared double-tap guard
        profile.findViewById<View>(R.id.action_button).performClick() // save
        val guide = open<FirstEntryGuideActivity>(await("the guide") { shadowOf(profile).nextStartedActivity })
        // The guide receives, through its intent, the nickname entered on the profile page.
        assertEquals("小花", guide.intent.getStringExtra("login_flow_nickname"))

        val page = guide.supportFragmentManager.findFragmentById(R.id.fragment_container) as FirstEntryGuideFragment
        // Acts as if Dart had reported the guide complete with targetTab BOOK. The result object
        // passed in receives the handler's answer.
        page.onFlutterMethodCall(MethodCall("firstEntryGuideComplete", mapOf("targetTab" to "BOOK")), SignedIn.ignored)
        // Completion must start NavigationActivity carrying "BOOK" as login_target_tab, and must
        // finish the guide.
        val next = shadowOf(guide).nextStartedActivity
        assertEquals(NavigationActivity::class.java.name, next.component!!.className)
        assertEquals("BOOK", next.getStringExtra("login_target_tab"))
        assertTrue(guide.isFinishing)
        // the main screen opens on the tab the guide chose, not on the backend's launch tab
        val fm = open<NavigationActivity>(next).supportFragmentManager
        // The main screen loads its tabs asynchronously, so the test polls until the book
        // fragment, found by tag, is visible.
        SignedIn.waitFor { fm.findFragmentByTag("BookFragmentFlutter")?.isVisible == true }
        assertTrue(fm.findFragmentByTag("BookFragmentFlutter")!!.isVisible)
    }
}
