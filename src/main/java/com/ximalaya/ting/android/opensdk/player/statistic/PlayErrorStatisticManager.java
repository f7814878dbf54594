/*
 * Reports playback failures to an APM component found by reflection, using a persisted "is
 * playing" flag to detect a process that ended mid-play. init registers this object as a player
 * status listener, stores the application context and checks the flag left from the last run. Play
 * start sets the flag, while pause, stop and completion clear it. A flag still true at init means
 * none of those callbacks followed the last start, so a type 1 event is posted. Pauses that follow
 * an audio-focus loss within one second while the screen is off, and a fixed set of server error
 * codes, are reported too.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

import android.content.Context;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.PlayErrorModel;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.opensdk.util.MyAsyncTask;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;
import com.ximalaya.ting.android.opensdk.util.SystemUtil;
import com.ximalaya.ting.android.xmutil.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import preference.Scheduler;

/**
 * 播放错误上报策略
 */
public class PlayErrorStatisticManager implements IXmPlayerStatusListener {

    /**
     * Created lazily by getSingleInstance and cleared by release, after which the next call builds
     * a new instance that needs init again.
     */
    private static PlayErrorStatisticManager mPlayErrorStatisticManager;

    private SharedPreferencesUtil mSharedPreferencesUtil;

    private static final String PLAYING_STATUS_TIME_KEY = "playing_status_time_key";

    private static final String IS_PLAYING_KEY = "is_playing_key";

    private static final String TAG = "PlayErrorStatisticManager";

    private Context mContext;


    private PlayErrorStatisticManager() {
    }

    public static PlayErrorStatisticManager getSingleInstance() {
        if (mPlayErrorStatisticManager == null) {
            synchronized (PlayErrorStatisticManager.class) {
                if (mPlayErrorStatisticManager == null) {
                    mPlayErrorStatisticManager = new PlayErrorStatisticManager();
                }
            }
        }
        return mPlayErrorStatisticManager;
    }

    public void init(Context context) {
        XmPlayerService.addPlayerStatusListenerOnPlayProcees(this);
        // Only the application context is kept, so the singleton holds no Activity.
        mSharedPreferencesUtil = SharedPreferencesUtil.getInstance(context.getApplicationContext());
        mContext = context.getApplicationContext();
        // Must come after mContext and mSharedPreferencesUtil are set, since the check reads the
        // latter and a report uses the former.
        onApplicationStart();
    }

    private boolean isLossAudioFocusInOneSecond() {
        boolean isAudioFocus = Scheduler.getInstance("FILENAME_XM_PLAYER_AUDIO_FOCUS_DATA").getBoolean("KEY_PLAY_INTERRUPT_AUDIO_FOCUS_LOSS", false);
        if (!isAudioFocus) {
            return false;
        }
        long lossTime = Scheduler.getInstance("FILENAME_XM_PLAYER_AUDIO_FOCUS_DATA").getLong("KEY_PLAY_INTERRUPT_AUDIO_FOCUS_LOSS_EFFECTIVE_TIME", 0);
        // True only inside a 1000 ms window: a loss at t with the pause at t+800 gives true, at
        // t+1500 false; the default time of 0 makes any current clock fail.
        return System.currentTimeMillis() - lossTime <= 1000;
    }

    /*
    应用启动检测是否播放异常退出
     */
    private void onApplicationStart() {
        if (Scheduler.getInstance(TAG).getBoolean(IS_PLAYING_KEY)) {
            // Read before savePlayStatus(false), which writes a new time under the same key
            // through Scheduler.
            String eventTime = mSharedPreferencesUtil.getString(PLAYING_STATUS_TIME_KEY);
            // Clearing the flag before reporting means the same interrupted session is reported
            // only once.
            savePlayStatus(false);
            postErrorEvent(1, "应用异常退出", eventTime);
        }
    }

    private void reflectXmApmStatLog(String event) {
        try {
            // If the APM class or either method is absent, the matching exception is caught and
            // printed and nothing is sent.
            Class XmApmClass = Class.forName("com.ximalaya.ting.android.apm.XmApm");
            Method getInstance = XmApmClass.getDeclaredMethod("getInstance");
            Method postApmData = XmApmClass.getDeclaredMethod("postApmData", String.class, Map.class);

            Map<String, Object> values = new HashMap<>();
            values.put("key", "playError");
            values.put("data", event);
            values.put("time", System.currentTimeMillis());

            // getInstance is static, hence the null receiver; the log line runs only when the post
            // did not throw.
            postApmData.invoke(getInstance.invoke(null), "appData", values);
            Logger.e(TAG, event);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }


    private void postErrorEvent(int type, String msg) {
        // The event time is the current clock in milliseconds as a decimal string.
        postErrorEvent(type, msg, System.currentTimeMillis() + "");
    }

    public void postErrorEvent(int type, final String msg, final String time) {
        // The model is built inside the MyAsyncTask job, so the oom adj and the screen state are
        // sampled when the job runs, not when this method is called.
        MyAsyncTask.execute(() -> {
            PlayErrorModel playErrorModel = new PlayErrorModel();
            playErrorModel.setPlayErrorType(type);
            playErrorModel.setErrorMsg(msg);
            playErrorModel.setTime(time);
            playErrorModel.setProcessOomAdj(SystemUtil.getProOomAdjByFile());
            // 1 means the screen is on, 2 that it is off.
            playErrorModel.setScreenState(SystemUtil.isScreenOn(mContext) ? 1 : 2);
            try {
                Gson gson = new Gson();
                reflectXmApmStatLog(gson.toJson(playErrorModel));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /*
       播放状态保存，用为杀进程导致播放异常的检测
        */
    private void savePlayStatus(boolean isPlaying) {
        Scheduler.getInstance(TAG).saveBoolean(IS_PLAYING_KEY, isPlaying);
        Logger.d(TAG, "savePlayStatus____:" + isPlaying);
        // Each status change also stamps the current time under PLAYING_STATUS_TIME_KEY.
        saveEventTime();
    }

    private void saveEventTime() {
        Scheduler.getInstance(TAG).saveString(PLAYING_STATUS_TIME_KEY, System.currentTimeMillis() + "");
    }

    @Override
    public void onPlayStart() {
        savePlayStatus(true);
    }

    @Override
    public void onPlayPause() {
        savePlayStatus(false);
        boolean isLossAudio = isLossAudioFocusInOneSecond();
        if (!isLossAudio) { //未丢焦点，用户手动暂停
            return;
        }
        boolean screenState = SystemUtil.isScreenOn(mContext);
        if (screenState) { //亮屏丢焦点
            return;
        }
        // Reached only when focus was lost within the last second and the screen is off.
        postErrorEvent(5, "焦点被强占导致播放暂停", System.currentTimeMillis() + "");
    }

    @Override
    public void onPlayStop() {
        savePlayStatus(false);
    }

    @Override
    public void onSoundPlayComplete() {
        savePlayStatus(false);

    }

    @Override
    public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {

    }


    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onBufferProgress(int position) {

    }

    @Override
    public boolean onError(XmPlayerException exception) {
        return false;
    }

    @Override
    public void onPlayProgress(int currPos, int duration) {

    }

    @Override
    public void onSoundPrepared() {
    }

    public void onPlayServerResponseError(int what, String msg) {
        // Only these six codes are reported; any other code is ignored.
        if (what == -1
                || what == -3
                || what == 704
                || what == 705
                || what == 927
                || what == 929
        ) {
            if (what < 0) {
                // Negative codes are shifted: -1 becomes 11 and -3 becomes 13, while 704, 705, 927
                // and 929 keep their value.
                what = Math.abs(what) + 10;
            }
            Logger.i(TAG, "playError:" + what + "__errorMsg:" + msg);
            postErrorEvent(what, msg);
        }
    }

    public void release() {
        // Unregisters and drops the singleton; the persisted playing flag is left as it is.
        XmPlayerService.removePlayerStatusListenerOnPlayProcess(this);
        mPlayErrorStatisticManager = null;
    }


}
