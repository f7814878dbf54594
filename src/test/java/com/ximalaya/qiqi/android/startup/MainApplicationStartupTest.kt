/*
 * Checks the main-process start-up. After consent, each of the listed tasks must leave a result in
 * StartupCacheManager within 10 s. Several tasks are also checked by what they left on shared
 * singletons: a request provider, a network interceptor and the base URL. A second test checks
 * that a screen going to the background and coming back posts a value to StoreManager's
 * prefetch-target refresh event.
 */
package com.ximalaya.qiqi.android.startup

import com.galtefen.startup.StartupCacheManager
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import androidx.fragment.app.FragmentActivity
import mobilehost.MobileUrlConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Consent given in the main process: the application runs its start-up tasks through StartUpManager. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class MainApplicationStartupTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            // Started once for the class, so the base-URL check can compare against the app.server
            // system property it relies on.
            server.LocalServer.startForApp()
        }
    }

    @Test
    fun consentRunsEveryMainProcessTask() {
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()

        // Nineteen task classes. Any that is still missing from the cache after the wait is named
        // by its simpleName in the failure message.
        val tasks = listOf(
            FineLibStartup::class.java, HttpClientStartup::class.java, LogStartup::class.java,
            XmTraceStartup::class.java, QDownloadStartup::class.java, SitPostureStartup::class.java,
            JsSdkStartup::class.java, HttpDnsStartup::class.java, NetworkSdkStartup::class.java,
            KidCrashStartup::class.java, PageMonitorStartup::class.java, RequestProviderStartup::class.java,
            BuglyStartup::class.java, MobTechLoginStartup::class.java, UmengStartup::class.java,
            ABTestStartup::class.java, H5OfflineStartup::class.java, X5WebStartup::class.java, InitApm::class.java
        )
        val deadline = System.currentTimeMillis() + 10_000
        // Evaluated again on each loop pass and once more for the assertion, so the message lists
        // only the tasks still without a result at the end.
        fun failed() = tasks.filterNot { StartupCacheManager.instance.hasResult(it) }.map { it.simpleName }
        while (failed().isNotEmpty() && System.currentTimeMillis() < deadline) {
            // Tasks that post to the main thread run only when the paused looper is idled.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // A task that threw leaves no result.
        assertEquals(emptyList<String>(), failed())
        // KidCrashStartup's cached result is its own simple name, read back as a String.
        assertEquals("KidCrashStartup", StartupCacheManager.instance.getResult<String>(KidCrashStartup::class.java))
        // Play info is asked of the app's provider.
        assertTrue(com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequestForMain::class.java.getDeclaredField("mRequestProvider")
            .apply { isAccessible = true }.get(null) is com.ximalaya.qiqi.android.tool.player.PlayerRequestProviderImpl)
        // The monitoring task ran its main-process branch: the network monitor sits in the app's client.
        assertTrue(com.talreto.common.android.lib.network.QHttpClient.httpClient.interceptors
            .any { it is com.ximalaya.ting.android.xmnetmonitor.core.NetworkMonitorInterceptor })
        // The server URLs were applied before the tasks: they point at the backend in use.
        assertTrue(MobileUrlConfig.prodBaseUrl!!.startsWith(System.getProperty("app.server")!!))
    }

    @Test
    fun comingBackFromTheBackgroundAsksForAFreshPrefetchTarget() {
        Store.Login.agreePolicy = true
        // setup() takes the screen to resumed. The event is still null afterwards, so the first
        // start does not count as a return.
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        assertNull(StoreManager.cocosPrefetchTargetRefreshEvent().value)

        screen.pause().stop()
        // Moves the main looper clock on by one second while the screen is stopped, so work posted
        // by the stop runs before the restart.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        screen.start().resume()
        ShadowLooper.idleMainLooper()
        // The return from the background is what fills the event.
        assertNotNull(StoreManager.cocosPrefetchTargetRefreshEvent().value)
    }
}
