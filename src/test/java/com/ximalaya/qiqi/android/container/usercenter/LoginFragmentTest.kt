/*
 * Checks where the two buttons of LoginFragment lead. clickIn builds a fresh host activity with
 * the base layout and shows the fragment in its content frame. It then taps the given button and
 * returns whatever fragment sits in that frame afterwards. Each assertion uses its own host, so
 * the first tap's navigation cannot affect the second.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.util.FragmentUtil
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.userCenter.LoginFragment
import com.ximalaya.qiqi.android.container.userCenter.SetupUserFragment
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer

/** The first login page: "other number" leads to the phone page, "continue" to setting the user up, each in the host's content frame. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LoginFragmentTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    private fun clickIn(button: Int): Any? {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.setContentView(R.layout.activity_base)
        FragmentUtil.showFragment(host.supportFragmentManager, LoginFragment(), R.id.contentFrame)
        // Lets the fragment transaction run and the fragment's views appear before findViewById
        // looks for the button.
        ShadowLooper.idleMainLooper()
        host.findViewById<View>(button).performClick()
        ShadowLooper.idleMainLooper()
        // The looper pass after the click lets the replacing transaction finish. The result is
        // null when the frame is empty.
        return host.supportFragmentManager.findFragmentById(R.id.contentFrame)
    }

    @Test
    fun otherNumberOpensThePhonePageAndContinueTheSetUp() {
        MainApplication.appAccess.session().setAgreed()
        assertTrue(clickIn(R.id.otherNumBtn) is PhoneVerifyFragment)
        assertTrue(clickIn(R.id.continueBtn) is SetupUserFragment)
    }
}
