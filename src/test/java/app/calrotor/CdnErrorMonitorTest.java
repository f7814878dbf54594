/*
 * Resets the CdnErrorMonitor singleton and takes it through three phases: a config applied before
 * init, init, then stop. At each step it reads the enabled, submitInterval, handler and
 * handlerThread fields directly. It shows that a config is ignored before init, that a 60-second
 * interval is raised to ten minutes once the monitor is initialized, and that after stop a new
 * config still sets the interval while the handler thread stays alive.
 */
package app.calrotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.apmbase.ModuleConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CdnErrorMonitorTest {

    @Test
    public void configTakesEffectOnlyAfterInitWithATenMinuteFloorUntilStopped() {
        // Clears the shared instance so that no state from another test carries over and
        // getInstance builds a new monitor.
        CdnErrorMonitor.instance = null;
        CdnErrorMonitor monitor = CdnErrorMonitor.getInstance();
        ModuleConfig config = new ModuleConfig();
        config.setEnable(true);
        config.setSubmitInterval(60000);
        monitor.applyConfig(config);
        // Before init, applyConfig neither enables the monitor nor starts a thread.
        assertFalse(monitor.enabled);
        assertNull(monitor.handlerThread);

        monitor.init(RuntimeEnvironment.getApplication(), null, true);
        monitor.applyConfig(config);
        assertTrue(monitor.enabled);
        // 60000 ms was asked for and 600000 ms is kept, which is the ten-minute floor.
        assertEquals(600000L, monitor.submitInterval);
        assertTrue(monitor.handlerThread.isAlive());

        monitor.stop();
        assertFalse(monitor.enabled);
        assertNull(monitor.handler);
        // 900000 ms is above the floor, so it is kept as given.
        config.setSubmitInterval(900000);
        monitor.applyConfig(config);
        assertEquals(900000L, monitor.submitInterval);
        assertTrue(monitor.handlerThread.isAlive());
        monitor.stop();
    }
}
