/*
 * Runs uploads through XMCocosBridgeActivity.uploadFile in the engine process and reads the
 * course's replies from the ACTION_EVAL_JS broadcasts Robolectric records. The first test uploads
 * once the screen has a bucket, fetches the returned accessUrl and compares contents, then uploads
 * a missing file. The second test clears the bucket name first and still expects success.
 */
package com.albera.xmdisney.module.cos

import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.ting.android.xmccmanager.XMCCManagerInternal
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.vallefen.javascript.XMCCConstant
import java.io.File

/**
 * A course's upload in the course engine's process (:xmccengine): once the course screen has
 * loaded (which fetches the storage keys), the file goes to the local backend's object storage and
 * the answer's address serves it back; a missing file fails on the client side.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CosUploadTest {

    @Test
    fun aCourseUploadIsServedBackAtItsAddressAndAMissingFileFails() {
        SignedIn.engineProcess()
        SignedIn.courseScreen()
        XMCCManagerInternal.hideNativeLoading() // the course's script, once it has loaded
        // Waits until the course screen's fetch has stored a bucket name.
        SignedIn.waitFor { !CosServiceManager.getBucketName().isNullOrEmpty() }
        val host = RuntimeEnvironment.getApplication()
        // Takes the last eval-JS broadcast whose script starts with "callback(", waiting until one
        // exists. It then drops backslashes, so escaped JSON such as {\"ret\":0} reads {"ret":0}.
        fun answer(callback: String): String {
            fun find() = shadowOf(host).broadcastIntents.filter { it.action == XMCCConstant.ACTION_EVAL_JS }
                .mapNotNull { it.getStringExtra(XMCCConstant.KEY_JS_STRING) }.lastOrNull { it.startsWith("$callback(") }
            SignedIn.waitFor { find() != null }
            return find().orEmpty().replace("\\", "")
        }

        val file = File(host.cacheDir, "record.mp3").apply { writeText("sound") }
        XMCocosBridgeActivity.uploadFile(file.path, "onUpload")
        val stored = answer("onUpload")
        // The address is the accessUrl field of the reply, taken up to the next quote.
        val url = Regex("\"accessUrl\":\"([^\"]+)\"").find(stored)?.groupValues?.get(1)
        assertTrue(stored, stored.contains("\"ret\":0") && url != null)
        // A plain GET of that address must return the exact text written, "sound".
        assertEquals("sound", QHttpClient.getSync(url!!, null)!!.body!!.string())

        XMCocosBridgeActivity.uploadFile(File(host.cacheDir, "gone.mp3").path, "onMissing")
        val missing = answer("onMissing")
        // The missing file must be reported through its own callback with ret -1 and the error
        // text 10003:null.
        assertTrue(missing, missing.contains("\"ret\":-1") && missing.contains("10003:null"))
    }

    @Test
    fun theFirstUploadOfAProcessWaitsForItsBucket() {
        SignedIn.engineProcess()
        // With no bucket name set, the upload must still end in ret 0 by itself.
        CosServiceManager.setBucketName(null) // the new process has fetched none yet
        val host = RuntimeEnvironment.getApplication()
        XMCocosBridgeActivity.uploadFile(File(host.cacheDir, "first.mp3").apply { writeText("first") }.path, "onFirst")
        // Unlike answer above, this matches on the script extra of any broadcast, not only eval-JS
        // ones.
        fun answer() = shadowOf(host).broadcastIntents.mapNotNull { it.getStringExtra(XMCCConstant.KEY_JS_STRING) }
            .lastOrNull { it.startsWith("onFirst(") }.orEmpty().replace("\\", "")
        SignedIn.waitFor { answer().isNotEmpty() }
        assertTrue(answer(), answer().contains("\"ret\":0"))
    }

    @After
    fun backToTheMainProcess() = SignedIn.mainProcess()
}
