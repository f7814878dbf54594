/*
 * Drives CameraViewActivity under Robolectric in both permission states. Without the camera
 * permission, the permission dialog must show over a visible camera layout. With it, the screen is
 * built from the intent explicitStart produces, and CameraX's controller must finish initialising
 * against the cameras DeviceCameras registers. The back icon must then finish the screen.
 */
package com.albera.xmdisney.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.camera.view.CameraController;
import androidx.camera.view.PreviewView;
import com.albera.xmdisney.module.model.TrackCameraData;
import com.talreto.common.android.lib.util.UtilResource;
import com.ximalaya.qiqi.android.container.navigation.SignedIn;
import com.ximalaya.ting.kid.cocos.IdRes2;
import com.ximalaya.ting.kid.cocos.ORT;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The camera screen: without the permission the tip dialog asks first; with it, CameraX binds its preview. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class CameraViewActivityTest {
    /**
     * Runs before each test, ahead of building any activity, so the screen finds both values
     * already set.
     */
    @Before
    public void setUp() {
        // What the app's start-up sets before any course screen opens.
        ORT.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        UtilResource.INSTANCE.init(RuntimeEnvironment.getApplication().getResources());
    }

    @Test
    public void withoutCameraPermissionTheTipDialogShows() {
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted, so the dialog's fragment
        // transaction is committed before the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PermissionCameraDialog"));
        assertEquals(View.VISIBLE, activity.findViewById(IdRes2.cameraLayout).getVisibility());
    }

    @Test
    public void withCameraPermissionTheCourseOpensThePreviewOnTheBackCamera() throws Exception {
        // The permission is granted and the cameras are registered first, so both are in place
        // when the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DeviceCameras.install();

        // The course screen asks for the camera screen.
        Activity course = Robolectric.buildActivity(Activity.class).setup().get();
        CameraViewActivity.Companion.explicitStart(course, new TrackCameraData("course", "en", "1", "l", "c", "p", "1"));
        // The shadow records the intent instead of launching it. Building from that intent gives
        // the camera screen the same intent a real launch would.
        Intent started = shadowOf(course).getNextStartedActivity();
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class, started).setup().get();

        CameraController controller = ((PreviewView) activity.findViewById(IdRes2.cameraPreview)).getController();
        assertNotNull(controller);
        // CameraX initialises on its own threads and finishes on the main looper. Each round idles
        // the looper and sleeps 20 ms, for at most 200 rounds (about 4 s of sleep), and ends once
        // the future is done.
        for (int i = 0; i < 200 && !controller.getInitializationFuture().isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A get with a 5 s limit rethrows an initialisation failure, or times out, instead of
        // letting an unfinished future pass.
        controller.getInitializationFuture().get(5, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(controller.getCameraInfo());

        SignedIn.INSTANCE.freshTap();
        // isFinishing turns true as soon as finish() is called, before the activity is destroyed.
        activity.findViewById(IdRes2.backIv).performClick();
        assertTrue(activity.isFinishing());
    }
}
