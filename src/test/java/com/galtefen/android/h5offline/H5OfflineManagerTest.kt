package com.galtefen.android.h5offline

import android.content.Intent
import androidx.fragment.app.Fragment
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.WebActivity
import com.ximalaya.qiqi.android.WebViewFragment
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer
import java.io.File

/**
 * From the start: after consent and sign-in the main screen switches offline packages on; the
 * backend's package is downloaded, checked and unpacked, and a web page's request for one of its
 * files is served from it. A package whose zip doesn't match its hash is dropped.
 */
@RunWith(RobolectricTestRunner::class)
// Its own sandbox (keyed by the instrumented packages), so the offline switches start as in a new process.
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv", "com.galtefen.android.h5offline"])
class H5OfflineManagerTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @After
    fun signOut() {
        account2.AccountManager.getInstance().logout()
    }

    @Test
    fun theBackendsPackageIsUnpackedAndServedToItsPage() {
        SignedIn.user(server, "13800000001")
        Robolectric.buildActivity(NavigationActivity::class.java).setup()
        val page = "https://h5.test/course/index.js"
        SignedIn.waitFor { H5OfflineManager.findCacheFile(H5OfflineManager.buildCacheIndex(), page) != null }

        val intent = Intent(RuntimeEnvironment.getApplication(), WebActivity::class.java).putExtra("arg.uri", page)
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        val fragment: Fragment? = web.supportFragmentManager.findFragmentById(R.id.fragmentContent)
        val view = (fragment as WebViewFragment).webView.view as android.webkit.WebView
        val served = shadowOf(view).webViewClient.shouldInterceptRequest(view, "$page?from=app")!!
        assertEquals("application/javascript", served.mimeType)
        val unpacked = java.util.zip.ZipFile("stubs/server/xm-go.zip").use { it.getInputStream(it.getEntry("assets/main/index.js")).readBytes() }
        assertEquals(String(unpacked), served.data.readBytes().decodeToString())

        assertNull(shadowOf(view).webViewClient.shouldInterceptRequest(view, "https://h5.test/other/index.html"))
        // The package whose zip doesn't match its hash: its download is deleted once checked, never unpacked.
        val root = H5OfflineManager.getCacheRootDir()
        SignedIn.waitFor { !File(root, "cover.png").exists() }
        assertFalse(File(root, "cover.png").exists() || File(root, "other-1-00000000").exists())
    }
}
