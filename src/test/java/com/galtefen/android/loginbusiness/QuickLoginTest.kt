package com.galtefen.android.loginbusiness

import android.content.Intent
import android.view.View
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.usercenter.LoginActivity
import com.ximalaya.qiqi.android.startup.MobTechLoginStartup
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** One-key login from the quick login page, through the login service and the sign-in stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class QuickLoginTest {

    @Test
    fun oneKeyLoginWithNoCarrierOpensTheFullLoginPage() {
        MainApplication.appAccess.session().setAgreed()
        // the one-key SDK set-up that the start-up task makes (the app's task list has it disabled)
        MobTechLoginStartup().create(RuntimeEnvironment.getApplication())
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)
            .putExtra("quick_login", true)
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper()

        login.findViewById<View>(R.id.back_image).performClick() // the agreement tick
        login.findViewById<View>(R.id.text_three).performClick()
        ShadowLooper.idleMainLooper()

        val next = shadowOf(login).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra("need_back_btn", false))
    }
}
