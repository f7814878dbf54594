/*
 * Checks DeadLockDetector when no thread is blocked. Both the running test thread and null are
 * described as null. Calling releaseBlockedLock while no lock is held leaves isLockHeld false.
 */
package deadlock;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DeadLockDetectorTest {

    @Test
    public void onlyABlockedThreadIsTracedAndNoLockIsHeldAtStart() {
        assertNull(DeadLockDetector.describeBlockingThread(Thread.currentThread()));
        assertNull(DeadLockDetector.describeBlockingThread(null));
        assertFalse(DeadLockDetector.isLockHeld());
        DeadLockDetector.releaseBlockedLock();
        assertFalse(DeadLockDetector.isLockHeld());
    }
}
