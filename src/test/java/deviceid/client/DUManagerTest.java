package deviceid.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import cn.shuzilm.core.DUHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DUManagerTest {

    private String requestId(Context context) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        CountDownLatch latch = new CountDownLatch(1);
        DUManager.startWithCallback(context, "app-channel", "install-uuid", 1, new LatchCallback(result, latch));
        latch.await(10, TimeUnit.SECONDS);
        return result.get();
    }

    @Test
    public void theIdIsMadeOnceAndKeptAcrossQueries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DUManager.initWithLooper(context, "key");
        String first = requestId(context);
        assertNotNull(first);
        assertEquals(first, requestId(context));
        assertEquals(first, DUHelper.getFallbackId(DUHelper.getInstance(), context));
    }

    @Test
    public void optionsSetDirectlyOrOnTheWorkerRecordTheResult() throws Exception {
        DUManager.enabled = false;
        assertEquals(1, DUManager.queryIntValue("pkglist", "1"));
        assertEquals(0, DUManager.queryIntValue("pkglist", "1"));
        DUManager.enabled = true;
        try {
            DUManager.queryIntValue("cdlmt", "1");
            DUManager.executor.submit(() -> { }).get();
            assertEquals(1, DUManager.resultCode);
        } finally {
            DUManager.enabled = false;
        }
    }
}
