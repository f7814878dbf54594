/*
 * Walks sign-in on LoginActivity against the local backend at phone size. The first test types a
 * number, ticks the agreement, asks for a code and enters a deliberately wrong one. It then waits
 * out the resend countdown, requests a second code, signs in with it and checks the name on the
 * profile page. The other two tests find the agreement text's tap areas through its text layout,
 * then check the tick icon and the policy page that the link opens.
 */
package com.ximalaya.qiqi.android.container.usercenter

import com.ximalaya.qiqi.android.container.await
import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.navigation.mine.UserInfoActivity
import com.ximalaya.qiqi.android.container.policy.PolicyActivity
import com.ximalaya.qiqi.android.container.policy.PolicyWebFragment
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
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.ting.android.loginservice.ShadowLoginEncryptUtil
import server.LocalServer
import java.util.concurrent.TimeUnit

/** Sign-in by phone and SMS code on the login screens against the local backend (stubs/server). */
@RunWith(RobolectricTestRunner::class)
@Config(
    qualifiers = "w360dp-h640dp-xxhdpi", // a phone's 1080x1920
    shadows = [account2.ShadowMMKV::class, ShadowLoginEncryptUtil::class],
    instrumentedPackages = ["com.tencent.mmkv", "com.ximalaya.ting.android.loginservice"]
)
class PhoneLoginTest {
    companion object {
        /**
         * Set once before any test. lastSmsCode reads the codes that this server issued.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    /** Runs the main looper until the condition holds (the requests run on other threads). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words as wide as on the device
    fun theIssuedCodeSignsInAndTheNameShows() {
        val mobile = "13800000001"
        MainApplication.appAccess.session().setAgreed() // the consent given on the first screen
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.phone_input).setText(mobile)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS) // the field spaces the number out
        SignedIn.fingerTap(login.findViewById(R.id.back_image)) // the agreement tick
        SignedIn.freshTap()
        SignedIn.fingerTap(login.findViewById(R.id.top_layout)) // 下一步
        // The code is read from the server rather than from an SMS, and the wait goes on until the
        // server has issued one for this number.
        val first = await("the SMS") { server.lastSmsCode(mobile) }
        // The code page appears inside the same activity, so its input is looked up until it
        // exists.
        val codeInput = await("the code page") { login.findViewById<EditText>(R.id.inputET) }

        // Picks whichever of 000000 and 111111 differs from the issued code, so the entry is
        // certain to be wrong.
        codeInput.setText(if (first == "000000") "111111" else "000000")
        await("the refusal") { ShadowToast.getTextOfLatestToast()?.takeIf { it.contains("wrong") } }
        assertNull(shadowOf(login).nextStartedActivity)

        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS) // 重新获取 counts a minute down first
        SignedIn.fingerTap(login.findViewById(R.id.pinCodeBtn))
        // A code equal to the first one does not count, so the wait ends only on a newly issued
        // code.
        val code = await("a new SMS") { server.lastSmsCode(mobile)?.takeIf { it != first } }

        codeInput.setText(code)
        val next = await("the next screen") { shadowOf(login).nextStartedActivity }
        assertEquals(NavigationActivity::class.java.name, next.component!!.className)

        // the profile page (from the mine page) shows the signed-in user's name
        val profile: Activity = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        val name = await("the name") { profile.findViewById<EditText>(R.id.input_field)?.text?.toString()?.takeIf { it.isNotEmpty() } }
        assertEquals("小星星", name)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's lines as tall as on the device
    fun theAgreementTapAreaLiesOnTheAgreementText() {
        MainApplication.appAccess.session().setAgreed()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        SignedIn.layOut(login)
        // The divider's box must lie inside the agreement text's box, so a tap on the divider
        // lands on that text.
        assertTrue(SignedIn.box(login.findViewById(R.id.leg_tv)).contains(SignedIn.box(login.findViewById(R.id.divider))))
        SignedIn.fingerTap(login.findViewById(R.id.divider)) // a finger on 登录即代表同意 ticks the agreement
        // Comparing the drawable's source resource tells the ticked state from the unticked one.
        assertEquals(R.drawable.icon_qiqi_check, shadowOf(login.findViewById<ImageView>(R.id.back_image).drawable).createdFromResId)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the text's lines as wide as on the device
    fun aFingerOnTheUserAgreementOpensAPageThatAnswers() {
        MainApplication.appAccess.session().setAgreed()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        SignedIn.layOut(login)
        val tips = login.findViewById<TextView>(R.id.leg_tv)
        val at = tips.text.indexOf("《用户协议》") + 3 // the link's middle
        // The index of the line holding that offset gives the link's vertical middle below.
        val line = tips.layout.getLineForOffset(at)
        SignedIn.freshTap()
        // x is the text's left padding plus the offset's horizontal position in the layout. y is
        // the top padding plus the midpoint of the line's top and bottom, both in the view's own
        // coordinates. For example, a line from 0 to 60 with a top padding of 10 gives y = 40.
        SignedIn.fingerTap(tips, tips.totalPaddingLeft + tips.layout.getPrimaryHorizontal(at), tips.totalPaddingTop + (tips.layout.getLineTop(line) + tips.layout.getLineBottom(line)) / 2f)
        val next = shadowOf(login).nextStartedActivity
        assertEquals(PolicyActivity::class.java.name, next.component!!.className)
        val policy = Robolectric.buildActivity(PolicyActivity::class.java, next).setup().get()
        ShadowLooper.idleMainLooper()
        // The page is the web view of the PolicyWebFragment in fragmentContent. Any other fragment
        // there fails the cast.
        val page = (policy.supportFragmentManager.findFragmentById(R.id.fragmentContent) as PolicyWebFragment).webView.view as android.webkit.WebView
        // Fetches the loaded address again to show that the local backend answers it with status
        // 200.
        assertEquals(200, QHttpClient.getSync(shadowOf(page).lastLoadedUrl, null)!!.code)
    }
}
