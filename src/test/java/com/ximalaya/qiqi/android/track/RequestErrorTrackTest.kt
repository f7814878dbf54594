/*
 * Checks that RequestErrorTrack reports a failed request once the installed version equals the
 * configured minimum report version. The backend serves the config item only inside
 * withConfigItem, so the test waits there until ConfigStore holds the value. It then sets the
 * shadow package's versionName and reads back the records XmTrace kept, filtered by event id and
 * URL.
 */
package com.ximalaya.qiqi.android.track

import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.ting.android.xmtrace.XmTrace
import config.ConfigStore
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import server.LocalServer
import server.TestBackend

/** A failed request is reported once the app's version reaches the minimum report version of the remote configuration. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class RequestErrorTrackTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @Test
    fun anAppUpgradedToTheMinimumReportVersionReportsAFailedRequest() {
        TestBackend.withConfigItem(server, "AppVersion", "EnableNetReportVersion", "4.8.0") {
            SignedIn.agreed() // the configuration center loads the minimum report version
            // The wait stays inside the block because the backend serves the item only while the
            // block runs.
            SignedIn.waitFor { ConfigStore.getInstance().getString("AppVersion", "EnableNetReportVersion", "") == "4.8.0" }
        }
        val app = RuntimeEnvironment.getApplication()
        // Setting versionName to exactly 4.8.0 tests the boundary: a version equal to the minimum
        // counts as having reached it.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "4.8.0" // the app upgraded

        val url = server.url() + "/kid/failed-request"
        RequestErrorTrack.trackRequestFail(url, "timeout", "504")
        // Filtering by this test's URL keeps records of other failed requests in the same process
        // out of the count, so exactly one report is expected.
        val reports = XmTrace.getInstance().recentRecords().map { JSONObject(it) }
            .filter { it.getInt("metaId") == 60971 && it.getJSONObject("properties").optString("c_url") == url }
        assertEquals(1, reports.size)
        assertEquals("504", reports.single().getJSONObject("properties").getString("c_code"))
    }
}
