/*
 * Connects an asynchronous string result to a waiting thread: the value goes into the shared
 * AtomicReference and the latch is then released.
 */
package deviceid.client;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

// 回调实现，用于同步获取结果
public class LatchCallback implements StringResultCallback {
    public final AtomicReference result;
    public final CountDownLatch latch;

    public LatchCallback(AtomicReference result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onResult(String result) {
        this.result.set(result);
        // countDown comes after set, so a thread returning from await is guaranteed to see the
        // stored value.
        this.latch.countDown();
    }
}
