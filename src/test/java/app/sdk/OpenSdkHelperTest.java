/*
 * Checks that OpenSdkHelper.isEnabled throws a RuntimeException while OpenSdkSettings is marked
 * uninitialized. After init with the test application, isEnabled must be true and getOuid must
 * return null.
 */
package app.sdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdkcore.OpenSdkSettings;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class OpenSdkHelperTest {

    @Test
    public void accessorsThrowUntilInitThenReportStore() {
        Context context = RuntimeEnvironment.getApplication();
        // Resets the shared static flag so the first call sees the uninitialized state whatever
        // earlier tests did.
        OpenSdkSettings.initialized = false;
        try {
            OpenSdkHelper.isEnabled();
            fail();
        } catch (RuntimeException expected) {
        }
        OpenSdkHelper.init(context);
        assertTrue(OpenSdkHelper.isEnabled());
        assertNull(OpenSdkHelper.getOuid(context));
    }
}
