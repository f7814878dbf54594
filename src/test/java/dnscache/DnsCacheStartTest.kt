package dnscache

import com.sina.util.dnscache.model.DomainModel
import com.sina.util.dnscache.net.CheckIpUtil
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.model.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The DNS cache that the start-up sets up: the local fallback's addresses are confirmed by the backend's check. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class DnsCacheStartTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server.LocalServer.startForApp()
        }
    }

    @Test
    fun aHostResolvesThroughTheLocalFallbackAndAnUnknownHostIsNotCached() {
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        SignedIn.waitFor(600) { DnsCache.getInstance().initialized }
        val cache = DnsCache.getInstance()
        val heard = mutableListOf<DomainModel?>()

        cache.fetchFromServer("localhost", DnsCache.ResultCallback { heard += it }, "localhost", null)
        assertEquals("127.0.0.1", heard.single()!!.ipModelArr[0].ip)
        assertEquals("127.0.0.1", cache.cacheStore.queryDomain("localhost").ipModelArr[0].ip)
        assertTrue(CheckIpUtil.getInstance().isRealChecked("127.0.0.1"))

        // A host that no resolver knows gives no answer: nothing is reported and nothing cached.
        cache.fetchFromServer("no-such-host.invalid", DnsCache.ResultCallback { heard += it }, "no-such-host.invalid", null)
        assertEquals(1, heard.size)
        assertNull(cache.cacheStore.queryDomain("no-such-host.invalid"))
    }

    @Test
    fun aHostResolvesWithTheConfigurationPulledFromTheBackend() {
        DnsCache.instance = null // the cache is built once per process; each test has an application of its own
        SignedIn.agreed()
        val url = "http://m.storyhub.com/qqx/home"
        SignedIn.waitFor(600) { DnsCache.getInstance().initialized && DnsCache.getInstance().canQuery() }
        DnsCache.getInstance().getDomainInfo(url) // the backend's config serves the host from localhost, which is looked up now
        SignedIn.waitFor { DnsCache.getInstance().cacheStore.queryDomain("localhost") != null }
        assertEquals(listOf("http://127.0.0.1/qqx/home", "http://localhost/qqx/home"),
            DnsCache.getInstance().getDomainInfo(url).domainInfos.map { it.resolvedUrl })
    }
}
