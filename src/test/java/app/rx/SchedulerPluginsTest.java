/*
 * Tests the static hooks of SchedulerPlugins. With both handlers null, initScheduler returns the
 * scheduler its callable supplies and onScheduler returns its argument unchanged. Once a handler
 * is set, its result replaces the scheduler. A null scheduler, whether it comes from the callable
 * or from initHandler, is rejected with a NullPointerException.
 */
package app.rx;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Test;

public class SchedulerPluginsTest {

    /**
     * Both handlers are static fields, so they are reset after each test to keep one test's hooks
     * out of the next.
     */
    @After
    public void reset() {
        SchedulerPlugins.initHandler = null;
        SchedulerPlugins.computationHandler = null;
    }

    @Test
    public void hooksReplaceSchedulersAndNullHooksPassThrough() {
        Scheduler io = Schedulers.io();
        Scheduler single = Schedulers.single();
        assertSame(io, SchedulerPlugins.initScheduler(() -> io));
        assertSame(io, SchedulerPlugins.onScheduler(io));

        SchedulerPlugins.initHandler = callable -> single;
        SchedulerPlugins.computationHandler = s -> single;
        assertSame(single, SchedulerPlugins.initScheduler(() -> io));
        assertSame(single, SchedulerPlugins.onScheduler(io));
    }

    @Test
    public void nullSchedulersAreRejected() {
        try {
            SchedulerPlugins.initScheduler(() -> null);
            fail();
        } catch (NullPointerException expected) {
        }
        SchedulerPlugins.initHandler = callable -> null;
        try {
            SchedulerPlugins.initScheduler(Schedulers::io);
            fail();
        } catch (NullPointerException expected) {
        }
    }
}
