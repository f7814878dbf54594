/*
 * Checks that openCamera, called with a JSON layout in the course engine's process, adds a
 * PreviewView straight into the course screen's content view. The preview must be sized from the
 * percentages and bound to the front camera.
 */
package com.albera.xmdisney.module.camera

import android.Manifest
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.view.PreviewView
import com.albera.xmdisney.module.XMCocosBridgeActivity
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.TimeUnit

/** A course's openCamera in the course engine's process lays the front camera's preview over the course screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CourseCameraTest {

    @Test
    fun aCourseOpensTheFrontCameraPreviewOnItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        DeviceCameras.install()

        SignedIn.engineProcess()
        val course = SignedIn.courseScreen()
        // The layout asks for a preview half the content's width and 40% of its height, placed at
        // 10% and 20%.
        XMCocosBridgeActivity.openCamera("""{"widthPercent":50,"heightPercent":40,"xPercent":10,"yPercent":20}""")
        val content = course.findViewById<ViewGroup>(android.R.id.content)
        // Only direct children of the content view are searched. The result is null when there is
        // no PreviewView or more than one.
        fun preview() = (0 until content.childCount).map(content::getChildAt).filterIsInstance<PreviewView>().singleOrNull()
        SignedIn.waitFor { preview() != null }
        val preview = preview()!!
        // The width must be half the content's, e.g. 540 for 1080. The > 0 check keeps a
        // zero-width content view from passing as 0 == 0 / 2.
        assertTrue(preview.layoutParams.width > 0 && preview.layoutParams.width == content.width / 2)
        val controller = preview.controller!!
        SignedIn.waitFor { controller.initializationFuture.isDone }
        controller.initializationFuture.get(5, TimeUnit.SECONDS)
        assertEquals(CameraSelector.LENS_FACING_FRONT, controller.cameraInfo!!.lensFacing)
    }

    /**
     * Returns to the main process so the next test does not start in the engine's.
     */
    @After
    fun backToTheMainProcess() = SignedIn.mainProcess()
}
