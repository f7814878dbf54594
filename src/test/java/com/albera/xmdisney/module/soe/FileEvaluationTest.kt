/*
 * Signs in against a local backend started once for the class, then evaluates an empty temporary
 * WAV file through AliSoeFileEvaluationManager. It waits for the message the callback reports.
 */
package com.albera.xmdisney.module.soe

import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import server.LocalServer
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/** A file evaluation gets its warrant from the backend, creates the evaluation engine and reaches the scoring stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class FileEvaluationTest {
    companion object {
        /**
         * Started once in startLocalBackend and shared by every test in the class.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    @After
    fun signOut() {
        // Signs out after each test so the next one starts with no account.
        account2.AccountManager.getInstance().logout()
    }

    @Test
    fun aFileEvaluationReachesTheEngine() {
        SignedIn.user(server, "13800000001")
        val wav = File.createTempFile("eval", ".wav")
        val message = AtomicReference<String>()
        // Only the callback's third argument, the message, is kept. An AtomicReference carries it
        // across threads to waitFor.
        AliSoeFileEvaluationManager.evaluateFile(wav.path, AliSoeEvalParams("hello")) { _, _, m -> message.set(m) }
        SignedIn.waitFor { message.get() != null }
        assertEquals("evaluation service unavailable", message.get()) // the stand-in's answer: no scoring service here
    }
}
