package com.albera.xmdisney.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.graphics.ImageFormat;
import android.util.Size;
import android.os.Looper;
import android.view.View;
import androidx.camera.view.CameraController;
import androidx.camera.view.PreviewView;
import com.albera.xmdisney.module.model.TrackCameraData;
import com.talreto.common.android.lib.util.UtilResource;
import com.ximalaya.ting.kid.cocos.IdRes2;
import com.ximalaya.ting.kid.cocos.ORT;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** The camera screen: without the permission the tip dialog asks first; with it, CameraX binds its preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class CameraViewActivityTest {
    @Before
    public void setUp() {
        // What the app's start-up sets before any course screen opens.
        ORT.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        UtilResource.INSTANCE.init(RuntimeEnvironment.getApplication().getResources());
    }

    @Test
    public void withoutCameraPermissionTheTipDialogShows() {
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PermissionCameraDialog"));
        assertEquals(View.VISIBLE, activity.findViewById(IdRes2.cameraLayout).getVisibility());
    }

    @Test
    public void withCameraPermissionTheCourseOpensThePreviewOnTheBackCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The device's back camera, as the host's camera service reports it.
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        // Its output sizes by the HAL's formats: 0x22 preview (PRIVATE), YUV_420_888, 0x21 JPEG (BLOB).
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x22, new Size(1280, 720))
                .addOutputSize(0x22, new Size(320, 240))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(1280, 720))
                .addOutputSize(ImageFormat.YUV_420_888, new Size(320, 240))
                .addOutputSize(0x21, new Size(1280, 720)).build());
        CameraManager cameras = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", back);

        // The course screen asks for the camera screen.
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        CameraViewActivity.Companion.explicitStart(course, new TrackCameraData("course", "en", "1", "l", "c", "p", "1"));
        Intent started = shadowOf(course).getNextStartedActivity();
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class, started).setup().get();

        CameraController controller = ((PreviewView) activity.findViewById(IdRes2.cameraPreview)).getController();
        assertNotNull(controller);
        for (int i = 0; i < 200 && !controller.getInitializationFuture().isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        controller.getInitializationFuture().get(5, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.getCameraInfo());

        activity.findViewById(IdRes2.backIv).performClick();
        assertTrue(activity.isFinishing());
    }
}
