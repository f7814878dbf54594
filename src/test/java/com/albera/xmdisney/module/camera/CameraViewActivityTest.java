package com.albera.xmdisney.module.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import com.talreto.common.android.lib.util.UtilResource;
import com.ximalaya.ting.kid.cocos.ORT;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The camera screen opened without the camera permission: the tip dialog asks first, preview shown. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class CameraViewActivityTest {
    @Test
    public void withoutCameraPermissionTheTipDialogShows() {
        // What the app's start-up sets before any course screen opens.
        ORT.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        UtilResource.INSTANCE.init(RuntimeEnvironment.getApplication().getResources());
        CameraViewActivity activity = Robolectric.buildActivity(CameraViewActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("PermissionCameraDialog"));
        assertEquals(View.VISIBLE, activity.findViewById(com.ximalaya.ting.kid.cocos.IdRes2.cameraLayout).getVisibility());
    }
}
