package com.ximalaya.qiqi.android.tool

import com.ximalaya.qiqi.android.web.env.internal.ProductWebServiceEnv
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

/** The app.server setting: set, the app's hosts point at the local server; unset, they stay. */
class ServerSettingTest {

    @After
    fun tearDown() {
        System.clearProperty("app.server")
    }

    @Test
    fun hostsFollowTheSetting() {
        System.clearProperty("app.server") // a test before may have started the local server
        assertEquals("https://m.x.example/a?b=1", DisplayMode.onServer("https://m.x.example/a?b=1"))
        System.setProperty("app.server", "http://127.0.0.1:8787/")
        assertEquals("http://127.0.0.1:8787/a?b=1", DisplayMode.onServer("https://m.x.example/a?b=1"))
        assertEquals("http://127.0.0.1:8787", DisplayMode.onServer("https://m.x.example"))

        val env = ProductWebServiceEnv(null, null)
        assertEquals("http://127.0.0.1:8787", env.baseHost)
        assertEquals("http://127.0.0.1:8787", env.passportHost)
        assertEquals(true, env.isProductEnv)
    }
}
