package com.ximalaya.qiqi.android.container.usercenter

import android.content.Intent
import android.view.View
import com.galtefen.android.loginbusiness.model.PreVerifyResultParcel
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/**
 * The one-key login page (the login screen opened with "quick_login"): the agreement must be ticked, and as the one-key
 * sign-in service is not reachable here (its SDK stand-in refuses), a tap falls back to the phone login page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class QuickLoginTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    @Test
    fun oneKeyNeedsTheAgreementThenFallsBackToThePhoneLogin() {
        SignedIn.agreed()
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), LoginActivity::class.java).putExtra("quick_login", true)
            .putExtra("quick_login_data", PreVerifyResultParcel("138****0001", "中国移动", "中国移动认证服务条款", null)) // the one-key SDK's number, as the start hands it on
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()
        val oneKey = login.findViewById<View>(R.id.text_three)

        SignedIn.freshTap()
        SignedIn.fingerTap(oneKey) // the agreement is not ticked yet: nothing starts, the tip shows
        assertNull(shadowOf(login).nextStartedActivity)
        val shown = listOf(R.id.text_five, R.id.subtitle_text_phone_login, R.id.bubble_tips, R.id.leg_tv).map { SignedIn.box(login.findViewById(it)) }
        assertTrue(shown.none { it.isEmpty })
        val tick = SignedIn.box(login.findViewById(R.id.back_image))
        SignedIn.assertApart(shown, listOf(tick)) // the tip just above the tick, clear of it
        assertEquals(tick.top, shown[2].bottom)

        SignedIn.fingerTap(login.findViewById(R.id.back_image)) // tick it
        SignedIn.freshTap()
        SignedIn.fingerTap(oneKey)
        SignedIn.waitFor { shadowOf(login).peekNextStartedActivity() != null }
        val next = shadowOf(login).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("need_back_btn", false))
    }
}
