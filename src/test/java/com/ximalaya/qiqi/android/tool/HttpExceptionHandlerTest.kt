/*
 * Checks HttpExceptionHandler's answer to a 401 when a login is stored and a resumed activity is
 * on screen. After the server's login check, the current account must be cleared and MainActivity
 * started. The handler's effects are asynchronous, so the test polls the looper for the restart.
 * Every test signs out afterwards, so the stored account does not carry over.
 */
package com.ximalaya.qiqi.android.tool

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.exception.WKException
import com.ximalaya.qiqi.android.MainActivity
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A 401 from an API call while a stale login is stored: the server's login check ends the session. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class HttpExceptionHandlerTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server.LocalServer.startForApp()
        }
    }

    @After
    fun signOut() {
        // Clears the account the test stored through the login callback.
        account2.AccountManager.getInstance().logout()
    }

    @Test
    fun unauthorizedWithAStaleLoginLogsOutAndRestartsTheApp() {
        // the 10 s guard's last 401 is shared by all tests (each with its own clock): this one starts afresh
        HttpExceptionHandler::class.java.getDeclaredField("lastUnauthorizedTime").apply { isAccessible = true }.setLong(null, 0L)
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        // Stores uid 1001 with a token the local backend does not accept, the login its check
        // ends.
        LoginManager.createLoginCallback().onLoginInfo(LoginInfoModelNew().apply { uid = 1001L; token = "stale" })
        Robolectric.buildActivity(FragmentActivity::class.java).setup()

        // The logout and restart come later, so the loop below polls for them.
        HttpExceptionHandler.handleHttpException(WKException(401, "unauthorized"))

        val app = RuntimeEnvironment.getApplication()
        var next: android.content.Intent? = null
        // Up to 200 passes of 50 ms looper time plus a 50 ms sleep, about 10 s of wall clock,
        // before giving up.
        for (i in 0 until 200) {
            // idleFor advances the paused main looper's clock, so delayed posts run as well as
            // queued ones.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            next = shadowOf(app).nextStartedActivity
            if (next != null) break
            Thread.sleep(50)
        }
        // next!! makes a timeout fail here as a null error, before the account check.
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertNull(account2.AccountManager.getInstance().currentAccount)
    }
}
