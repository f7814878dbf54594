/*
 * Finds which thread holds the lock that a blocked thread waits for. getThreadLockInfo reads each
 * Thread's private nativePeer field by reflection. It asks DeadLockCheck for the native thread id
 * and, for a BLOCKED thread, the native id of the lock holder. describeBlockingThread matches that
 * id against every live thread and returns the holder's stack. The other static methods query or
 * release DeadLockCheck's lock state.
 */
package deadlock;

import android.util.Log;

import com.ximalaya.ting.android.lockmonitor.DeadLockCheck;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * 检测锁的持有关系
 */
public class DeadLockDetector {

    /**
     * 获取当前线程的BlockThread的name
     *
     * @param thread
     * @return
     */
    public static String describeBlockingThread(Thread thread) {
        if (thread != null && thread.getState() == Thread.State.BLOCKED) {
            Thread[] threads = getAllThreads();
            if (threads == null) {
                return null;
            }
            ThreadLockInfo findThread = getThreadLockInfo(thread);
            if (findThread != null && findThread.blockingNativeId > 0) {
                // Maps native id to info for all threads, and a repeated id keeps the last entry.
                // Null slots from getAllThreads yield no info, because reading a field on null
                // fails and getFieldValue returns null.
                HashMap<Integer, ThreadLockInfo> mapThreads = new HashMap<Integer, ThreadLockInfo>();
                for (Thread aimThread : threads) {
                    ThreadLockInfo aimThreadLock = getThreadLockInfo(aimThread);
                    if (aimThreadLock != null && aimThreadLock.nativeId > 0) {
                        mapThreads.put(aimThreadLock.nativeId, aimThreadLock);
                    }
                }

                ThreadLockInfo locker = mapThreads.get(findThread.blockingNativeId);
                if (locker != null && locker.thread != null) {
                    StringBuilder sb = new StringBuilder();
                    // The output is a header such as "Thread[worker, 1234] stack." followed by one
                    // stack frame per line, each line ending in \r\n.
                    sb.append("Thread[" + locker.thread.getName() + ", " + locker.nativeId + "] stack.\r\n");
                    StackTraceElement[] ste = locker.thread.getStackTrace();
                    if (ste != null) {
                        for (StackTraceElement s : ste) {
                            sb.append(s.toString()).append("\r\n");
                        }
                    }
                    return sb.toString();
                }
            }
        }

        return null;
    }

    /**
     * 获取所有线程
     *
     * @return
     */
    public static Thread[] getAllThreads() {
        ThreadGroup grop = Thread.currentThread().getThreadGroup();

        /* 遍历线程组树，获取根线程组 */
        while (grop.getParent() != null) {
            grop = grop.getParent();
        }
        // The array is sized from activeCount, which is only an estimate. Slots that enumerate
        // leaves unfilled stay null, and threads beyond the array length are left out.
        Thread[] list = new Thread[grop.activeCount()];

        /* 获取根线程组的所有线程 */
        grop.enumerate(list);
        return list;
    }

    public static Object getFieldValue(Class tclass, Object object, String propertyName) {
        try {
            Field field = tclass.getDeclaredField(propertyName);
            field.setAccessible(true);
            // Any failure, such as a missing field or a null object for an instance field, prints
            // the trace and yields null.
            return field.get((object));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ThreadLockInfo getThreadLockInfo(Thread thread) {
        Object nativePeer = getFieldValue(Thread.class, thread, "nativePeer");
        if (!(nativePeer instanceof Long)) {
            return null;
        }
        long threadNativePeer = (Long) nativePeer;
        // A zero peer returns null before any native call is made.
        if (threadNativePeer == 0) {
            return null;
        }
        long threadId = thread.getId();
        int nativeThreadId = DeadLockCheck.getInstance().getNativeThreadId(threadNativePeer);
        // This stays -1 for threads that are not BLOCKED, which the > 0 test in
        // describeBlockingThread rejects.
        int blockNativeThreadId = -1;
        if (thread.getState() == Thread.State.BLOCKED) {
            blockNativeThreadId = DeadLockCheck.getInstance().getBlockThreadNativeId(threadNativePeer);
        }
        return new ThreadLockInfo(threadId, nativeThreadId, blockNativeThreadId, thread);
    }

    /**
     * 释放锁
     */
    public static void releaseBlockedLock() {
        // Releases only when getLockStatus reports a non-zero status; releaseLockIfHeld tests
        // isLocked instead and logs before it releases.
        if (DeadLockCheck.getInstance().getLockStatus() != 0) {
            DeadLockCheck.getInstance().release();
        }
    }

    public static boolean isLockHeld() {
        return DeadLockCheck.getInstance().isLocked();
    }

    public static void releaseLockIfHeld(){
        if (DeadLockCheck.getInstance().isLocked()) {
            Log.i("lockCheck", "release");
            DeadLockCheck.getInstance().release();
        }
    }

    /**
     * 某个线程的信息
     */
    public static class ThreadLockInfo {

        /**
         * 线程id
         */
        public long threadId;

        /**
         * 该线程的NativeId
         */
        public int nativeId;

        /**
         * 该线程被锁的NativeID
         */
        public int blockingNativeId;

        public Thread thread;

        public ThreadLockInfo(long threadId, int nativeId, int blockingNativeId, Thread thread) {
            this.threadId = threadId;
            this.nativeId = nativeId;
            this.blockingNativeId = blockingNativeId;
            this.thread = thread;
        }
    }
}
