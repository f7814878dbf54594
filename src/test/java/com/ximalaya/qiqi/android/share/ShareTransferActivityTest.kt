package com.ximalaya.qiqi.android.share

import account2.ShadowMMKV
import com.galtefen.startup.StartupCacheManager
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.startup.HttpClientStartup
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The transfer screen starts the WeChat login at once; with no WeChat on the device it closes with the login's message. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ShareTransferActivityTest {

    @Test
    fun weChatLoginWithoutWeChatClosesWithItsMessage() {
        // The app has started for a consenting user.
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        SignedIn.waitFor { StartupCacheManager.instance.hasResult(HttpClientStartup::class.java) }

        val activity = Robolectric.buildActivity(ShareTransferActivity::class.java).setup().get()
        SignedIn.waitFor { activity.isFinishing }

        assertTrue(activity.isFinishing)
        assertEquals(6, shadowOf(activity).resultCode)
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast())
    }
}
