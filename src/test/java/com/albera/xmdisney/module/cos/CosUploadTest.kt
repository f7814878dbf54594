package com.albera.xmdisney.module.cos

import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.After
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
 * The course engine's process (:xmccengine) after consent: its start sets up object storage after
 * the engine runtime, so a course's upload reaches the storage client, which answers its client
 * failure (no storage service is reachable here) instead of "Cos is not init!".
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CosUploadTest {

    @Test
    fun aCourseUploadReachesTheStorageClient() {
        SignedIn.engineProcess()
        val host = RuntimeEnvironment.getApplication()
        val file = File(host.cacheDir, "record.mp3").apply { writeText("sound") }
        XMCocosBridgeActivity.uploadFile(file.path, "onUpload")
        fun answer() = shadowOf(host).broadcastIntents.lastOrNull { it.action == XMCCConstant.ACTION_EVAL_JS }
            ?.getStringExtra(XMCCConstant.KEY_JS_STRING) ?: ""
        SignedIn.waitFor { answer().startsWith("onUpload(") }
        assertTrue(answer(), answer().contains("10004"))
    }

    @After
    fun backToTheMainProcess() = SignedIn.mainProcess()
}
