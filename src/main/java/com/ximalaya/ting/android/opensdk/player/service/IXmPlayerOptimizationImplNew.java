/*
 * Wraps an IXmPlayer proxy so that each interface method passes through one of two dispatchers:
 * createReturnVoidOptMethod for void calls and createReturnObjectOptMethod for calls that return a
 * value. Calls made on a thread other than the main looper's thread run directly on that thread.
 * Calls made on the main thread go to one shared single-thread executor; void ones are queued
 * without waiting, and value ones are waited on for at most tryLockTime milliseconds. Each wrapper
 * builds an anonymous invoke object that supplies a label string and the forwarded call, and the
 * dispatchers report elapsed time and wait failures under that label to the optional
 * IAidlRecordNew. The lastMethodName field is shared: the worker thread writes it, and a
 * main-thread caller whose wait failed reads it.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import android.app.Notification;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.ximalaya.ting.android.opensdk.httputil.Config;
import com.ximalaya.ting.android.opensdk.model.ad.AdPreviewModel;
import com.ximalaya.ting.android.opensdk.model.ad.SoundPatchInfo;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.model.configure.ConfigWrapItem;
import com.ximalaya.ting.android.opensdk.model.history.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.statistic.RecordModel;
import com.ximalaya.ting.android.opensdk.model.task.TaskStatusInfo;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.xdcs.CdnConfigModel;
import com.ximalaya.ting.android.opensdk.player.manager.ISoundPatchStatusDispatcher;
import com.ximalaya.ting.android.opensdk.player.simplePlayer.mixplay.MixTrack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 优化AIDL跨进程的调用.
 * <p>
 * 主线程的调用会切到单独的线程执行并限时等待，非主线程直接调用.
 */

public class IXmPlayerOptimizationImplNew implements IXmPlayer {
    /**
     * The player that every call is forwarded to; every wrapper reads it inside its invoke object,
     * and only the constructor assigns it. When it is null, void calls return at once and value
     * calls throw RemoteException.
     */
    private IXmPlayer mOptAidl;
    /**
     * Optional timing sink. When it is null, no runtime or wait failure is reported, which is
     * always the case with the one-argument constructor.
     */
    private IAidlRecordNew mAidlRecord;
    /**
     * Upper bound in milliseconds for the first wait of a main-thread value call; the constructor
     * rejects zero and negative values.
     */
    private int tryLockTime;
    /**
     * Label of the call the worker thread most recently began. Only the worker writes it, and a
     * main-thread caller reads it after a failed wait, so it names whatever is occupying the
     * worker; that may be an earlier queued call rather than the one that timed out.
     */
    private String lastMethodName;

    /**
     * Delegates with a 3000 ms limit and no recorder, so a main-thread value call waits up to
     * three seconds before recovery starts, and no timings are reported.
     */
    public IXmPlayerOptimizationImplNew(IXmPlayer aidl) {
        this(aidl, 3000, null);
    }

    /**
     * Field initializers, including the executor declared below, run before this body even though
     * they appear later in the source, so the worker pool exists before any wrapper can be called.
     */
    public IXmPlayerOptimizationImplNew(IXmPlayer mOptAidl, int tryLockTime, IAidlRecordNew mAidlRecord) {
        this.mOptAidl = mOptAidl;
        this.tryLockTime = tryLockTime;
        // A limit of 0 or -1, for example, throws IllegalArgumentException; the value has already
        // been stored by then, but the instance is never handed back.
        if (tryLockTime <= 0) {
            throw new IllegalArgumentException("tryLockTime 需要大于0");
        }
        this.mAidlRecord = mAidlRecord;
    }

    /**
     * One thread serves all main-thread calls of this instance, so queued calls run strictly one
     * after another in submission order, and a slow call delays every call queued behind it. Calls
     * from other threads bypass this queue and can run at the same time as it.
     */
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r,"aidl_optimization_single");
        }
    });

    /**
     * Off the main thread the call runs synchronously, so a RemoteException reaches the caller and
     * no runtime is recorded for that failed call. On the main thread the call is only queued and
     * this method returns at once, so the caller never learns the outcome.
     */
    public void createReturnVoidOptMethod(final IReturnVoidMethodInvoke m) throws RemoteException {
        // Without a proxy the call is dropped silently, whereas the value dispatcher throws in the
        // same case.
        if (mOptAidl == null) {
            return;
        }
        // Looper.myLooper() is null on a thread without a looper, which also differs from the main
        // looper, so such threads take the direct path too.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            long start = System.currentTimeMillis();
            m.voidMethodInvoke();
            if (mAidlRecord != null) {
                mAidlRecord.methodRuntime(m.methodName(), System.currentTimeMillis() - start);
            }
        } else {
            // execute returns as soon as the task is queued, so the main thread does not block
            // even while the worker is busy with an earlier call.
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (mOptAidl != null) {
                        try {
                            long start = System.currentTimeMillis();
                            // Set before the call starts, so a main-thread caller whose wait fails
                            // while this runs reports this label through tryLockFailLastMethod.
                            lastMethodName=m.methodName();
                            m.voidMethodInvoke();
                            if (mAidlRecord != null) {
                                mAidlRecord.methodRuntime(m.methodName(), System.currentTimeMillis() - start);
                            }
                        } catch (Exception e) {
                            // Any Exception, RemoteException and runtime exceptions from the proxy
                            // alike, is printed and dropped here, because no caller is waiting for
                            // the result.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Primitive results come back boxed, and each wrapper unboxes them with its cast: an int
     * result of 5 leaves as Integer 5, and (int) turns it back into 5. Reference results pass
     * through as the same object, null included.
     */
    public Object createReturnObjectOptMethod(final IReturnObjectMethodInvoke m) throws RemoteException {
        // Unlike the void dispatcher, a missing proxy is reported to the caller as a
        // RemoteException.
        if (mOptAidl == null) {
            throw new RemoteException("代理方法必须传递进来");
        }
        // Off the main thread there is no time limit: the call blocks for as long as the proxy
        // takes, and its RemoteException propagates unchanged.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            long start = System.currentTimeMillis();
            Object object = m.objectMethodInvoke();
            if (mAidlRecord != null) {
                mAidlRecord.methodRuntime(m.methodName(), System.currentTimeMillis() - start);
            }
            return object;
        }
        // The worker sets this when it begins the task; the failure handler reads it to decide
        // whether the task can still be withdrawn and run on the calling thread.
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        Future<Object> task = null;
        try {
            task = mExecutorService.submit(new Callable<Object>() {
                @Override
                public Object call() throws Exception {
                    // Set first, before the label and the call, so the flag is already true for
                    // the whole time the task occupies the worker.
                    atomicBoolean.set(true);
                    long start = System.currentTimeMillis();
                    // A RemoteException is returned as the task's value rather than thrown, so the
                    // caller rethrows the same exception object instead of receiving an
                    // ExecutionException wrapper; other exceptions still surface as
                    // ExecutionException.
                    try {
                        lastMethodName=m.methodName();
                        Object object = m.objectMethodInvoke();
                        if (mAidlRecord != null) {
                            mAidlRecord.methodRuntime(m.methodName(), System.currentTimeMillis() - start);
                        }
                        return object;
                    } catch (RemoteException exception) {
                        exception.printStackTrace();
                        return exception;
                    }
                }
            });
            // First, bounded wait. With tryLockTime 3000, a call queued behind a worker task that
            // needs another 5000 ms ends here with TimeoutException after 3000 ms.
            Object object = task.get(tryLockTime, TimeUnit.MILLISECONDS);
            // Turns the worker's value-encoded failure back into a thrown RemoteException on the
            // caller's thread.
            if (object instanceof RemoteException) {
                throw (RemoteException) object;
            } else {
                return object;
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            // Every wait failure is reported with the worker's latest label before recovery
            // starts, whichever recovery branch follows.
            if (mAidlRecord != null) {
                mAidlRecord.tryLockFailLastMethod(lastMethodName);
            }
            // On timeout, interruption or failure, the flag decides the path. If the worker has
            // not yet entered this call, it is dropped from the queue and run here instead. If the
            // worker has entered it, this thread waits for that run instead of starting a second
            // one. With the default 3000 ms, a call stuck behind a slow queued method costs about
            // 3000 ms plus one direct call.
            // With false, a running task is not interrupted. Cancel only succeeds while the task is
            // still in the queue, and then the worker never runs it.
            if (!atomicBoolean.get() && task.cancel(false)) {
                // This direct call runs on the waiting thread itself, with no time limit, while
                // the worker may still be busy with the task that held it up.
                long start = System.currentTimeMillis();
                Object object = m.objectMethodInvoke();
                if (mAidlRecord != null) {
                    mAidlRecord.methodRuntime(m.methodName(), System.currentTimeMillis() - start);
                }
                return object;
            } else {
                // The second wait has no time limit: the worker already has the task, so this
                // blocks until that run finishes.
                try {
                    Object object = task.get();
                    // Unwraps a RemoteException returned by the worker's run, exactly as after the
                    // first wait.
                    if (object instanceof RemoteException){
                        throw (RemoteException) object;
                    }
                    return object;
                } catch (ExecutionException e1) {
                    e1.printStackTrace();
                    // A RuntimeException or Error raised during the worker's run is rethrown as
                    // the original object, so a failure in the proxy reaches the caller unwrapped.
                    Throwable cause = e1.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    // Restores the interrupt status that the throwing get cleared, then reports
                    // the abandoned wait as a RemoteException that names the method.
                    Thread.currentThread().interrupt();
                    throw new RemoteException("interrupted while waiting for " + m.methodName());
                }
                // Reached only when the worker's failure cause is neither a RuntimeException nor
                // an Error; the call is then made once more, directly on this thread.
                long start = System.currentTimeMillis();
                Object object = m.objectMethodInvoke();
                if (mAidlRecord != null) {
                    mAidlRecord.methodRuntime(m.methodName(), System.currentTimeMillis() - start);
                }
                return object;
            }
        }
    }

    /**
     * The tracks list is captured by reference and not copied, so from the main thread the proxy
     * receives that same list object only when the worker reaches this task; changes made to it in
     * the meantime are included.
     */
    @Override
    public void addPlayList(final List<Track> tracks) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "addPlayList";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.addPlayList(tracks);
            }
        });
    }

    /**
     * Queued like every void call made on the main thread, so a later main-thread getter runs
     * after it on the same worker.
     */
    @Override
    public void addSoundPatch(final SoundPatchInfo patchInfo) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "addSoundPatch";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.addSoundPatch(patchInfo);
            }
        });
    }

    /**
     * Shares the worker queue with addSoundPatch, so main-thread calls to the two keep their call
     * order; a call from another thread goes direct and is not ordered against them.
     */
    @Override
    public void appendSoundPatch(final SoundPatchInfo patchInfo) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "appendSoundPatch";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.appendSoundPatch(patchInfo);
            }
        });
    }

    /**
     * Not routed through either dispatcher, so it runs on the calling thread even when that is the
     * main thread; it returns null when there is no proxy.
     */
    @Override
    public IBinder asBinder() {
        if (mOptAidl != null) {
            return mOptAidl.asBinder();
        }
        return null;
    }

    /**
     * The style is captured as a final int, so the value passed at call time is used even when the
     * call runs later on the worker.
     */
    @Override
    public void changeNotificationStyle(final int style) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "changeNotificationStyle";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.changeNotificationStyle(style);
            }
        });
    }

    /**
     * Takes no arguments. From the main thread this returns before the proxy call starts, so the
     * caller cannot tell whether the clear succeeded.
     */
    @Override
    public void clearAllLocalHistory() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "clearAllLocalHistory";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.clearAllLocalHistory();
            }
        });
    }

    /**
     * includePrivacy is forwarded unchanged; when the call is made from the main thread, any
     * failure is only printed on the worker.
     */
    @Override
    public void clearAllPlayHistory(final boolean includePrivacy) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "clearAllPlayHistory";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.clearAllPlayHistory(includePrivacy);
            }
        });
    }

    /**
     * Off the main thread, a RemoteException from the proxy propagates to the caller, and then no
     * runtime is recorded for the call.
     */
    @Override
    public void clearPlayCache() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "clearPlayCache";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.clearPlayCache();
            }
        });
    }

    /**
     * From the main thread this is queued, so a following main-thread getPlayListSize runs only
     * after it, on the same worker.
     */
    @Override
    public void clearPlayList() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "clearPlayList";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.clearPlayList();
            }
        });
    }

    /**
     * The ConfigWrapItem reference is forwarded as given; this wrapper does not check it for null.
     */
    @Override
    public void configureItem(final ConfigWrapItem configWrap) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "configureItem";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.configureItem(configWrap);
            }
        });
    }

    /**
     * Runs ahead of any mix call made later on the main thread, such as newMixPlayer, because the
     * worker takes tasks one at a time in order.
     */
    @Override
    public void createMixPlayerService() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "createMixPlayerService";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.createMixPlayerService();
            }
        });
    }

    /**
     * The history model is captured by reference and forwarded when the call actually runs.
     */
    @Override
    public void deletePlayHistory(final HistoryModel historyModel) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "deletePlayHistory";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.deletePlayHistory(historyModel);
            }
        });
    }

    /**
     * When a recorder is present, the time reported under deleteRadioHistory covers only the proxy
     * call itself, not the time the task spent waiting in the queue.
     */
    @Override
    public void deleteRadioHistory(final Radio radio) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "deleteRadioHistory";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.deleteRadioHistory(radio);
            }
        });
    }

    /**
     * From the main thread the caller returns before the service call is made; a mix call issued
     * right after from another thread goes direct and may run first.
     */
    @Override
    public void destroyMixPlayerService() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "destroyMixPlayerService";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.destroyMixPlayerService();
            }
        });
    }

    /**
     * No result is awaited, but a slow proxy call here still delays every main-thread call queued
     * after it, including value calls, which may then reach their time limit.
     */
    @Override
    public void exitSoundAd() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "exitSoundAd";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.exitSoundAd();
            }
        });
    }

    /**
     * 使用AIDL时主线程调用需要做的额外处理
     */
    public interface IMethodInvokeBase {
        /**
         * Label passed to IAidlRecordNew and stored in lastMethodName; each wrapper in this class
         * returns a fixed literal.
         */
        String methodName();
    }

    /**
     * 使用AIDL时主线程调用需要做的额外处理.无返回值
     */
    public interface IReturnVoidMethodInvoke extends IMethodInvokeBase {
        /**
         * Runs either on the calling thread or on the worker thread, depending on where
         * createReturnVoidOptMethod was entered.
         */
        void voidMethodInvoke() throws RemoteException;
    }

    /**
     * 使用AIDL时主线程调用需要做的额外处理.有返回值
     */
    public interface IReturnObjectMethodInvoke extends IMethodInvokeBase {
        /**
         * Returns the proxy's result as an Object, with primitives boxed; when this runs on the
         * worker, a RemoteException thrown here becomes the task's return value.
         */
        Object objectMethodInvoke() throws RemoteException;
    }


    /**
     * The int result is boxed to Integer in objectMethodInvoke and unboxed by the (int) cast: a
     * result of 2 travels as Integer 2 and is returned as 2.
     */
    @Override
    public int getAlbumSortByAlbumId(final long id) throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getAlbumSortByAlbumId";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getAlbumSortByAlbumId(id);
            }
        });
    }

    /**
     * A main-thread caller waits at most tryLockTime for the worker; after that the URL is either
     * fetched by a direct call or awaited without a limit, as createReturnObjectOptMethod decides.
     */
    @Override
    public String getCurPlayUrl() throws RemoteException {

        return (String) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getCurPlayUrl";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getCurPlayUrl();
            }
        });
    }

    /**
     * A null result from the proxy passes through the cast unchanged and is returned as null.
     */
    @Override
    public Advertis getCurSoundAd() throws RemoteException {
        return (Advertis) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getCurSoundAd";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getCurSoundAd();
            }
        });

    }

    /**
     * Cast to AdvertisList; the dispatcher hands back the same object the proxy returned.
     */
    @Override
    public AdvertisList getCurSoundAdList() throws RemoteException {
        return (AdvertisList) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getCurSoundAdList";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getCurSoundAdList();
            }
        });
    }

    /**
     * Off the main thread this is a plain synchronous call with timing; on the main thread the
     * first wait is bounded.
     */
    @Override
    public Track getCurTrack() throws RemoteException {
        return (Track) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getCurTrack";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getCurTrack();
            }
        });

    }

    /**
     * The Integer comes from an int-returning proxy call, so it is never null and the (int)
     * unboxing cannot fail on a missing value.
     */
    @Override
    public int getCurrIndex() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getCurrIndex";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getCurrIndex();
            }
        });

    }

    /**
     * Boxed to Long in the invoke object and unboxed by the (long) cast.
     */
    @Override
    public long getCurrentTrackPlayedDuration() throws RemoteException {
        return (long) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getCurrentTrackPlayedDuration";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getCurrentTrackPlayedDuration();
            }
        });

    }

    /**
     * Returns the raw Map from the proxy; the cast checks neither key nor value types.
     */
    @Override
    public Map getDelayMillsInfo() throws RemoteException {
        return (Map) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getDelayMillsInfo";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getDelayMillsInfo();
            }
        });

    }

    /**
     * When called from the main thread it runs on the worker, so it waits behind any void calls
     * queued earlier.
     */
    @Override
    public Map getDubPlayStatistics() throws RemoteException {
        return (Map) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getDubPlayStatistics";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getDubPlayStatistics();
            }
        });

    }


    /**
     * If the worker is stuck and has not begun this task, a main-thread caller gets the duration
     * from a direct call made after the first wait fails.
     */
    @Override
    public int getDuration() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getDuration";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getDuration();
            }
        });

    }

    /**
     * The cast to List<Advertis> is unchecked, so element types are not verified here.
     */
    @Override
    public List<Advertis> getForwardAd() throws RemoteException {
        return (List<Advertis>) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getForwardAd";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getForwardAd();
            }
        });

    }

    /**
     * The returned list is the object the proxy produced; this wrapper neither copies nor filters
     * it.
     */
    @Override
    public List<Radio> getHisRadioList() throws RemoteException {
        return (List<Radio>) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getHisRadioList";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getHisRadioList();
            }
        });

    }

    /**
     * The long radioId is captured at call time; the label keeps the exact casing
     * getHistoryInfoByRadioID.
     */
    @Override
    public Radio getHistoryInfoByRadioID(final long radioId) throws RemoteException {
        return (Radio) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getHistoryInfoByRadioID";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getHistoryInfoByRadioID(radioId);
            }
        });

    }

    /**
     * Takes the track id as a String and returns the proxy's String result unchanged, null
     * included.
     */
    @Override
    public String getHistoryPos(final String trackId) throws RemoteException {
        return (String) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getHistoryPos";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getHistoryPos(trackId);
            }
        });

    }

    /**
     * A failed wait here is recorded with lastMethodName, which may name the queued call ahead of
     * this one rather than getHistoryTrackListSize.
     */
    @Override
    public int getHistoryTrackListSize() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getHistoryTrackListSize";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getHistoryTrackListSize();
            }
        });
    }

    /**
     * Returns the same int array object the proxy produced.
     */
    @Override
    public int[] getLastPlanTerminateType() throws RemoteException {
        return (int[]) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getLastPlanTerminateType";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getLastPlanTerminateType();
            }
        });

    }

    /**
     * The album id is passed as a String, and the resulting String is returned as it came.
     */
    @Override
    public String getLastPlayTrackInAlbum(final String albumId) throws RemoteException {
        return (String) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getLastPlayTrackInAlbum";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getLastPlayTrackInAlbum(albumId);
            }
        });

    }

    /**
     * A main-thread caller may block for up to tryLockTime, and for longer if the worker had
     * already begun this call when that limit passed.
     */
    @Override
    public int getLimitTime() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getLimitTime";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getLimitTime();
            }
        });

    }

    /**
     * Every mix getter goes through the same queue, so several of them issued in a row on the main
     * thread run one at a time.
     */
    @Override
    public int getMixCurPercent() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getMixCurPercent";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getMixCurPercent();
            }
        });

    }

    /**
     * The double key is forwarded exactly, and the long result is unboxed by the cast.
     */
    @Override
    public long getMixCurPosition(final double trackId) throws RemoteException {
        return (long) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getMixCurPosition";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getMixCurPosition(trackId);
            }
        });

    }

    /**
     * The double trackId is captured as final; the Map result comes back raw.
     */
    @Override
    public Map getMixDataSourceInfo(final double trackId) throws RemoteException {
        return (Map) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getMixDataSourceInfo";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getMixDataSourceInfo(trackId);
            }
        });

    }

    /**
     * The long result is unboxed by the cast; trackId is captured as a final double.
     */
    @Override
    public long getMixDuration(final double trackId) throws RemoteException {
        return (long) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getMixDuration";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getMixDuration(trackId);
            }
        });

    }

    /**
     * The String result is returned unchanged, including null.
     */
    @Override
    public String getMixPlaySource(final double trackId) throws RemoteException {
        return (String) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getMixPlaySource";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getMixPlaySource(trackId);
            }
        });

    }

    /**
     * Cast to MixTrack; no copy is made of the returned object.
     */
    @Override
    public MixTrack getMixPlayTrack() throws RemoteException {
        return (MixTrack) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getMixPlayTrack";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getMixPlayTrack();
            }
        });

    }

    /**
     * Raw List result; the cast records no element type, so the caller must know what the entries
     * are.
     */
    @Override
    public List getMixPlayerKeys() throws RemoteException {
        return (List) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getMixPlayerKeys";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getMixPlayerKeys();
            }
        });

    }

    /**
     * Although its name starts with get, this method is void, so from the main thread it is queued
     * without waiting and any failure is only printed.
     */
    @Override
    public void getNextPlayList() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "getNextPlayList";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.getNextPlayList();
            }
        });
    }

    /**
     * Returns a Track or null; main-thread calls are bounded in the same way as every other value
     * call.
     */
    @Override
    public Track getNextTrack() throws RemoteException {
        return (Track) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getNextTrack";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getNextTrack();
            }
        });

    }

    /**
     * Raw Map result, returned exactly as the proxy produced it.
     */
    @Override
    public Map getParam() throws RemoteException {
        return (Map) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getParam";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getParam();
            }
        });

    }

    /**
     * A RemoteException from the proxy reaches the caller on both paths: directly off the main
     * thread, and as a returned-then-rethrown value on it.
     */
    @Override
    public String getPlanTerminateContinueStr() throws RemoteException {
        return (String) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlanTerminateContinueStr";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlanTerminateContinueStr();
            }
        });

    }

    /**
     * The Integer result is unboxed by the (int) cast.
     */
    @Override
    public int getPlanTerminatePlayTimes() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlanTerminatePlayTimes";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlanTerminatePlayTimes();
            }
        });

    }

    /**
     * Same boxing round trip as getPlanTerminatePlayTimes, under its own label.
     */
    @Override
    public int getPlanTerminateTimerType() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlanTerminateTimerType";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlanTerminateTimerType();
            }
        });

    }

    /**
     * Each main-thread call waits in the same queue as all other calls, so a busy worker delays it
     * by up to tryLockTime before recovery starts.
     */
    @Override
    public int getPlayCurrPosition() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlayCurrPosition";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlayCurrPosition();
            }
        });
    }

    /**
     * size is not declared final but is never reassigned, so it is effectively final and the
     * anonymous class may capture it.
     */
    @Override
    public List<Track> getPlayList(int size) throws RemoteException {
        return (List<Track>) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlayList";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlayList(size);
            }
        });

    }

    /**
     * The Boolean result is unboxed by the (boolean) cast.
     */
    @Override
    public boolean getPlayListOrder() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlayListOrder";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlayListOrder();
            }
        });

    }

    /**
     * Runs after any earlier main-thread setPlayList or clearPlayList that is still queued,
     * because they all use the same single worker.
     */
    @Override
    public int getPlayListSize() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlayListSize";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlayListSize();
            }
        });

    }

    /**
     * Returns the mode String as the proxy gives it; setPlayMode sends a String of the same kind.
     */
    @Override
    public String getPlayMode() throws RemoteException {
        return (String) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlayMode";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlayMode();
            }
        });

    }

    /**
     * A setPlayScene issued earlier on the main thread is still ahead of this call in the worker
     * queue, so it runs first.
     */
    @Override
    public int getPlayScene() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlayScene";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlayScene();
            }
        });
    }

    /**
     * The Integer result is unboxed by the cast.
     */
    @Override
    public int getPlaySourceType() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlaySourceType";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlaySourceType();
            }
        });
    }

    /**
     * If the first wait times out and the worker has not begun this task, the status is read by a
     * direct call on the main thread instead.
     */
    @Override
    public int getPlayerStatus() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getPlayerStatus";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getPlayerStatus();
            }
        });

    }

    /**
     * Void like getNextPlayList, so a main-thread caller does not wait for it.
     */
    @Override
    public void getPrePlayList() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "getPrePlayList";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.getPrePlayList();
            }
        });
    }

    /**
     * A Radio result, or null, passes through the cast.
     */
    @Override
    public Radio getRadio() throws RemoteException {
        return (Radio) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getRadio";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getRadio();
            }
        });

    }

    /**
     * The float result is boxed to Float and unboxed by the (float) cast: 1.5f comes back as 1.5f.
     */
    @Override
    public float getTempo() throws RemoteException {
        return (float) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getTempo";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getTempo();
            }
        });
    }

    /**
     * The int id is captured as final; the Track returned may be null.
     */
    @Override
    public Track getTrack(final int id) throws RemoteException {
        return (Track) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getTrack";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getTrack(id);
            }
        });
    }

    /**
     * The Integer result is unboxed by the cast.
     */
    @Override
    public int getTrackBufferPercentage() throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getTrackBufferPercentage";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getTrackBufferPercentage();
            }
        });

    }

    /**
     * Looks the track up by a long historyId captured at call time.
     */
    @Override
    public Track getTrackByHistory(final long historyId) throws RemoteException {
        return (Track) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getTrackByHistory";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getTrackByHistory(historyId);
            }
        });

    }

    /**
     * The long trackId is captured, and the int index result makes the box-and-unbox round trip.
     */
    @Override
    public int getTrackIndex(final long trackId) throws RemoteException {
        return (int) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getTrackIndex";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getTrackIndex(trackId);
            }
        });

    }

    /**
     * Unchecked cast to List<HistoryModel>; elements are not inspected.
     */
    @Override
    public List<HistoryModel> getTrackList() throws RemoteException {
        return (List<HistoryModel>) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getTrackList";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getTrackList();
            }
        });

    }


    /**
     * Same element cast as getTrackList, with the int size forwarded.
     */
    @Override
    public List<HistoryModel> getTrackListHis(final int size) throws RemoteException {
        return (List<HistoryModel>) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "getTrackListHis";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.getTrackListHis(size);
            }
        });

    }


    /**
     * The Boolean result is unboxed; main-thread waits are bounded by tryLockTime.
     */
    @Override
    public boolean hasNextSound() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "hasNextSound";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.hasNextSound();
            }
        });

    }

    /**
     * Same dispatch as hasNextSound, under its own label.
     */
    @Override
    public boolean hasPreSound() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "hasPreSound";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.hasPreSound();
            }
        });

    }

    /**
     * The boolean answer is computed by the proxy at the moment the call runs, which on the main
     * thread is after all earlier queued tasks.
     */
    @Override
    public boolean haveNextPlayList() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "haveNextPlayList";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.haveNextPlayList();
            }
        });

    }

    /**
     * Mirrors haveNextPlayList; the Boolean result is unboxed by the cast.
     */
    @Override
    public boolean havePrePlayList() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "havePrePlayList";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.havePrePlayList();
            }
        });

    }

    /**
     * Captures the tracks list by reference, like addPlayList; from the main thread the insert
     * happens later, on the worker.
     */
    @Override
    public void insertPlayListHead(final List<Track> tracks) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "insertPlayListHead";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.insertPlayListHead(tracks);
            }
        });

    }

    /**
     * Boolean result. If the first wait fails, the label reported is the worker's current one, not
     * necessarily isAdPlaying.
     */
    @Override
    public boolean isAdPlaying() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isAdPlaying";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isAdPlaying();
            }
        });

    }

    /**
     * The Boolean result is unboxed by the (boolean) cast.
     */
    @Override
    public boolean isAdsActive() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isAdsActive";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isAdsActive();
            }
        });

    }

    /**
     * Off the main thread there is no time limit, so this blocks for as long as the proxy takes to
     * answer.
     */
    @Override
    public boolean isBuffering() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isBuffering";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isBuffering();
            }
        });

    }

    /**
     * The label string repeats the full method name, so the recorder sees
     * isContinuePlayWhileAuditionTrackPlayComplete.
     */
    @Override
    public boolean isContinuePlayWhileAuditionTrackPlayComplete() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isContinuePlayWhileAuditionTrackPlayComplete";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isContinuePlayWhileAuditionTrackPlayComplete();
            }
        });

    }

    /**
     * Boolean result, unboxed by the cast.
     */
    @Override
    public boolean isDLNAState() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isDLNAState";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isDLNAState();
            }
        });

    }

    /**
     * The Boolean result is unboxed; on the main thread the call is subject to the bounded first
     * wait.
     */
    @Override
    public boolean isLoading() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isLoading";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isLoading();
            }
        });

    }

    /**
     * The double key is captured and forwarded as is.
     */
    @Override
    public boolean isMixPlaying(final double key) throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isMixPlaying";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isMixPlaying(key);
            }
        });

    }

    /**
     * Takes no key, unlike isMixPlaying; the Boolean result is unboxed.
     */
    @Override
    public boolean isMixerPlaying() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isMixerPlaying";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isMixerPlaying();
            }
        });
    }

    /**
     * Boolean result, unboxed by the cast.
     */
    @Override
    public boolean isOnlineSource() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isOnlineSource";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isOnlineSource();
            }
        });
    }

    /**
     * A main-thread caller gets this value from the worker, or, if the worker has not begun the
     * task when the wait fails, from a direct call.
     */
    @Override
    public boolean isPlaying() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isPlaying";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isPlaying();
            }
        });
    }

    /**
     * The Boolean result is unboxed by the cast.
     */
    @Override
    public boolean isPlayingConsiderMixPlayer() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isPlayingConsiderMixPlayer";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isPlayingConsiderMixPlayer();
            }
        });
    }

    /**
     * Same dispatch as isPlaying, under its own label.
     */
    @Override
    public boolean isTrackPlaying() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "isTrackPlaying";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.isTrackPlaying();
            }
        });

    }

    /**
     * includePrivacy is forwarded unchanged; from the main thread the caller returns before the
     * proxy call runs.
     */
    @Override
    public void markAllHistoryDeleted(final boolean includePrivacy) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "markAllHistoryDeleted";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.markAllHistoryDeleted(includePrivacy);
            }
        });
    }

    /**
     * The flag is captured as final, so a later change in the caller does not affect the queued
     * call.
     */
    @Override
    public void needContinuePlay(final boolean needContinue) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "needContinuePlay";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.needContinuePlay(needContinue);
            }
        });
    }

    /**
     * From the main thread, the player with this key is created only when the worker reaches the
     * task, so a direct call from another thread for the same key may run first.
     */
    @Override
    public void newMixPlayer(final double key) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "newMixPlayer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.newMixPlayer(key);
            }
        });
    }

    /**
     * The TaskStatusInfo reference is forwarded as given.
     */
    @Override
    public void notifyFestivalTaskService(final TaskStatusInfo mTaskStatusInfo) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "notifyFestivalTaskService";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.notifyFestivalTaskService(mTaskStatusInfo);
            }
        });
    }

    /**
     * The int recordId is captured at call time.
     */
    @Override
    public void onSwitchInAudio(final int recordId) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "onSwitchInAudio";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.onSwitchInAudio(recordId);
            }
        });
    }

    /**
     * The int playPosition is captured at call time; any failure on the main-thread path is only
     * printed.
     */
    @Override
    public void onSwitchOutAudio(final int playPosition) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "onSwitchOutAudio";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.onSwitchOutAudio(playPosition);
            }
        });
    }

    /**
     * Both ints are captured together, so the worker forwards the pair exactly as passed.
     */
    @Override
    public void onVideoAdCompleted(final int playPosition, final int duration) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "onVideoAdCompleted";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.onVideoAdCompleted(playPosition, duration);
            }
        });
    }

    /**
     * The Track reference and both ints are captured; the Track is not copied before queueing.
     */
    @Override
    public void onVideoPlayEnd(final Track endTrack, final int playDuration, final int currentMediaProgress) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "onVideoPlayEnd";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.onVideoPlayEnd(endTrack, playDuration, currentMediaProgress);
            }
        });
    }

    /**
     * The double key is forwarded; from the main thread the pause takes effect only after earlier
     * queued tasks.
     */
    @Override
    public void pauseMixPlayer(final double key) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "pauseMixPlayer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.pauseMixPlayer(key);
            }
        });
    }

    /**
     * Takes no key; queued in the same way as the other void calls.
     */
    @Override
    public void pauseMixerPlayer() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "pauseMixerPlayer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.pauseMixerPlayer();
            }
        });
    }

    /**
     * From the main thread this returns immediately, and the pause reaches the proxy only after
     * every task queued before it.
     */
    @Override
    public void pausePlay() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "pausePlay";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.pausePlay();
            }
        });
    }

    /**
     * The long time is captured and forwarded unchanged.
     */
    @Override
    public void pausePlayInMillis(final long time) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "pausePlayInMillis";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.pausePlayInMillis(time);
            }
        });
    }

    /**
     * Unlike most mutating calls this returns a value, so a main-thread caller waits for it,
     * bounded by tryLockTime.
     */
    @Override
    public boolean permutePlayList() throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "permutePlayList";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.permutePlayList();
            }
        });

    }

    /**
     * Void, with no arguments; any failure on the main-thread path is only printed.
     */
    @Override
    public void planTerminateCountDown() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "planTerminateCountDown";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.planTerminateCountDown();
            }
        });
    }

    /**
     * Queued like planTerminateCountDown, so main-thread calls to the two keep their order.
     */
    @Override
    public void planTerminateForceCancel() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "planTerminateForceCancel";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.planTerminateForceCancel();
            }
        });
    }

    /**
     * Same void dispatch as the other planTerminate calls.
     */
    @Override
    public void planTerminateRelease() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "planTerminateRelease";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.planTerminateRelease();
            }
        });
    }

    /**
     * Void; from the main thread it runs after any earlier queued planTerminate call.
     */
    @Override
    public void planTerminateReset() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "planTerminateReset";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.planTerminateReset();
            }
        });
    }

    /**
     * The label is the short name play; the int index is captured at call time.
     */
    @Override
    public void play(final int index) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "play";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.play(index);
            }
        });
    }

    /**
     * Queued behind any earlier main-thread mix setup calls, such as setMixDataSource.
     */
    @Override
    public void playMixerPlayer() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "playMixerPlayer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.playMixerPlayer();
            }
        });
    }

    /**
     * From the main thread, repeated calls queue up and each reaches the proxy in turn.
     */
    @Override
    public void playNext() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "playNext";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.playNext();
            }
        });
    }

    /**
     * Same queueing as playNext, under its own label.
     */
    @Override
    public void playPre() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "playPre";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.playPre();
            }
        });
    }

    /**
     * The Radio reference is forwarded as given.
     */
    @Override
    public void playRadio(final Radio radio) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "playRadio";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.playRadio(radio);
            }
        });
    }

    /**
     * The long id and int sort are captured together; a later main-thread getAlbumSortByAlbumId
     * runs after this on the worker.
     */
    @Override
    public void putAlbumSortByAlbumId(final long id, final int sort) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "putAlbumSortByAlbumId";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.putAlbumSortByAlbumId(id, sort);
            }
        });
    }

    /**
     * The Track reference is forwarded when the call runs, not when it is queued.
     */
    @Override
    public void putSoundHistory(final Track track) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "putSoundHistory";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.putSoundHistory(track);
            }
        });
    }

    /**
     * From the main thread the listener reaches the proxy only when the worker gets to this task,
     * not when this method returns.
     */
    @Override
    public void registeAdsListener(final IXmAdsEventDispatcher l) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "registeAdsListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.registeAdsListener(l);
            }
        });
    }

    /**
     * Same deferred registration as registeAdsListener when called on the main thread.
     */
    @Override
    public void registeCommonBusinessListener(final IXmCommonBusinessDispatcher l) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "registeCommonBusinessListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.registeCommonBusinessListener(l);
            }
        });
    }

    /**
     * The dispatcher object is forwarded as given; on the main thread registration waits its turn
     * in the queue.
     */
    @Override
    public void registeMixPlayerListener(final IMixPlayerEventDispatcher listener) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "registeMixPlayerListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.registeMixPlayerListener(listener);
            }
        });
    }

    /**
     * Registration from the main thread is queued, and a failure there is printed rather than
     * thrown.
     */
    @Override
    public void registePlayHistoryListener(final IXmPlayHistoryListener l) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "registePlayHistoryListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.registePlayHistoryListener(l);
            }
        });
    }

    /**
     * Pairs with unregistePlayerListener; from the main thread the two keep their call order in
     * the queue.
     */
    @Override
    public void registePlayerListener(final IXmPlayerEventDispatcher l) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "registePlayerListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.registePlayerListener(l);
            }
        });
    }

    /**
     * The dispatch object is forwarded unchanged.
     */
    @Override
    public void registerBaseInfoListener(final IXmPlayerBaseInfoRequestDispatcher dispatch) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "registerBaseInfoListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.registerBaseInfoListener(dispatch);
            }
        });
    }

    /**
     * Registration is queued when called on the main thread, like the other listener calls.
     */
    @Override
    public void registerSoundPatchStateListener(final ISoundPatchStatusDispatcher dispatch) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "registerSoundPatchStateListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.registerSoundPatchStateListener(dispatch);
            }
        });
    }

    /**
     * The double key is forwarded; after this runs, a later main-thread mix call for the same key
     * still reaches the proxy, since this wrapper keeps no state per key.
     */
    @Override
    public void releaseMixPlayer(final double key) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "releaseMixPlayer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.releaseMixPlayer(key);
            }
        });
    }

    /**
     * The int index is captured at call time, so a queued removal uses the index as passed, even
     * if the list changes before it runs.
     */
    @Override
    public void removeListByIndex(final int removeIndex) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "removeListByIndex";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.removeListByIndex(removeIndex);
            }
        });
    }

    /**
     * Same forwarding as addSoundPatch and appendSoundPatch, under its own label.
     */
    @Override
    public void removeSoundPatch(final SoundPatchInfo patchInfo) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "removeSoundPatch";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.removeSoundPatch(patchInfo);
            }
        });
    }

    /**
     * isContinue is captured as final and forwarded.
     */
    @Override
    public void requestSoundAd(final boolean isContinue) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "requestSoundAd";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.requestSoundAd(isContinue);
            }
        });
    }

    /**
     * Void; from the main thread the reset runs after earlier queued calls.
     */
    @Override
    public void resetPlayList() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "resetPlayList";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.resetPlayList();
            }
        });
    }

    /**
     * Queued like resetPlayList; main-thread calls to the two keep their order.
     */
    @Override
    public void resetPlayer() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "resetPlayer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.resetPlayer();
            }
        });
    }


    /**
     * The long soundId and int position are captured together and forwarded as a pair.
     */
    @Override
    public void saveSoundHistoryPos(final long soundId, final int position) throws RemoteException {

        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "saveSoundHistoryPos";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.saveSoundHistoryPos(soundId, position);
            }
        });
    }

    /**
     * From the main thread the seek is queued, so it reaches the proxy after any earlier
     * main-thread call such as startPlay.
     */
    @Override
    public void seekTo(final int progress) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "seekTo";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.seekTo(progress);
            }
        });

    }

    /**
     * The double trackId and int position are forwarded together.
     */
    @Override
    public void seekToMixPlayer(final double trackId, final int position) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "seekToMixPlayer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.seekToMixPlayer(trackId, position);
            }
        });

    }

    /**
     * The string is forwarded as given; this wrapper does not log or keep it.
     */
    @Override
    public void setAppSecret(final String appSecret) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setAppSecret";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setAppSecret(appSecret);
            }
        });

    }

    /**
     * Void with no arguments; queued on the main thread.
     */
    @Override
    public void setAudioFocusAtStartStateAtTransient() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setAudioFocusAtStartStateAtTransient";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setAudioFocusAtStartStateAtTransient();
            }
        });
    }

    /**
     * The boolean is captured as final and forwarded.
     */
    @Override
    public void setAutoPlayAfterGetPlayUrl(final boolean isAutoPlay) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setAutoPlayAfterGetPlayUrl";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setAutoPlayAfterGetPlayUrl(isAutoPlay);
            }
        });

    }

    /**
     * Void dispatch; any failure on the main-thread path is only printed.
     */
    @Override
    public void setChannelJumpOver(final boolean jumpOver) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setChannelJumpOver";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setChannelJumpOver(jumpOver);
            }
        });

    }

    /**
     * The boolean is captured and forwarded unchanged.
     */
    @Override
    public void setCheckAdContent(final boolean checkAdContent) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setCheckAdContent";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setCheckAdContent(checkAdContent);
            }
        });

    }

    /**
     * The captured parameter keeps its m-prefixed name as declared;
     * isContinuePlayWhileAuditionTrackPlayComplete reads the value back.
     */
    @Override
    public void setContinuePlayWhileAuditionTrackPlayComplete(final boolean mContinuePlayWhileAuditionTrackPlayComplete) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setContinuePlayWhileAuditionTrackPlayComplete";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setContinuePlayWhileAuditionTrackPlayComplete(mContinuePlayWhileAuditionTrackPlayComplete);
            }
        });

    }

    /**
     * Both ints are captured together and forwarded in the same order.
     */
    @Override
    public void setCurAdVideoPlayCurPos(final int position, final int curPlayListSize) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setCurAdVideoPlayCurPos";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setCurAdVideoPlayCurPos(position, curPlayListSize);
            }
        });

    }

    /**
     * A later main-thread isDLNAState runs after this on the worker, so it reflects this call once
     * the proxy has applied it.
     */
    @Override
    public void setDLNAState(final boolean isUseDlnaState) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setDLNAState";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setDLNAState(isUseDlnaState);
            }
        });

    }

    /**
     * The boolean is forwarded; from the main thread the caller returns at once.
     */
    @Override
    public void setElderlyMode(final boolean elderlyMode) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setElderlyMode";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setElderlyMode(elderlyMode);
            }
        });

    }

    /**
     * The callback object is forwarded as given; on the main thread registration waits in the
     * queue.
     */
    @Override
    public void setFlvDataCallBack(final IXmFlvDataCallback l) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setFlvDataCallBack";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setFlvDataCallBack(l);
            }
        });

    }

    /**
     * The int type is captured at call time.
     */
    @Override
    public void setFreeFlowType(final int type) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setFreeFlowType";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setFreeFlowType(type);
            }
        });

    }

    /**
     * The long historyId and int position are forwarded together.
     */
    @Override
    public void setHistoryPosById(final long historyId, final int hisPosition) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setHistoryPosById";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setHistoryPosById(historyId, hisPosition);
            }
        });

    }

    /**
     * The boolean is captured and forwarded.
     */
    @Override
    public void setIsUsingFreeFlow(final boolean isUsingFreeFlow) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setIsUsingFreeFlow";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setIsUsingFreeFlow(isUsingFreeFlow);
            }
        });

    }

    /**
     * Pairs with getLimitTime; main-thread calls to the two keep their order on the worker.
     */
    @Override
    public void setLimitTime(final int playTime) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setLimitTime";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setLimitTime(playTime);
            }
        });

    }

    /**
     * Both flags are captured and forwarded in order.
     */
    @Override
    public void setLoggerEnable(final boolean isXmPlayerLoggerPrintable, final boolean isProxyLoggerPrintable) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setLoggerEnable";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setLoggerEnable(isXmPlayerLoggerPrintable, isProxyLoggerPrintable);
            }
        });

    }

    /**
     * The boolean is forwarded; any failure on the main-thread path is printed.
     */
    @Override
    public void setMediaSessionBgViewShow(final boolean bgShow) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setMediaSessionBgViewShow";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setMediaSessionBgViewShow(bgShow);
            }
        });

    }

    /**
     * The Map reference is forwarded without a copy, so changes made before the worker runs the
     * task are included.
     */
    @Override
    public void setMixConfig(final Map params) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setMixConfig";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setMixConfig(params);
            }
        });

    }

    /**
     * The double trackId and url String are forwarded together.
     */
    @Override
    public void setMixDataSource(final double trackId, final String url) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setMixDataSource";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setMixDataSource(trackId, url);
            }
        });

    }

    /**
     * Argument order is Map first, then trackId, matching the proxy call.
     */
    @Override
    public void setMixDataSourceInfo(final Map params, final double trackId) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setMixDataSourceInfo";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setMixDataSourceInfo(params, trackId);
            }
        });

    }

    /**
     * The double trackId and boolean loop flag are forwarded as given.
     */
    @Override
    public void setMixLooper(final double trackId, final boolean isLoop) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setMixLooper";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setMixLooper(trackId, isLoop);
            }
        });

    }

    /**
     * The double trackId and float speed are captured at call time.
     */
    @Override
    public void setMixSpeed(final double trackId, final float speed) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setMixSpeed";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setMixSpeed(trackId, speed);
            }
        });

    }

    /**
     * The int start position is forwarded with its trackId.
     */
    @Override
    public void setMixStartPosition(final double trackId, final int startPosition) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setMixStartPosition";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setMixStartPosition(trackId, startPosition);
            }
        });

    }

    /**
     * Three values are captured: the trackId and the left and right volumes.
     */
    @Override
    public void setMixVolume(final double trackId, final float leftVolume, final float rightVolume) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setMixVolume";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setMixVolume(trackId, leftVolume, rightVolume);
            }
        });

    }

    /**
     * The boolean flag is forwarded unchanged.
     */
    @Override
    public void setNetMonitorEnable(final boolean flag) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setNetMonitorEnable";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setNetMonitorEnable(flag);
            }
        });

    }

    /**
     * The Notification object is forwarded as given, together with its int id.
     */
    @Override
    public void setNotification(final int notificationId, final Notification notification) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setNotification";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setNotification(notificationId, notification);
            }
        });

    }

    /**
     * Void, with no arguments; queued when called from the main thread.
     */
    @Override
    public void setNotificationAfterKilled() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setNotificationAfterKilled";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setNotificationAfterKilled();
            }
        });

    }

    /**
     * The int type is captured at call time.
     */
    @Override
    public void setNotificationType(final int notificationType) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setNotificationType";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setNotificationType(notificationType);
            }
        });

    }

    /**
     * The int pageId is forwarded as passed.
     */
    @Override
    public void setPageId(final int pageId) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPageId";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPageId(pageId);
            }
        });

    }

    /**
     * The int pageSize is forwarded as passed.
     */
    @Override
    public void setPageSize(final int pageSize) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPageSize";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPageSize(pageSize);
            }
        });

    }

    /**
     * The listener is forwarded; from the main thread it is set only when the worker reaches the
     * task.
     */
    @Override
    public void setPlanTerminateListener(final IXmPlanTerminateListener listener) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlanTerminateListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlanTerminateListener(listener);
            }
        });

    }

    /**
     * The int mode is captured and forwarded.
     */
    @Override
    public void setPlanTerminateMode(final int terminateMode) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlanTerminateMode";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlanTerminateMode(terminateMode);
            }
        });

    }

    /**
     * The CdnConfigModel reference is forwarded without a copy.
     */
    @Override
    public void setPlayCdnConfigureModel(final CdnConfigModel cdnConfigModel) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlayCdnConfigureModel";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlayCdnConfigureModel(cdnConfigModel);
            }
        });

    }

    /**
     * The boolean is forwarded unchanged.
     */
    @Override
    public void setPlayCompleteWithTimeMode(final boolean playComplete) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlayCompleteWithTimeMode";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlayCompleteWithTimeMode(playComplete);
            }
        });

    }

    /**
     * The boolean is captured as final and forwarded.
     */
    @Override
    public void setPlayFragmentIsShowing(final boolean isnowShow) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlayFragmentIsShowing";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlayFragmentIsShowing(isnowShow);
            }
        });

    }

    /**
     * From the main thread this is queued, so a later main-thread getCurrIndex runs after it.
     */
    @Override
    public void setPlayIndex(final int newIndex) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlayIndex";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlayIndex(newIndex);
            }
        });

    }

    /**
     * Neither the Map nor the list is copied; the proxy receives the same objects when the worker
     * runs the call.
     */
    @Override
    public void setPlayList(final Map param, final List<Track> list) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlayList";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlayList(param, list);
            }
        });

    }

    /**
     * The callback is forwarded; on the main thread registration is deferred until the worker runs
     * it.
     */
    @Override
    public void setPlayListChangeListener(final IXmDataCallback l) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlayListChangeListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlayListChangeListener(l);
            }
        });

    }

    /**
     * The mode String is forwarded as given; getPlayMode returns a String of the same kind.
     */
    @Override
    public void setPlayMode(final String mode) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlayMode";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlayMode(mode);
            }
        });

    }

    /**
     * The int scene is captured at call time.
     */
    @Override
    public void setPlayScene(final int playScene) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlayScene";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlayScene(playScene);
            }
        });

    }

    /**
     * The int type is forwarded as passed.
     */
    @Override
    public void setPlayerProcessRequestEnvironment(final int enviromentType) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPlayerProcessRequestEnvironment";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPlayerProcessRequestEnvironment(enviromentType);
            }
        });

    }

    /**
     * The AdPreviewModel reference is forwarded without a copy.
     */
    @Override
    public void setPreviewAdSource(final AdPreviewModel adPreviewModel) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setPreviewAdSource";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setPreviewAdSource(adPreviewModel);
            }
        });

    }

    /**
     * The Config reference is forwarded when the call runs.
     */
    @Override
    public void setProxyNew(final Config config) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setProxyNew";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setProxyNew(config);
            }
        });

    }

    /**
     * The RecordModel reference is forwarded unchanged.
     */
    @Override
    public void setRecordModel(final RecordModel model) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setRecordModel";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setRecordModel(model);
            }
        });

    }

    /**
     * The float speed is captured as final; a later main-thread getTempo runs after this on the
     * worker.
     */
    @Override
    public void setTempo(final float speed) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setTempo";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setTempo(speed);
            }
        });

    }

    /**
     * The int quality is forwarded as passed.
     */
    @Override
    public void setTrackPlayQualityLevel(final int quality) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setTrackPlayQualityLevel";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setTrackPlayQualityLevel(quality);
            }
        });

    }

    /**
     * The Track reference is forwarded when the worker runs the call.
     */
    @Override
    public void setTrackToNext(final Track track) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setTrackToNext";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setTrackToNext(track);
            }
        });

    }

    /**
     * Both strings are captured and forwarded in the same order as the parameters.
     */
    @Override
    public void setValueToPlayProcess(final String KEY_NAME, final String KEY_VALUE) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setValueToPlayProcess";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setValueToPlayProcess(KEY_NAME, KEY_VALUE);
            }
        });

    }

    /**
     * The left and right volumes are captured together and forwarded as a pair.
     */
    @Override
    public void setVolume(final float leftVolume, final float rightVolume) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setVolume";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setVolume(leftVolume, rightVolume);
            }
        });

    }

    /**
     * The boolean is forwarded unchanged.
     */
    @Override
    public void setVolumeBalance(final boolean isOpen) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "setVolumeBalance";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.setVolumeBalance(isOpen);
            }
        });

    }

    /**
     * The double trackId is forwarded; it runs after any earlier main-thread setMixDataSource for
     * the same track.
     */
    @Override
    public void startMixPlayer(final double trackId) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "startMixPlayer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.startMixPlayer(trackId);
            }
        });

    }

    /**
     * The long custom time is captured at call time.
     */
    @Override
    public void startPlanTerminateCustomTimer(final long customTime) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "startPlanTerminateCustomTimer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.startPlanTerminateCustomTimer(customTime);
            }
        });

    }

    /**
     * The int mode is captured and forwarded.
     */
    @Override
    public void startPlanTerminateTimer(final int closeTimeMode) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "startPlanTerminateTimer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.startPlanTerminateTimer(closeTimeMode);
            }
        });

    }

    /**
     * From the main thread the caller returns before playback is requested; the proxy receives the
     * request after all earlier queued calls.
     */
    @Override
    public void startPlay() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "startPlay";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.startPlay();
            }
        });

    }

    /**
     * Unlike the other mix calls, this takes a long trackId rather than a double.
     */
    @Override
    public void stopMixDelay(final long trackId) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "stopMixDelay";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.stopMixDelay(trackId);
            }
        });

    }

    /**
     * The double trackId is forwarded as passed.
     */
    @Override
    public void stopMixPlayer(final double trackId) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "stopMixPlayer";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.stopMixPlayer(trackId);
            }
        });

    }

    /**
     * Queued behind any earlier main-thread startPlay, so the two reach the proxy in call order.
     */
    @Override
    public void stopPlay() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "stopPlay";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.stopPlay();
            }
        });

    }

    /**
     * Void, with no arguments; any failure on the main-thread path is only printed.
     */
    @Override
    public void stopSoundPatch() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "stopSoundPatch";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.stopSoundPatch();
            }
        });

    }

    /**
     * includePrivacy is forwarded unchanged; the caller does not wait for the sync.
     */
    @Override
    public void syncCloudHistory(final boolean includePrivacy) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "syncCloudHistory";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.syncCloudHistory(includePrivacy);
            }
        });

    }

    /**
     * Pairs with registeAdsListener; main-thread calls to the two reach the proxy in call order.
     */
    @Override
    public void unregisteAdsListener(final IXmAdsEventDispatcher l) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "unregisteAdsListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.unregisteAdsListener(l);
            }
        });

    }

    /**
     * Pairs with registeMixPlayerListener through the same queue.
     */
    @Override
    public void unregisteMixPlayerListener(final IMixPlayerEventDispatcher listener) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "unregisteMixPlayerListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.unregisteMixPlayerListener(listener);
            }
        });

    }

    /**
     * Pairs with registePlayerListener; the same dispatcher object must be passed for the proxy to
     * match it.
     */
    @Override
    public void unregistePlayerListener(final IXmPlayerEventDispatcher l) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "unregistePlayerListener";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.unregistePlayerListener(l);
            }
        });

    }

    /**
     * Void, with no arguments; queued when called from the main thread.
     */
    @Override
    public void updateDecoderState() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "updateDecoderState";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.updateDecoderState();
            }
        });

    }

    /**
     * The boolean is captured at call time.
     */
    @Override
    public void updateLoginInfoOnChange(final boolean login) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "updateLoginInfoOnChange";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.updateLoginInfoOnChange(login);
            }
        });

    }

    /**
     * Void; the caller returns before the proxy call runs.
     */
    @Override
    public void updateOnGetListenTime() throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "updateOnGetListenTime";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.updateOnGetListenTime();
            }
        });

    }

    /**
     * Three values are captured together: the album id, head and tail.
     */
    @Override
    public void updateSkipHeadTail(final long albumId, final int head, final int tail) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "updateSkipHeadTail";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.updateSkipHeadTail(albumId, head, tail);
            }
        });

    }

    /**
     * The long count and the boolean are forwarded as a pair.
     */
    @Override
    public void updateSubscribeStatus(final long subscribeNum, final boolean hasSubScribed) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "updateSubscribeStatus";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.updateSubscribeStatus(subscribeNum, hasSubScribed);
            }
        });

    }

    /**
     * The Track reference is forwarded without a copy.
     */
    @Override
    public void updateTrackDownloadUrlInPlayList(final Track track) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "updateTrackDownloadUrlInPlayList";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.updateTrackDownloadUrlInPlayList(track);
            }
        });

    }

    /**
     * Returns a value, so unlike updateTrackDownloadUrlInPlayList a main-thread caller waits for
     * it, bounded by tryLockTime, before recovery starts.
     */
    @Override
    public boolean updateTrackInPlayList(final Track track) throws RemoteException {
        return (boolean) createReturnObjectOptMethod(new IReturnObjectMethodInvoke() {
            @Override
            public String methodName() {
                return "updateTrackInPlayList";
            }

            @Override
            public Object objectMethodInvoke() throws RemoteException {
                return mOptAidl.updateTrackInPlayList(track);
            }
        });

    }

    /**
     * The resource String is forwarded as passed.
     */
    @Override
    public void updateXmPlayResource(final String resource) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "updateXmPlayResource";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.updateXmPlayResource(resource);
            }
        });

    }

    /**
     * The Map reference is forwarded without a copy.
     */
    @Override
    public void updateXmResourceParams(final Map params) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "updateXmResourceParams";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.updateXmResourceParams(params);
            }
        });

    }

    /**
     * Both booleans are captured together and forwarded in parameter order.
     */
    @Override
    public void useStatusChange(final boolean login, final boolean memberShip) throws RemoteException {
        createReturnVoidOptMethod(new IReturnVoidMethodInvoke() {
            @Override
            public String methodName() {
                return "useStatusChange";
            }

            @Override
            public void voidMethodInvoke() throws RemoteException {
                mOptAidl.useStatusChange(login, memberShip);
            }
        });

    }

}
