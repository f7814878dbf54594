package com.ximalaya.qiqi.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import com.ximalaya.qiqi.android.container.basemode.BaseModeActivity;
import com.ximalaya.qiqi.android.container.usercenter.LoginActivity;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The launcher on a first run: the splash ends, the consent dialog shows, and its two buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class MainActivityTest {
    @BeforeClass
    public static void startLocalBackend() throws java.io.IOException {
        server.LocalServer.startForApp();
    }

    private static Dialog startToConsent(MainActivity activity) {
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void theOtherButtonOpensTheBaseModeWithoutConsent() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = startToConsent(activity);

        dialog.findViewById(R.id.base_mode_button).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaseModeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(MainApplication.Companion.getAppAccess().session().isAgreed());
    }

    @Test
    public void agreeRecordsConsentAndOpensTheLogin() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = startToConsent(activity);

        dialog.findViewById(R.id.agree_button).performClick();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        assertTrue(MainApplication.Companion.getAppAccess().session().isAgreed());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
