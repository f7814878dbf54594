package com.albera.xmdisney.module.cos

import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.model.Store
import com.talreto.common.android.lib.util.UtilProcess
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowApplication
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
        server.LocalServer.startForApp()
        Store.Login.agreePolicy = true
        val host = RuntimeEnvironment.getApplication()
        // The host starts the engine's process, which creates the application under that name (a
        // new process has not looked its name up yet).
        ShadowApplication.setProcessName(host.packageName + ":xmccengine")
        forgetProcessName()
        val engine = MainApplication()
        shadowOf(engine).callAttach(host.baseContext)
        engine.onCreate()
        SignedIn.startedUp()

        val file = File(host.cacheDir, "record.mp3").apply { writeText("sound") }
        XMCocosBridgeActivity.uploadFile(file.path, "onUpload")
        fun answer() = shadowOf(host).broadcastIntents.lastOrNull { it.action == XMCCConstant.ACTION_EVAL_JS }
            ?.getStringExtra(XMCCConstant.KEY_JS_STRING) ?: ""
        SignedIn.waitFor { answer().startsWith("onUpload(") }
        assertTrue(answer(), answer().contains("10004"))
    }

    @After
    fun backToTheMainProcess() {
        ShadowApplication.setProcessName(RuntimeEnvironment.getApplication().packageName)
        forgetProcessName()
    }

    private fun forgetProcessName() =
        UtilProcess::class.java.getDeclaredField("sCurProcessName").apply { isAccessible = true }.set(UtilProcess, null)
}
