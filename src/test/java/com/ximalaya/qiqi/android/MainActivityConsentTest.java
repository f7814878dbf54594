package com.ximalaya.qiqi.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** First run of the launcher: the consent dialog shows after the splash; agreeing stores consent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class MainActivityConsentTest {
    @BeforeClass
    public static void startLocalBackend() throws java.io.IOException {
        server.LocalServer.startForApp();
    }

    @Test
    public void firstRunShowsConsentAndAgreeingStoresIt() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertFalse(app.isPolicyAgreed());
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("consent dialog", dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.agree_button).performClick();

        assertTrue(app.isPolicyAgreed());
        assertFalse(dialog.isShowing());
    }
}
