/*
 * Times methods on the main thread: instrumented code calls i on entry and o on exit, and both
 * read a coarse clock that a handler thread advances every 20 ms. The first i call starts that
 * clock and sets a 15-second deadline. If onStart has not run by then, status becomes -2 and
 * recording stops until a later onStart. If i is never called, the thread is released after 15
 * seconds. An exit between 500 and 3000 ms after its entry captures the main-thread stack and
 * reports it through evilMethodCallback, or buffers it until onStart replays it. Going to the
 * background sends marker 1048574 through o, which resets per-session state.
 */
package com.ximalaya.ting.android.xmuimonitorbase.core;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import lib.ui.monitor.common.base.listener.IMonitor;
import lib.ui.monitor.common.base.state.AppStateMonitor;
import lib.ui.monitor.common.base.trace.TraceCore;
import lib.ui.monitor.common.base.util.Logger;
import lib.ui.monitor.common.base.util.ThreadUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records main-thread method enter/exit times and reports slow ("evil") methods.
 * Method ids from 1048575 up are ignored; 1048574 marks foreground/background changes.
 */
public class AppMethodBeat {

    private static final String TAG = "AppMethodBeat";
    // Integer.MAX_VALUE: not started, 1: ready, 2: started, -1: stopped, -2: start expired, -3: released
    public static volatile int status = Integer.MAX_VALUE;
    public static final Object statusLock = new Object();
    /**
     * Entry time for each method id, taken from currentTime. i and o touch it only on the main
     * thread. A re-entered id overwrites its earlier time, and entries are removed only when o
     * handles the 1048574 marker.
     */
    public static final Map<Integer, Long> methodStartTimes = new HashMap<>();
    /**
     * Guard against i being re-entered while it is storing an entry time.
     */
    public static boolean recordingEntry = false;
    public static final AppMethodBeat instance = new AppMethodBeat();
    /**
     * Clock read by i and o. It starts as absolute uptime, so baseTime holds the uptime at class
     * load, and later writes store the offset from it. For example, loaded at 5000 and read at
     * 5600 gives 600. The updater refreshes it about every 20 ms, which sets the granularity of
     * measured durations.
     */
    public static volatile long currentTime = SystemClock.uptimeMillis();
    public static final long baseTime = currentTime;
    public static final Thread mainThread;
    public static final HandlerThread updateThread;
    public static final Handler updateHandler;
    /**
     * Name of the activity that last gained focus, or "default" once that activity loses it.
     */
    public static String focusedActivity = "default";
    /**
     * Receives focus and creation events; at, create and addListener all synchronize on this set.
     */
    public static final HashSet<IMonitor> listeners = new HashSet<>();
    /**
     * The updater thread parks on this lock while paused or while status is -1 or below; doResume
     * and onStart notify it.
     */
    public static final Object waitLock = new Object();
    public static boolean paused = false;
    /**
     * realExecute registers this listener and the start-deadline release unregisters it;
     * background pauses the clock and foreground resumes it.
     */
    public static final AppStateMonitor.Listener activityListener = new AppStateMonitor.Listener() {
        @Override
        public void onBackground() {
            super.onBackground();
            pause();
        }

        @Override
        public void onForeground() {
            super.onForeground();
            resume();
        }

        @Override
        public boolean isEnabled() {
            // Also true before start, because Integer.MAX_VALUE is at least 1.
            return getStatus() >= 1;
        }
    };

    public static final Runnable timeUpdateRunnable;


    /**
     * Takes no lock; the timer tasks that call it hold statusLock themselves.
     */
    public static int setStatus(int status) {
            AppMethodBeat.status = status;
            return status;
    }

    public static int getStatus() {
            return status;
    }

    static {
        mainThread = Looper.getMainLooper().getThread();
        updateThread = ThreadUtil.newHandlerThread("evil_method_time_update_thread");
        updateHandler = new Handler(updateThread.getLooper());
        // Release everything if nothing has started within the delay
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (statusLock) {
                    // Only the never-started state is released. Once i has run realExecute the
                    // status is 1 or later, and this task leaves everything running.
                    if (status == Integer.MAX_VALUE) {
                        Logger.info(TAG, "[realRelease] effect ");
                        updateHandler.removeCallbacksAndMessages(null);
                        AppStateMonitor.unregister(activityListener);
                        updateThread.quit();
                        // Status -3 makes i and o return at once from now on.
                        setStatus(-3);
                    } else {
                        Logger.info(TAG, "[realRelease] not effect, status : " + status);
                    }
                }
            }
        }, 15000L);

        // Runs on updateThread until interrupted. It keeps currentTime current while recording is
        // active and otherwise blocks, so a paused or stopped monitor costs no wakeups.
        timeUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // status > -1 covers 1, 2 and Integer.MAX_VALUE.
                        if (!isPaused() && getStatus() > -1) {
                            currentTime = SystemClock.uptimeMillis() - baseTime;
                            SystemClock.sleep(20L);
                        } else {
                            synchronized (getWaitLock()) {
                                // Rechecked under the lock because doResume clears paused before
                                // it notifies, so a resume that already happened does not leave
                                // the thread waiting forever.
                                if (isPaused() || getStatus() <= -1) {
                                    getWaitLock().wait();
                                }
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // Interruption ends the loop, and currentTime then stays frozen.
                    Logger.error(TAG, e.toString());
                }
            }
        };
    }

    /**
     * Forwards focus changes to listeners, then tracks which activity holds focus.
     */
    public static void at(Activity activity, boolean hasFocus) {
        String activityName = activity.getClass().getName();
        if (listeners != null) {
            synchronized (listeners) {
                for (IMonitor listener : listeners) {
                    if (listener != null) {
                        listener.onActivityFocused(activityName, hasFocus);
                    }
                }
            }
        }

        if (hasFocus) {
            AppMethodBeat.focusedActivity = activityName;
        } else if (AppMethodBeat.focusedActivity.equals(activityName)) {
            AppMethodBeat.focusedActivity = "default";
        }
        Logger.info(TAG, "[at] Activity[%s] has %s focus!", activityName, hasFocus ? "attach" : "detach");
    }



    public static HandlerThread getUpdateThread() {
        return updateThread;
    }
    public static Handler getUpdateHandler() {
            return updateHandler;
    }
    public static Object getStatusLock() {
            return statusLock;
    }

    public static AppStateMonitor.Listener getActivityListener() {
            return activityListener;
    }

    public static Object getWaitLock() {
            return waitLock;
    }

    public static long getBaseTime() {
            return baseTime;
    }

    public static long setCurrentTime(long currentTime) {
        AppMethodBeat.currentTime = currentTime;
            return currentTime;
    }

    public static String getFocusedActivity() {
        return focusedActivity;
    }

    public static AppMethodBeat getInstance() {
            return instance;
    }

    /**
     * Forwards an activity creation to every listener under the listener lock.
     */
    public static void create(Activity activity) {
        String activityName = activity.getClass().getName();
        Logger.info(TAG, "[create] Activity[%s] has created!", activityName);
        synchronized (listeners) {
            for (IMonitor listener : listeners) {
                listener.onActivityCreated(activityName);
            }
        }
    }


    public static boolean isPaused() {
            return paused;
    }

    public static void pause() {
        doPause();
    }

    public static void resume() {
        doResume();
    }

    /**
     * Sending the marker exit through o resets the per-session slow-method state, so the next
     * foreground session can produce a new dump.
     */
    public static void doPause() {
        paused = true;
        o(1048574);
    }

    public static void doResume() {
        // The clock was frozen while the updater was parked; without this refresh, new entries
        // would carry a stale time and durations would be inflated.
        currentTime = SystemClock.uptimeMillis() - baseTime;
        paused = false;
        synchronized (waitLock) {
            waitLock.notify();
        }
        // The marker time is not stored, but this call can still trigger realExecute if i has
        // never run.
        i(1048574);
    }

    /**
     * Called once, from i under statusLock while status is Integer.MAX_VALUE; i sets status to 1
     * right after it returns.
     */
    public static void realExecute() {

        Logger.info(TAG, "[realExecute] timestamp:%s", System.currentTimeMillis());
        currentTime = SystemClock.uptimeMillis() - baseTime;
        try {
            // Clearing the queue first keeps at most one clock runnable pending.
            updateHandler.removeCallbacksAndMessages(null);
            updateHandler.postDelayed(timeUpdateRunnable, 20L);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (statusLock) {
                        // The deadline is missed if onStart never moved the status to 2 or -1; -2
                        // then makes i and o ignore calls.
                        if (status == Integer.MAX_VALUE || status == 1) {
                            Logger.info(TAG, "[startExpired] status:%s", status);
                            setStatus(-2);
                        } else {
                            Logger.info(TAG, "[startSuccess] status:%s", status);
                        }
                    }
                }
            }, 15000L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TraceCore.init();
        AppStateMonitor.register(activityListener);
    }

    /**
     * Adds a listener under the same lock that at and create use while iterating.
     */
    public void addListener(IMonitor listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }


    public void onStart() {
        Logger.info(TAG, "onStart ");
        synchronized (statusLock) {
            // Accepted from -2 up to 1, so onStart also revives an expired start, but not a
            // released (-3) or already started (2) monitor.
            if (status < 2 && status >= -2) {
                Logger.info(TAG, "onStart success");
                status = 2;
                synchronized (waitLock) {
                    waitLock.notify();
                }
                // Replays reports buffered while no callback was set. The entries stay in the list
                // until onStop or the size cap clears them.
                if (evilMethodDataList.size() > 0 && evilMethodCallback != null) {
                    for (EvilMethodData data : evilMethodDataList) {
                        evilMethodCallback.onEvilMethod(data.stack, data.methodId, data.costTime, data.childMethodId);
                    }
                }
            } else {
                Logger.warn(TAG, "[onStart] current status:%s", status);
            }
        }
    }

    public void onStop() {
        Logger.info(TAG, "onStop ");
        synchronized (statusLock) {
            // Only a started monitor can stop. Status -1 parks the clock and makes i and o return
            // early.
            if (status == 2) {
                Logger.info(TAG, "onStop success");
                status = -1;

                evilMethodDataList.clear();
            } else {
                Logger.warn(TAG, "[onStop] current status:%s", status);
            }
        }
    }

    /**
     * Records the enter time of a method on the main thread; starts the timer thread on first use.
     */
    public static void i(int methodId) {
        // Stopped, expired and released states record nothing.
        if (status <= -1) { return; }
        // Ids from 1048575 up are outside the traced range.
        if (methodId >= 1048575) { return; }

        // Checked again under the lock so that only one caller runs realExecute.
        if (status == Integer.MAX_VALUE) {
            synchronized (statusLock) {
                if (status == Integer.MAX_VALUE) {
                    realExecute();
                    status = 1;
                }
            }
        }

        // Only main-thread calls are timed; other threads fall through without effect.
        if (Thread.currentThread().getId() == mainThread.getId()) {
            if (recordingEntry) {
                Log.e(TAG, "ERROR!!! AppMethodBeat.i Recursive calls!!!");
                return;
            }
            recordingEntry = true;

            // The foreground marker gets no entry time, so its matching o never reports a
            // duration.
            if (methodId != 1048574) {
                methodStartTimes.put(methodId, currentTime);
            }
            recordingEntry = false;
        }
    }

    /**
     * Records the exit of a method on the main thread and reports it when it took too long.
     */
    public static void o(int methodId) {
        if (status <= -1) { return; }
        if (methodId >= 1048575) { return; }

        if (Thread.currentThread().getId() == mainThread.getId()) {
            Long start = methodStartTimes.get(methodId);
            // A missing or zero start means there is no usable entry, so no duration is computed.
            if (null != start && 0 != start) {
                long dis = currentTime - start;
                // Remembers the first method in this session that took over 200 ms, as a candidate
                // child for a later report.
                if (methodId != 1048574 && dis > 200L && firstSlowCall) {
                    firstSlowCall = false;
                    evilMethodId = methodId;
                    evilMethodStart = start;
                }
                // Reports only durations strictly between 500 and 3000 ms.
                if (methodId != 1048574 && evilDumpEnabled && dis > 500L && dis < 3000L) {
                    // Allows one dump per session; the next 1048574 marker re-enables it.
                    evilDumpEnabled = false;
                    StackTraceElement[] stacks = Looper.getMainLooper().getThread().getStackTrace();
                    StringBuilder builder = new StringBuilder();
                    for (StackTraceElement stack : stacks) {
                        String stackInfo = stack.toString();
                        // Drops the frames of the stack capture itself and of this method.
                        if (!TextUtils.isEmpty(stackInfo)
                                && !stackInfo.contains("dalvik.system.VMStack.getThreadStackTrace")
                                && !stackInfo.contains("java.lang.Thread.getStackTrace")
                                && !stackInfo.contains("xmuimonitorbase.core.AppMethodBeat.o")) {
                            builder.append(stackInfo).append("\n");
                        }
                    }
                    long childMethodId = 0;
                    // A candidate that started no earlier than this method counts as its child.
                    // For example, A enters at 1000 and B at 1100. B exits at 1400 (300 ms) and
                    // becomes the candidate. A then exits at 1700 (700 ms) and is reported with
                    // child B, since 1100 >= 1000.
                    if (evilMethodId != -1 && evilMethodStart >= start) {
                        childMethodId = evilMethodId;
                    }
                    if (evilMethodCallback != null) {
                        Logger.info(TAG, "evil method " + builder.toString());
                        evilMethodCallback.onEvilMethod(builder.toString(), methodId, dis, childMethodId);
                    } else {
                        EvilMethodData data = new EvilMethodData();
                        data.stack = builder.toString();
                        data.costTime = dis;
                        data.methodId = methodId;
                        data.childMethodId = childMethodId;
                        // Clearing when the size is over 10 keeps the buffer at most 11 entries;
                        // the twelfth report leaves only itself.
                        if (evilMethodDataList.size() > 10) {
                            evilMethodDataList.clear();
                        }
                        evilMethodDataList.add(data);
                    }
                }
            }

            // The background marker resets the session: re-enables the dump, drops all entry times
            // and forgets the child candidate.
            if (methodId == 1048574) {
                evilDumpEnabled = true;
                methodStartTimes.clear();
                firstSlowCall = true;
                evilMethodId = -1;
                evilMethodStart = -1;
            }
        }
    }

    /**
     * Receives reports directly when set; while it is null, o buffers reports into
     * evilMethodDataList.
     */
    public static EvilMethodCallback evilMethodCallback;
    public final static List<EvilMethodData> evilMethodDataList = new CopyOnWriteArrayList<>();

    /**
     * Reports a slow method with its filtered stack, its id, its duration in clock milliseconds,
     * and its child id, or 0 when there is no child.
     */
    public interface EvilMethodCallback {
       void onEvilMethod(String stackTrace, int methodId, long costTime, long childMethodId);
    }


    /**
     * One buffered report, kept until onStart replays it.
     */
    public static class EvilMethodData {
        public String stack;
        public long costTime;
        public int methodId;
        public long childMethodId;
    }

    public static long lastEvilTime = 0L;
    public static long lastReleaseTime = 0L;
    /**
     * True while this session may still produce its single stack dump.
     */
    public static boolean evilDumpEnabled = true;
    /**
     * True until the first method of the session exceeds 200 ms.
     */
    public static boolean firstSlowCall = true;
    /**
     * Id of the child candidate; the marker resets it to -1, meaning none.
     */
    public static int evilMethodId = 0;
    /**
     * Entry time of the child candidate, compared with the reported method's start.
     */
    public static long evilMethodStart = 0;

}
