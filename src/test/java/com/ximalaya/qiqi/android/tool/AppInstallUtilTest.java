/*
 * Checks that AppInstallUtil.isAlipayInstalled() answers from the package manager. It is false on
 * a fresh Robolectric device and true once a resolve entry is registered for a VIEW intent on the
 * payment app's link scheme. Nothing is installed; only the intent resolution changes.
 */
package com.ximalaya.qiqi.android.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The payment app counts as installed once some activity handles its link scheme. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = account2.ShadowMMKV.class, instrumentedPackages = "com.tencent.mmkv")
public class AppInstallUtilTest {
    @Test
    public void alipayIsFoundByItsScheme() {
        // Robolectric's package manager starts with no handler for the scheme, so the first answer
        // must be false.
        assertFalse(AppInstallUtil.isAlipayInstalled());

        ResolveInfo handler = new ResolveInfo();
        // The package and class names are arbitrary; what matters is that some activity resolves
        // the intent.
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "pay.app";
        handler.activityInfo.name = "pay.app.Entry";
        // The action and URI have to match the query the utility makes, or the registered entry is
        // never returned.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, handler);

        assertTrue(AppInstallUtil.isAlipayInstalled());
    }
}
