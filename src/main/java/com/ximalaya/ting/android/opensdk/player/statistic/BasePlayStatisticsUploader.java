/*
 * Accumulates one play record from events posted through a Handler and uploads it once, leaving
 * the nonce-based send path to subclasses. onEvent turns each (what, obj) pair into a Message on
 * the constructor's Looper, and handleMessage applies it to mXmPlayRecord there, so every record
 * change runs on that one thread in posting order. upload() notifies the optional listener and
 * queues message 3, which reaches doUpload after any events already queued. doUpload either asks
 * the subclass for a nonce through doGetNonce or calls sendData. sendData posts the signed params
 * through the abstract doPost when online with a nonce queued, and otherwise hands them to
 * saveOfflineData.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.history.XmPlayRecord;

import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public abstract class BasePlayStatisticsUploader implements IXmPlayStatisticUploader, Handler.Callback,
        IDataCallBack<Object> {
    /**
     * Gson writes this field and mXmPlayRecord under the given names and skips transient fields by
     * default, so only uploaderType, xmPlayRecord and mParams take part in serialization.
     */
    @SerializedName("uploaderType")
    private int mUploaderType;

    @NonNull
    protected transient Queue<String> mNonceQueue = new LinkedList<>();

    /**
     * Compared against the current clock by checkNonceExpire; left at its default 0, any current
     * time is more than a day later, so queued nonces are cleared on the first upload unless a
     * subclass sets it.
     */
    protected transient long mLastNonceUpdate;

    @SerializedName("xmPlayRecord")
    @NonNull
    protected XmPlayRecord mXmPlayRecord;

    @Nullable
    protected Map<String, String> mParams;

    /**
     * Set by doUpload before any other work and, being private, never cleared anywhere, so each
     * instance runs the upload path at most once and later message 3s return early.
     */
    private transient boolean mIsUpload = false;

    @NonNull
    private transient Handler mHandler;
    @Nullable
    private transient IUploaderEventListener mEventListener;

    protected static final String NONCE = "nonce";

    public BasePlayStatisticsUploader(@NonNull Looper looper) {
        // This instance is the Handler.Callback, so handleMessage runs on the given looper's
        // thread; the record starts empty and is filled only through those messages.
        mHandler = new Handler(looper, this);
        mXmPlayRecord = new XmPlayRecord();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each case reads msg.obj only when it has the exact boxed type checked; a value of
        // another type, such as an Integer sent to a Long case, is dropped while the case still
        // returns true. Codes with no case here (for example 16, 30, 34 or 36) return false, so
        // the Handler falls back to its own handleMessage, which for a plain Handler does nothing.
        switch (msg.what) {
            case 0:
                mXmPlayRecord.setScreenPlay(true);
                return true;
            case 1:
                mXmPlayRecord.setPlayBackProgress(true);
                return true;
            case 2:
                // Increments without adding any time; case 14 increments and also adds a duration.
                mXmPlayRecord.setBlockCount(mXmPlayRecord.getBlockCount() + 1);
                return true;
            case 3:
                // Runs after every event queued before upload(), because one looper handles its
                // messages in order.
                doUpload();
                return true;
            case 4:
                // Takes the current clock; case 12 sets a caller-supplied start time instead.
                mXmPlayRecord.setStartTime(System.currentTimeMillis());
                return true;
            case 5:
                if (msg.obj != null && msg.obj instanceof Long) {
                    long breakSecondLong = (long) msg.obj;
                    // The Long is narrowed to int, so values above Integer.MAX_VALUE wrap; the end
                    // time is set from the clock even when obj is missing or not a Long.
                    mXmPlayRecord.setDuration((int) (breakSecondLong));
                }
                mXmPlayRecord.setEndTime(System.currentTimeMillis());
                return true;
            case 6:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    int position = (int) msg.obj;
                    mXmPlayRecord.setStartedPosition(position);
                }
                return true;
            case 7:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    int breakSecond = (int) msg.obj;
                    mXmPlayRecord.setBreakSecond(breakSecond);
                }
                return true;
            case 8:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    int duration = (int) msg.obj;
                    mXmPlayRecord.setDuration(duration);
                }
                return true;
            case 9:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    int playType = (int) msg.obj;
                    mXmPlayRecord.setPlayType(playType);
                }
                return true;
            case 10:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    int playSource = (int) msg.obj;
                    mXmPlayRecord.setPlaySource(playSource);
                }
                return true;
            case 11:
                if (msg.obj != null && msg.obj instanceof String) {
                    String playUrl = (String) msg.obj;
                    mXmPlayRecord.setPlayUrl(playUrl);
                }
                return true;
            case 12:
                if (msg.obj != null && msg.obj instanceof Long) {
                    Long time = (Long) msg.obj;
                    mXmPlayRecord.setStartTime(time);
                }
                return true;
            case 13:
                if (msg.obj != null && msg.obj instanceof Long) {
                    Long loadingMillisecond = (Long) msg.obj;
                    mXmPlayRecord.setLoadingMillisecond(loadingMillisecond);
                }
                return true;
            case 14:
                if (msg.obj != null && msg.obj instanceof Long) {
                    Long blockDuration = (Long) msg.obj;
                    // Accumulates: two events carrying 250L raise the block count by two and add
                    // 500 to the block duration.
                    mXmPlayRecord.
                            setBlockCount(mXmPlayRecord.getBlockCount() + 1);
                    mXmPlayRecord.
                            setBlockDuration(mXmPlayRecord.getBlockDuration() + blockDuration);
                }
                return true;
            case 15:
                if (msg.obj != null && msg.obj instanceof Long) {
                    Long screenOffMillisecond = (Long) msg.obj;
                    // Adds to the running total instead of replacing it, as case 35 does for pause
                    // time.
                    mXmPlayRecord.setScreenOffMillisecond(mXmPlayRecord.getScreenOffMillisecond()
                            + screenOffMillisecond);
                }
                return true;
            case 17:
                if (msg.obj != null && msg.obj instanceof Long) {
                    Long programId = (Long) msg.obj;
                    mXmPlayRecord.setProgramId(programId);
                }
                return true;
            case 18:
                if (msg.obj != null && msg.obj instanceof Long) {
                    Long programId = (Long) msg.obj;
                    mXmPlayRecord.setProgramScheduleId(programId);
                }
                return true;

            case 19:
                if (msg.obj != null && msg.obj instanceof Long) {
                    long endTime = (long) msg.obj;
                    mXmPlayRecord.setEndTime(endTime);
                }
                return true;

            case 20:
                if (msg.obj != null && msg.obj instanceof Long) {
                    long clientTraffic = (long) msg.obj;
                    mXmPlayRecord.setClientTraffic(clientTraffic);
                }
                return true;

            case 21:
                if (msg.obj != null && msg.obj instanceof String) {
                    String recSrc = (String) msg.obj;
                    mXmPlayRecord.setRecSrc(recSrc);
                }
                return true;

            case 22:
                if (msg.obj != null && msg.obj instanceof String) {
                    String recTrack = (String) msg.obj;
                    mXmPlayRecord.setRecTrack(recTrack);
                }
                return true;

            case 23:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    int connectType = (int) msg.obj;
                    mXmPlayRecord.setConnectType(connectType);
                }
                return true;

            case 24:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    int connectDevice = (int) msg.obj;
                    mXmPlayRecord.setConnectDevice(connectDevice);
                }
                return true;

            case 25:
                if (msg.obj != null && msg.obj instanceof String) {
                    String deviceName = (String) msg.obj;
                    mXmPlayRecord.setConnectDeviceName(deviceName);
                }
                return true;

            case 26:
                if (msg.obj != null && msg.obj instanceof String) {
                    String xmUploadPlayResource = (String) msg.obj;
                    mXmPlayRecord.setXmUploadPlayResource(xmUploadPlayResource);
                }
                return true;

            case 27:
                if (msg.obj != null && msg.obj instanceof String) {
                    String tid = (String) msg.obj;
                    mXmPlayRecord.setTid(tid);
                }
                return true;
            case 28:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    Integer switchInSecs = (Integer) msg.obj;
                    // Appends to the record's list, so repeated events keep every value in arrival
                    // order rather than replacing the last.
                    mXmPlayRecord.getSwitchInSecs().add(switchInSecs);
                }
                return true;
            case 29:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    Integer switchOutSecs = (Integer) msg.obj;
                    mXmPlayRecord.getSwitchOutSecs().add(switchOutSecs);
                }
                return true;
            case 31:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    Integer showDurationSec = (Integer) msg.obj;
                    mXmPlayRecord.setShowDurationSec(showDurationSec);
                }
                return true;
            case 32:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    Integer listenedDuration = (Integer) msg.obj;
                    mXmPlayRecord.setListenedDuration(listenedDuration);
                }
                return true;
            case 33:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    Integer showType = (Integer) msg.obj;
                    mXmPlayRecord.setShowType(showType);
                }
                return true;
            case 35:
                if (msg.obj != null && msg.obj instanceof Long) {
                    long pauseTime = (long) msg.obj;
                    mXmPlayRecord.setPauseAllTime(mXmPlayRecord.getPauseAllTime() + pauseTime);
                }
                return true;
            case 37:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    Integer nextType = (Integer) msg.obj;
                    mXmPlayRecord.setNextType(nextType);
                }
                return true;
            case 38:
                if (msg.obj != null && msg.obj instanceof Boolean) {
                    mXmPlayRecord.setCloseScreen((Boolean) msg.obj);
                }
                return true;
            case 39:
                if (msg.obj != null && msg.obj instanceof Integer) {
                    mXmPlayRecord.setToneQuality((Integer) msg.obj);
                }
                return true;
        }
        return false;
    }


    /**
     * Callbacks for the doPost issued by sendData; here both do nothing with the reply.
     */
    @Override
    public void onSuccess(@Nullable Object object) {

    }

    @Override
    public void onError(int code, String message) {
    }

    public void sendData() {
        @Nullable
        String url = useV2Url() ? getPostUrlV2() : getPostUrl();
        // Captured before getParams and addSignature run, so anything they do to the queue does
        // not change the branch below.
        boolean noNonce = mNonceQueue.size() <= 0;
        mParams = getParams();
        addSignature(mParams);
        // Posting needs both a network and at least one queued nonce; otherwise the same signed
        // params go to saveOfflineData, which does nothing by default.
        if (isConnectToNetwork() && !noNonce) {
            onPreDoPost();
            // This instance is the callback, so the reply arrives in onSuccess or onError.
            doPost(url, mParams, BasePlayStatisticsUploader.this);
        } else {
            saveOfflineData(mParams);
        }
    }

    public void saveOfflineData(Map<String, String> params) {

    }

    public void onPreDoPost() {

    }

    public boolean useV2Url() {
        return false;
    }


    public abstract <T> void doPost(String url, Map<String, String> params, IDataCallBack<T> callBack);

    @Override
    public void onEvent(int what, Object obj) {
        // Message.obtain reuses a pooled Message, and sendToTarget queues it so the record is
        // changed on the handler thread rather than the caller's.
        Message.obtain(mHandler, what, obj).sendToTarget();
    }

    @Override
    public int getUploaderType() {
        return mUploaderType;
    }

    @Override
    public void release() {

    }

    @Override
    public void setEventListener(IUploaderEventListener eventListener) {
        mEventListener = eventListener;
    }

    public abstract void doGetNonce();

    @Override
    public void setUploaderType(int uploaderType) {
        mUploaderType = uploaderType;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        // Runs the runnable on the same looper thread as handleMessage, after messages already
        // queued.
        mHandler.post(runnable);
    }

    @Override
    public void upload() {
        // The listener is told before message 3 is queued, so it sees the call even when doUpload
        // later returns early.
        if (mEventListener != null) {
            mEventListener.onUploadInvoke(this);
        }
        mHandler.sendEmptyMessage(3);
    }

    @Nullable
    public String getPostUrlV2() {
        return null;
    }

    @NonNull
    public abstract String getPostUrl();

    @Override
    @NonNull
    public abstract Map<String, String> getParams();

    /**
     * Drops every queued nonce once currentTimeMillis is more than one day past mLastNonceUpdate.
     * That field is not written in this class.
     */
    private void checkNonceExpire() {
        if ((System.currentTimeMillis() - mLastNonceUpdate) > 86400L * 1000L) {
            mNonceQueue.clear();
        }
    }

    public String getNonce() {
        // Returns null when the queue is empty instead of throwing.
        return mNonceQueue.poll();
    }

    public abstract boolean isConnectToNetwork();

    private void doUpload() {
        if (mIsUpload) {
            return;
        }
        mIsUpload = true;
        // Expiry runs before the size check, so a stale queue is emptied and a fresh nonce
        // requested instead of sending with an old one.
        checkNonceExpire();
        if (mNonceQueue.size() == 0) {
            // With no nonce this class does not call sendData itself; what follows is up to the
            // subclass's doGetNonce.
            doGetNonce();
        } else {
            sendData();
        }
    }

    /**
     * Default leaves params untouched; sendData calls it on the map from getParams right before
     * posting or saving.
     */
    public void addSignature(Map<String, String> params) {
    }
}
