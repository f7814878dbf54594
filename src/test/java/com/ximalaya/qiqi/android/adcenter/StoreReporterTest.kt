package com.ximalaya.qiqi.android.adcenter

import account2.ShadowMMKV
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer
import server.ModelRoutes

/** A sign-up on a store's channel is reported to the backend once, as the store's activation; nothing is paid. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class StoreReporterTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    @Test
    fun signUpOnAStoreChannelIsReportedOnce() {
        SignedIn.agreed()
        // The app was installed from the OPPO store (the channel the package names).
        MainApplication::class.java.getDeclaredField("cachedChannel").apply { isAccessible = true }.set(MainApplication.app, "oppo")
        val before = ModelRoutes.activations().size

        StoreReporter.reportByType(2)
        SignedIn.waitFor { OppoStoreApi.isReportedType(7) }

        // The start's own activation report (type 1, once the OAID arrives) is left aside.
        fun reports() = ModelRoutes.activations().drop(before).filter { it["actionType"].asInt != 1 }
        val sent = reports()
        assertEquals(1, sent.size)
        assertEquals(7, sent[0]["actionType"].asInt)
        assertEquals(5, sent[0]["platformType"].asInt)
        assertEquals(MainApplication.app.getAppDeviceId(), sent[0]["deviceId"].asString)
        // Already reported, and a state that is no report: nothing more is sent.
        StoreReporter.reportByType(2)
        StoreReporter.reportByType(3)
        SignedIn.waitFor(tries = 10) { false }
        assertEquals(1, reports().size)
    }
}
