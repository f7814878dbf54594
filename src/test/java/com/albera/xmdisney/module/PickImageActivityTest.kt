/*
 * Drives the image picker screen, started by class name with onPick as its callback. The test
 * grants storage permissions, answers the pick request with a content URI, and writes 1500 bytes
 * to the crop request's output file before answering that request too. It then waits for the
 * screen to finish. The last JavaScript broadcast must call onPick with ret 0, after the upload to
 * the local server started once for the class.
 */
package com.albera.xmdisney.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import com.ximalaya.qiqi.android.MainApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.vallefen.javascript.XMCCConstant
import server.LocalServer
import java.io.File
import java.util.concurrent.TimeUnit

/** A course asks for a picture: it is picked, cropped, uploaded to the local upload host and its address goes back to the course. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class PickImageActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            LocalServer.startForApp()
        }
    }

    @Test
    fun aPickedImageIsCroppedUploadedAndItsAddressReachesTheCourse() {
        MainApplication.appAccess.session().setAgreed() // the consent, which applies the server's hosts
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName("com.albera.xmdisney.module.PickImageActivity") as Class<Activity>
        val activity = Robolectric.buildActivity(type, Intent().putExtra("Key.callback", "onPick")).setup().get()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Answers the pick request as a gallery would, with an image content URI.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://media/external/images/1")))
        val crop = shadowOf(activity).nextStartedActivityForResult
        @Suppress("DEPRECATION")
        val cropped = File(crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        cropped.writeBytes(ByteArray(1500) { it.toByte() })
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null)
        // Allows up to 200 rounds of 50 ms looper time plus a 20 ms sleep. return@repeat ends only
        // the current round, so once the activity is finishing, each later round returns at once.
        repeat(200) {
            if (activity.isFinishing) return@repeat
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        // last throws if no such broadcast was sent, which fails the test at this line.
        val js = shadowOf(app).broadcastIntents.last { it.action == XMCCConstant.ACTION_EVAL_JS }
            .getStringExtra(XMCCConstant.KEY_JS_STRING)!!
        // Backslashes are removed before the search because the JSON inside the call string is
        // escaped.
        assertTrue(js, js.startsWith("onPick(") && js.replace("\\", "").contains("\"ret\":0"))
    }
}
