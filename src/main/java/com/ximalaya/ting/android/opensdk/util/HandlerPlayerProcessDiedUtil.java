/*
 * Restores playback when the connection to the player service drops and returns quickly while
 * audio was playing. mPlayerStatusListener keeps mLastIsPlaying current from player events.
 * onServiceDisconnected stamps the time of the drop. onServiceConnectedAndLastIsKilled, on
 * reconnect, checks both against a 5-second window. It then reads the saved play list off the main
 * thread through loadHistoryPlayListToPlayerOnMainProcess and replays it from the saved index. All
 * state is static and shared, so the check only passes if a start was reported and
 * onServiceDisconnected ran within the last 5 seconds.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.constants.ConstantsOpenSdk;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

import java.lang.reflect.Type;

import locator.ServiceLocator;
import logging.LogService;

public class HandlerPlayerProcessDiedUtil {
    /**
     * Counts restarts that came within 5 seconds of the previous restart, and is reset to 0 after
     * a longer gap.
     */
    private static int mShortRestartCount;
    /**
     * Epoch-millisecond timestamps, each compared with the current time against a 5000 ms window.
     */
    private static long mLastDisconnectedTime, mLastRestartPlayTime;
    /**
     * Cleared on each restart attempt, so repeated reconnects without a new onPlayStart replay
     * nothing.
     */
    public static boolean mLastIsPlaying;

    /**
     * 读取历史播放列表,结果在主线程回调
     */
    public static void loadHistoryPlayListToPlayerOnMainProcess(final Context context, final IDataCallBack<CommonTrackList<Track>> callBack) {
        MyAsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                CommonTrackList<Track> commonTrackList = null;
                // Reads the "ting_play_private_data" store with mode 0, where the history list and
                // index are kept.
                final BaseSharedPreferencesUtil baseSharedPreferencesUtil = new SharedPreferencesUtil(context, "ting_play_private_data", 0);
                String historyPlayedListSer = baseSharedPreferencesUtil.getString("history_play_list");
                if (!TextUtils.isEmpty(historyPlayedListSer)) {
                    try {
                        Type type = new TypeToken<CommonTrackList<Track>>() {
                        }.getType();
                        Gson gson = new Gson();
                        // A null result or malformed JSON ends in the catch below, either through
                        // the null dereference on setPlayIndex or the parse exception, and so
                        // falls through to the null callback.
                        commonTrackList = gson.fromJson(historyPlayedListSer, type);
                        // A missing index defaults to 0, the first track.
                        int playIndex = baseSharedPreferencesUtil.getInt("history_play_index", 0);
                        commonTrackList.setPlayIndex(playIndex);
                        // An effectively-final copy is needed so the anonymous Runnable can
                        // capture it.
                        final CommonTrackList<Track> finalCommonTrackList = commonTrackList;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onSuccess(finalCommonTrackList);
                                }
                            }
                        });
                        // Returning skips the null post below, so the callback fires exactly once.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogService log = ServiceLocator.getInstance().getService(LogService.class);
                        if (log != null) {
                            log.log("HistoryManager", "setHistoryPlayListToPlayer" + e);
                        }
                    }
                }
                // Reached when nothing is saved or parsing failed; callers get onSuccess(null),
                // never onError.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onSuccess(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * 播放器进程挂了重启的处理
     */
    public static void onServiceConnectedAndLastIsKilled(Context context) {
        // Debug builds never restart automatically.
        if (ConstantsOpenSdk.isDebug) {
            return;
        }
        // Example: a drop at t=10000 and a reconnect at t=13000 while playing gives 3000 ≤ 5000,
        // so the restart goes ahead.
        if (System.currentTimeMillis() - mLastDisconnectedTime <= 5000L && mLastIsPlaying) {
            // Example: with restarts 5 seconds or less apart, the count goes 0, 1, 2, 3, 4, so
            // four replays run and the fifth is skipped.
            if (System.currentTimeMillis() - mLastRestartPlayTime <= 5000L) {
                mShortRestartCount++;
            } else {
                mShortRestartCount = 0;
            }
            // Updated even when the replay is then skipped, so continued rapid reconnects keep the
            // count rising.
            mLastRestartPlayTime = System.currentTimeMillis();
            mLastIsPlaying = false;
            if (mShortRestartCount <= 3) {//限制短时间内的重启次数,防止无限重启
                loadHistoryPlayListToPlayerOnMainProcess(context, new IDataCallBack<CommonTrackList<Track>>() {
                    @Override
                    public void onSuccess(@Nullable CommonTrackList<Track> trackCommonTrackList) {
                        if (trackCommonTrackList != null) {
                            // Runs on the main thread; an empty or unparsable history plays
                            // nothing.
                            XmPlayerManager.getInstance(context).playList(trackCommonTrackList, trackCommonTrackList.getPlayIndex());
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        }
    }

    /**
     * The 5-second check in onServiceConnectedAndLastIsKilled measures from this stamp.
     */
    public static void onServiceDisconnected() {
        mLastDisconnectedTime = System.currentTimeMillis();
    }

    /**
     * Only onPlayStart sets the flag; pause, stop, completion and error clear it, and the other
     * events leave it unchanged.
     */
    public static IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
            mLastIsPlaying = true;
        }

        @Override
        public void onPlayPause() {
            mLastIsPlaying = false;
        }

        @Override
        public void onPlayStop() {
            mLastIsPlaying = false;
        }

        @Override
        public void onSoundPlayComplete() {
            mLastIsPlaying = false;
        }

        @Override
        public void onSoundPrepared() {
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
        public void onBufferProgress(int percent) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            // An error counts as not playing, so a later drop does not replay the list.
            mLastIsPlaying = false;
            return false;
        }
    };
}
