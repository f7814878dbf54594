/*
 * Checks that on the Robolectric screen, which has no display cutout, NotchManager uses
 * PieCutoutDetector and delivers a no-notch result with no cutout rectangles. The callback stores
 * into an AtomicReference that is read right after checkNotch returns, so the test also requires
 * the result to arrive synchronously.
 */
package app.notch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import app.cutout.PieCutoutDetector;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class NotchManagerTest {

    @Test
    public void screenWithoutCutoutReportsNoNotchAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NotchManager manager = NotchManager.getInstance();
        assertTrue(manager.detector instanceof PieCutoutDetector);

        AtomicReference<NotchDetector.NotchResult> result = new AtomicReference<>();
        manager.checkNotch(activity, result::set);

        assertFalse(result.get().hasNotch);
        assertNull(result.get().cutoutRects);
    }
}
