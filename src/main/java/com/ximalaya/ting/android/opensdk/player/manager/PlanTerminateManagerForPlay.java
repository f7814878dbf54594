/*
 * Runs one shared sleep timer that stops playback either after a number of tracks or after a span
 * of time. startTimerForPlay and startCustomTimerForPlay first clear any earlier plan. Track-count
 * plans read upcoming durations from XmPlayerService's play list into mSeriesTime and count down
 * as tracks complete, while time plans run a once-per-second task on a private executor that
 * checks an absolute deadline. Player callbacks such as progress, switch, start and complete move
 * mType from a plan type to TIMER_STOP or TIMER_CONTINUE_PLAYING and then back to TIMER_NONE, and
 * they push remaining counts and times to the single IXmPlanTerminateListener. The instance
 * registers itself as a player status listener when constructed and unregisters in releaseForPlay.
 */
package com.ximalaya.ting.android.opensdk.player.manager;

import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlanTerminateListener;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.Arrays;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class PlanTerminateManagerForPlay implements IXmPlayerStatusListener {
    private static final String TAG = "PlanTerminateManager";
    /**
     * Durations of the upcoming tracks after the current one, in milliseconds. Slot 0 is the next
     * track, and slots 1 to 8 follow it. Nine slots are enough for the largest count, 10, because
     * the current track's rest comes from the player position instead. cancelPlan and the timeout
     * paths zero every slot.
     */
    private final long[] mSeriesTime = new long[9];
    public static final int MODE_NORMAL = 0;
    public static final int MODE_SLEEPY = 1;
    public static final int TIMER_NONE = -1;
    public static final int TIMER_STOP = 0;
    public static final int TIMER_CURRENT = 1;
    public static final int TIMER_NEXT = 2;
    public static final int TIMER_NEXT_2 = 3;
    public static final int TIMER_NEXT_3 = 4;
    /**
     * TIMER_NEXT_4 (6) and TIMER_NEXT_10 (8) do not equal their track counts. startTimerForPlay
     * turns them into 5 and 10 tracks, and getContinueStrForPlay shows them as 5 and 10.
     * TIMER_CURRENT through TIMER_NEXT_3 map to counts of 1 through 4. Every series type lies in
     * the range 1 to 8, which isSeriesType and several guards test.
     */
    public static final int TIMER_NEXT_4 = 6;
    public static final int TIMER_NEXT_10 = 8;
    /**
     * Both negative values still count as timing in isTimingForPlay, because that check excludes
     * only TIMER_NONE and TIMER_STOP.
     */
    public static final int TIMER_CUSTOM = -2;
    public static final int TIMER_CONTINUE_PLAYING = -3;
    /**
     * The minute constants all exceed 8, so code that tests mType against TIMER_NEXT_10 treats
     * them as time plans. startTimerForPlay multiplies each one by 60,000 to get its delay.
     */
    public static final int TIMER_15_MIN = 15; //定时 分钟
    public static final int TIMER_30_MIN = 30; //定时 分钟
    public static final int TIMER_45_MIN = 45; //定时 分钟
    public static final int TIMER_60_MIN = 60; //定时 分钟
    public static final int TIMER_90_MIN = 90; //定时 分钟
    public static final int TIMER_10_MIN = 10; //定时 分钟
    public static final int TIMER_20_MIN = 20; //定时 分钟
    /**
     * Absolute deadline for a time plan, as System.currentTimeMillis() plus the requested span.
     * The scheduled task compares the clock against it on every tick.
     */
    private long mDstTime;
    /**
     * Remaining time of the active plan in milliseconds. Time plans refresh it on every tick, and
     * series plans refresh it from generateSeriesTime. notifyOnCancel and notifyOnTimeout zero it,
     * and onSoundSwitch passes it to the sleepy-mode check.
     */
    private long mLeftTime;
    /**
     * Set to the clock time when notifyOnTimeout fires, and reset to 0 whenever a new series or
     * time plan is set up.
     */
    private long mPlanStopTimeStamp;
    private ScheduledThreadPoolExecutor mService;
    /**
     * Handle of the periodic deadline check. It is cancelled with interruption by cancelPlan or by
     * the task itself once the deadline passes in continue or sleepy handling.
     */
    private ScheduledFuture<?> mTask;
    /**
     * Current state. It holds a plan type while a plan runs, TIMER_STOP or TIMER_CONTINUE_PLAYING
     * after it ends, and TIMER_NONE when idle. Listener callbacks report this value alongside
     * counts and times.
     */
    private int mType = TIMER_NONE;
    /**
     * Type of the most recently started plan. cancelPlan does not clear it, so
     * getContinueStrForPlay and getLastPlanTerminateTypeForPlay can still describe it after the
     * plan ends.
     */
    private int mLastType = TIMER_NONE;
    /**
     * Tracks still to play in a series plan, counting the current one. A value of 0 means no
     * series countdown is active, which is always the case for time plans.
     */
    private int mLeftSeries;
    private int mLeftMin;
    /**
     * Minutes of the last custom plan, truncated. It stays at -1 until startCustomTimerForPlay
     * runs.
     */
    private int mCustomTime = -1;
    private int mMode = MODE_NORMAL;
    private IXmPlanTerminateListener mPlanTerminateListener;
    /**
     * startTimerForPlay and startCustomTimerForPlay set this to 1, and getPlayTimesForPlay returns
     * it.
     */
    private int mPlayTimes = 0;
    /**
     * When true, a time plan that ends partway through a track lets that track finish, even in
     * MODE_NORMAL. It works through mShouldContinuePlayAfterTimeout, which
     * setPauseOnCompleteForSleepyModeIfNeeded sets.
     */
    private boolean mPlayCompleteWithTimeMode;
    private boolean mShouldContinuePlayAfterTimeout;//设置完定时关闭后, 自然播放到时间后是否不关闭并继续播放

    /**
     * 计算当前时间之后的集数定时器所需要的关闭时间
     *
     * @param currentTime 当前时间
     * @param duration    节目总时长
     * @return 返回集数定时器所需要的计算后的关闭时间
     */
    private int generateSeriesTime(int currentTime, int duration) {

        // Remaining part of the track now playing. The player reports position and duration on the
        // same scale as mSeriesTime.
        long time = duration - currentTime;

        // Each count adds the rest of the current track plus the next mLeftSeries - 1 upcoming
        // durations. For example, with mLeftSeries 3, a 300,000 duration, position 100,000,
        // mSeriesTime[0] of 240,000 and mSeriesTime[1] of 180,000, the result is 200,000 + 240,000
        // + 180,000 = 620,000. Callers report that as 620 seconds.
        if (mLeftSeries == 10) {
            return (int) (mSeriesTime[8] + mSeriesTime[7] + mSeriesTime[6] + mSeriesTime[5] + mSeriesTime[4] + mSeriesTime[3] + mSeriesTime[2] + mSeriesTime[1] + mSeriesTime[0] + time);
        } else if (mLeftSeries == 9) {
            return (int) (mSeriesTime[7] + mSeriesTime[6] + mSeriesTime[5] + mSeriesTime[4] + mSeriesTime[3] + mSeriesTime[2] + mSeriesTime[1] + mSeriesTime[0] + time);
        } else if (mLeftSeries == 8) {
            return (int) (mSeriesTime[6] + mSeriesTime[5] + mSeriesTime[4] + mSeriesTime[3] + mSeriesTime[2] + mSeriesTime[1] + mSeriesTime[0] + time);
        } else if (mLeftSeries == 7) {
            return (int) (mSeriesTime[5] + mSeriesTime[4] + mSeriesTime[3] + mSeriesTime[2] + mSeriesTime[1] + mSeriesTime[0] + time);
        } else if (mLeftSeries == 6) {
            return (int) (mSeriesTime[4] + mSeriesTime[3] + mSeriesTime[2] + mSeriesTime[1] + mSeriesTime[0] + time);
        } else if (mLeftSeries == 5) {
            return (int) (mSeriesTime[3] + mSeriesTime[2] + mSeriesTime[1] + mSeriesTime[0] + time);
        } else if (mLeftSeries == 4) {
            return (int) (mSeriesTime[2] + mSeriesTime[1] + mSeriesTime[0] + time);
        } else if (mLeftSeries == 3) {
            return (int) (mSeriesTime[1] + mSeriesTime[0] + time);
        } else if (mLeftSeries == 2) {
            return (int) (mSeriesTime[0] + time);
        }

        // Counts 1 and 0, and any count without a branch above, yield only the rest of the current
        // track.
        return (int) time;
    }

    /**
     * The Holder class creates the single instance the first time this method runs.
     */
    public static PlanTerminateManagerForPlay getInstance() {
        return Holder.sManager;
    }

    /**
     * Fills mSeriesTime[0] for a two-track plan with the duration of the track after the current
     * one. How it picks that track depends on the play mode. In list mode it shortens the plan to
     * one track when nothing follows.
     */
    private void handleDouble() {
        XmPlayerService iSoundService = XmPlayerService.getPlayerSrvice();
        if (iSoundService == null) {
            return;
        }
        XmPlayListControl.PlayMode playMode = iSoundService.getPlayMode();
        iSoundService.getDuration();
        int currIndex = iSoundService.getCurrIndex();
        int playListSize = iSoundService.getPlayListSize();
        Track sound;
        // Modes without a case, such as random, leave mSeriesTime unchanged. setSeriesTimeout
        // sends random mode here only for counts of 1, which skip this method.
        switch (playMode) {
            case PLAY_MODEL_LIST_LOOP:
                // List-loop wraps past the end. For example, at index 4 of 5 the next track is
                // index 0.
                if (currIndex + 1 >= playListSize) {
                    currIndex = 0;
                } else {
                    ++currIndex;
                }

                sound = iSoundService.getTrack(currIndex);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                }
                break;
            case PLAY_MODEL_LIST:
                // At the last list entry, only the current track remains, so the count drops to 1
                // and no duration is read.
                if (currIndex == playListSize - 1) {
                    mLeftSeries = 1;
                    return;
                }

                sound = iSoundService.getTrack(currIndex + 1);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                }
                break;

            // Single-loop repeats the current track, so its own duration stands for the next play.
            case PLAY_MODEL_SINGLE_LOOP:
                sound = iSoundService.getTrack(currIndex);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                }
                break;
        }
    }

    /**
     * Fills up to four upcoming durations for a five-track plan. List-loop wraps with modulo,
     * single-loop repeats the current duration, and list mode lowers mLeftSeries near the end of
     * the list.
     */
    private void handleFive() {
        XmPlayerService iSoundService = XmPlayerService.getPlayerSrvice();
        if (iSoundService == null) {
            return;
        }
        XmPlayListControl.PlayMode playMode = iSoundService.getPlayMode();
        iSoundService.getDuration();
        int currIndex = iSoundService.getCurrIndex();
        int playListSize = iSoundService.getPlayListSize();
        Track sound;
        switch (playMode) {
            case PLAY_MODEL_LIST_LOOP:
                // This guard keeps the modulo below from dividing by zero on an empty list.
                if (playListSize == 0) {
                    return;
                }

                // Wrapping with modulo lets short lists repeat. For example, with 3 tracks and
                // current index 2, slots 0 to 3 read indices 0, 1, 2 and 0.
                sound = iSoundService.getTrack((currIndex + 1) % playListSize);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 2) % playListSize);
                if (sound != null) {
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 3) % playListSize);
                if (sound != null) {
                    mSeriesTime[2] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 4) % playListSize);
                if (sound != null) {
                    mSeriesTime[3] = sound.getDuration() * 1000L;
                }
                break;
            // Every slot gets the current track's duration because it repeats.
            case PLAY_MODEL_SINGLE_LOOP:
                sound = iSoundService.getTrack(currIndex);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                    mSeriesTime[2] = sound.getDuration() * 1000L;
                    mSeriesTime[3] = sound.getDuration() * 1000L;
                }
                break;
            // mLeftSeries becomes the number of tracks left, including the current one. For
            // example, with 6 tracks at index 3 (size - 3), it becomes 3 and only slots 0 and 1
            // are filled. An empty list gives 0, which setSeriesTimeout then turns into
            // TIMER_STOP.
            case PLAY_MODEL_LIST:
                if (playListSize == 0) {
                    mLeftSeries = 0;
                    return;
                }
                if (playListSize == 1) {
                    mLeftSeries = 1;
                    return;
                }

                if (currIndex == playListSize - 1) {
                    mLeftSeries = 1;

                    return;
                }
                if (currIndex == playListSize - 2) {
                    mLeftSeries = 2;
                    sound = iSoundService.getTrack(currIndex + 1);
                    if (sound != null) {
                        mSeriesTime[0] = sound.getDuration() * 1000L;
                    }
                    return;
                }
                if (currIndex == playListSize - 3) {
                    mLeftSeries = 3;
                    sound = iSoundService.getTrack(currIndex + 1);
                    if (sound != null) {
                        mSeriesTime[0] = sound.getDuration() * 1000L;
                    }
                    sound = iSoundService.getTrack(currIndex + 2);
                    if (sound != null) {
                        mSeriesTime[1] = sound.getDuration() * 1000L;
                    }
                    return;
                }
                // With exactly four tracks left including the current one, slots 0 to 2 are filled
                // and mLeftSeries keeps its value of 5.
                if (currIndex == playListSize - 4) {
                    sound = iSoundService.getTrack(currIndex + 1);
                    if (sound != null) {
                        mSeriesTime[0] = sound.getDuration() * 1000L;
                    }
                    sound = iSoundService.getTrack(currIndex + 2);
                    if (sound != null) {
                        mSeriesTime[1] = sound.getDuration() * 1000L;
                    }
                    sound = iSoundService.getTrack(currIndex + 3);
                    if (sound != null) {
                        mSeriesTime[2] = sound.getDuration() * 1000L;
                    }
                    return;
                }
                // With at least five tracks left, the next four fill slots 0 to 3.
                sound = iSoundService.getTrack(currIndex + 1);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack(currIndex + 2);
                if (sound != null) {
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack(currIndex + 3);
                if (sound != null) {
                    mSeriesTime[2] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack(currIndex + 4);
                if (sound != null) {
                    mSeriesTime[3] = sound.getDuration() * 1000L;
                }
                break;
        }
    }

    /**
     * Like handleFive, but for a four-track plan that needs up to three upcoming durations. In
     * list mode it cuts the count to 1, 2 or 3 when the list ends sooner.
     */
    private void handleForth() {
        XmPlayerService iSoundService = XmPlayerService.getPlayerSrvice();
        if (iSoundService == null) {
            return;
        }
        XmPlayListControl.PlayMode playMode = iSoundService.getPlayMode();
        iSoundService.getDuration();
        int currIndex = iSoundService.getCurrIndex();
        int playListSize = iSoundService.getPlayListSize();
        Track sound;
        switch (playMode) {
            case PLAY_MODEL_LIST_LOOP:
                if (playListSize == 0) {
                    return;
                }

                sound = iSoundService.getTrack((currIndex + 1) % playListSize);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 2) % playListSize);
                if (sound != null) {
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 3) % playListSize);
                if (sound != null) {
                    mSeriesTime[2] = sound.getDuration() * 1000L;
                }
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                sound = iSoundService.getTrack(currIndex);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                    mSeriesTime[2] = sound.getDuration() * 1000L;
                }
                break;
            // For example, with 10 tracks at index 8 (size - 2), the count becomes 2 and only
            // mSeriesTime[0] is read.
            case PLAY_MODEL_LIST:
                if (playListSize == 0) {
                    mLeftSeries = 0;
                    return;
                }
                if (playListSize == 1) {
                    mLeftSeries = 1;
                    return;
                }

                if (currIndex == playListSize - 1) {
                    mLeftSeries = 1;

                    return;
                }
                if (currIndex == playListSize - 2) {
                    mLeftSeries = 2;
                    sound = iSoundService.getTrack(currIndex + 1);
                    if (sound != null) {
                        mSeriesTime[0] = sound.getDuration() * 1000L;
                    }
                    return;
                }
                if (currIndex == playListSize - 3) {
                    mLeftSeries = 3;
                    sound = iSoundService.getTrack(currIndex + 1);
                    if (sound != null) {
                        mSeriesTime[0] = sound.getDuration() * 1000L;
                    }
                    sound = iSoundService.getTrack(currIndex + 2);
                    if (sound != null) {
                        mSeriesTime[1] = sound.getDuration() * 1000L;
                    }
                    return;
                }
                sound = iSoundService.getTrack(currIndex + 1);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack(currIndex + 2);
                if (sound != null) {
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack(currIndex + 3);
                if (sound != null) {
                    mSeriesTime[2] = sound.getDuration() * 1000L;
                }
                break;
        }
    }

    /**
     * Fills all nine slots for a ten-track plan. It reads the nine tracks after the current one
     * with wraparound in list-loop, or repeats the current duration in single-loop.
     */
    private void handleTen() {
        XmPlayerService iSoundService = XmPlayerService.getPlayerSrvice();
        if (iSoundService == null) {
            return;
        }
        XmPlayListControl.PlayMode playMode = iSoundService.getPlayMode();
        iSoundService.getDuration();
        int currIndex = iSoundService.getCurrIndex();
        int playListSize = iSoundService.getPlayListSize();
        Track sound;
        // Only list-loop and single-loop write mSeriesTime here. In other modes the slots keep
        // their earlier values.
        switch (playMode) {
            case PLAY_MODEL_LIST_LOOP:
                if (playListSize == 0) {
                    return;
                }

                sound = iSoundService.getTrack((currIndex + 1) % playListSize);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 2) % playListSize);
                if (sound != null) {
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 3) % playListSize);
                if (sound != null) {
                    mSeriesTime[2] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 4) % playListSize);
                if (sound != null) {
                    mSeriesTime[3] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 5) % playListSize);
                if (sound != null) {
                    mSeriesTime[4] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 6) % playListSize);
                if (sound != null) {
                    mSeriesTime[5] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 7) % playListSize);
                if (sound != null) {
                    mSeriesTime[6] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 8) % playListSize);
                if (sound != null) {
                    mSeriesTime[7] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 9) % playListSize);
                if (sound != null) {
                    mSeriesTime[8] = sound.getDuration() * 1000L;
                }
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                sound = iSoundService.getTrack(currIndex);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                    mSeriesTime[2] = sound.getDuration() * 1000L;
                    mSeriesTime[3] = sound.getDuration() * 1000L;
                    mSeriesTime[4] = sound.getDuration() * 1000L;
                    mSeriesTime[5] = sound.getDuration() * 1000L;
                    mSeriesTime[6] = sound.getDuration() * 1000L;
                    mSeriesTime[7] = sound.getDuration() * 1000L;
                    mSeriesTime[8] = sound.getDuration() * 1000L;
                }
                break;
        }
    }

    /**
     * Fills up to two upcoming durations for a three-track plan. In list mode it lowers the count
     * to 1 or 2 near the end of the list.
     */
    private void handleTriple() {
        XmPlayerService iSoundService = XmPlayerService.getPlayerSrvice();
        if (iSoundService == null) {
            return;
        }
        XmPlayListControl.PlayMode playMode = iSoundService.getPlayMode();
        iSoundService.getDuration();
        int currIndex = iSoundService.getCurrIndex();
        int playListSize = iSoundService.getPlayListSize();
        Track sound;
        switch (playMode) {
            case PLAY_MODEL_LIST_LOOP:
                if (playListSize == 0) {
                    return;
                }

                sound = iSoundService.getTrack((currIndex + 1) % playListSize);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack((currIndex + 2) % playListSize);
                if (sound != null) {
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                }
                break;
            case PLAY_MODEL_SINGLE_LOOP:
                sound = iSoundService.getTrack(currIndex);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                }
                break;
            // For example, with 5 tracks at index 3 (the second to last), the count becomes 2.
            case PLAY_MODEL_LIST:
                if (playListSize == 0) {
                    mLeftSeries = 0;
                    return;
                }
                if (playListSize == 1) {
                    mLeftSeries = 1;
                    return;
                }

                if (currIndex == playListSize - 1) {
                    mLeftSeries = 1;

                    return;
                }
                if (currIndex == playListSize - 2) {
                    mLeftSeries = 2;
                    sound = iSoundService.getTrack(currIndex + 1);
                    if (sound != null) {
                        mSeriesTime[0] = sound.getDuration() * 1000L;
                    }
                    return;
                }

                sound = iSoundService.getTrack(currIndex + 1);
                if (sound != null) {
                    mSeriesTime[0] = sound.getDuration() * 1000L;
                }
                sound = iSoundService.getTrack(currIndex + 2);
                if (sound != null) {
                    mSeriesTime[1] = sound.getDuration() * 1000L;
                }
                break;
        }
    }

    /**
     * Creates the executor on first use, and again after releaseForPlay has shut it down. This
     * keeps setTimeout from scheduling on a dead pool.
     */
    private void initService() {
        if (this.mService == null || this.mService.isShutdown()) {
            // A single worker thread runs every deadline check in order, so ticks of one plan
            // never overlap.
            this.mService = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(@NonNull Runnable r) {
                    return new Thread(r, "PlayFragmentManageTimerThread");
                }
            });
        }

    }

    /**
     * Clears the remaining values before telling the listener, so getLeftTimeForPlay reads 0 by
     * the time onCancel arrives.
     */
    private void notifyOnCancel() {
        this.mLeftMin = 0;
        this.mLeftTime = 0L;
        Logger.i(TAG, "定时关闭取消");
        if (this.mPlanTerminateListener != null) {
            // The listener is a remote interface, so a RemoteException is logged and swallowed. A
            // lost listener does not interrupt the cancel path.
            try {
                this.mPlanTerminateListener.onCancel();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Reports a new track count. A count of 1 also tells the player service to pause via
     * pausePlayInMillis(-1), the same value the sleepy-mode path uses to stop after the current
     * track.
     */
    private void notifyOnLeftSeriesChanged(int series) {
        Logger.i(TAG, "剩余集数变化：" + series);
        // A count of 0 produces no callback. countDownForPlay reports reaching zero through
        // notifyOnTimeout instead.
        if (series == 0) {
            return;
        } else {
            if (series == 1) {
                if (XmPlayerService.getPlayerSrvice() != null) {
                    XmPlayerService.getPlayerSrvice().pausePlayInMillis(-1L);
                    Logger.i(TAG, "本集播完后关闭");
                }
            }
            if (this.mPlanTerminateListener != null) {
                try {
                    this.mPlanTerminateListener.onLeftSeriesChanged(series, this.mType);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Sends the remaining time in whole seconds, together with the current mType.
     */
    private void notifyOnLeftTimeChanged(int time) {
        if (this.mPlanTerminateListener != null) {
            try {
                this.mPlanTerminateListener.onLeftTimeChanged(time, this.mType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Marks the plan as fired. It zeroes the remaining values, tells the listener with the current
     * mType, and records when this happened.
     */
    private void notifyOnTimeout() {
        this.mLeftMin = 0;
        this.mLeftTime = 0L;
        Logger.i(TAG, "定时关闭触发");
        if (this.mPlanTerminateListener != null) {
            try {
                this.mPlanTerminateListener.onTimeout(this.mType);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        this.mPlanStopTimeStamp = System.currentTimeMillis();
    }

    /**
     * Decides whether a time plan should let the current track finish instead of cutting it off.
     * When it returns true, it schedules pausePlayInMillis(-1) and sets
     * mShouldContinuePlayAfterTimeout one second later. When it returns false, setTimeout falls
     * back to pausing at mDstTime. The first branch covers MODE_SLEEPY, and the second covers
     * mPlayCompleteWithTimeMode in other modes.
     */
    private boolean setPauseOnCompleteForSleepyModeIfNeeded(PlayableModel model, long duration) {
        // The flag is cleared on every call, so a track switch or mode change re-decides it from
        // scratch.
        mShouldContinuePlayAfterTimeout = false;
        if (mMode == MODE_SLEEPY && model instanceof Track && XmPlayerService.getPlayerSrvice() != null) {
            // Only minute timers and custom timers pass, because they are the only types above
            // TIMER_NEXT_10. Series types, TIMER_NONE, TIMER_STOP and TIMER_CONTINUE_PLAYING
            // return false here.
            if (mType <= TIMER_NEXT_10 && mType != TIMER_CUSTOM) {
                return false;
            }

            // This compares the plan time left against the rest of the track. For example, 120,000
            // left against a 300,000 track at position 100,000 leaves 200,000 of track, so 120,000
            // is less and the plan ends mid-track, which makes this method return true. A plan
            // with 250,000 left outlasts the track and returns false.
            if (duration >= ((Track) model).getDuration() * 1000L - XmPlayerService.getPlayerSrvice().getPlayCurrPosition()) {
                return false;
            }

            //睡眠模式，并且剩余时长不足当前播放声音总时长
            XmPlayerService.getPlayerSrvice().getTimeHander().postDelayed(() -> {
                Logger.i(TAG, "哄睡模式：剩余时长不足本集时长，设置为本集后停止播放");
                XmPlayerService.getPlayerSrvice().pausePlayInMillis(-1L);
                mShouldContinuePlayAfterTimeout = true;
            }, 1000);
            // Returning true makes setTimeout skip the pausePlayInMillis(mDstTime) call.
            return true;
        } else if (mPlayCompleteWithTimeMode) {
            if (mType <= TIMER_NEXT_10 && mType != TIMER_CUSTOM) {
                return false;
            }

            if (!(model instanceof Track)) {
                return false;
            }

            if (XmPlayerService.getPlayerSrvice() == null) {
                return false;
            }

            if (duration >= ((Track) model).getDuration() * 1000L - XmPlayerService.getPlayerSrvice().getPlayCurrPosition()) {
                return false;
            }

            //播完时间的模式，并且剩余时长不足当前播放声音总时长
            XmPlayerService.getPlayerSrvice().getTimeHander().postDelayed(() -> {
                Logger.i(TAG, "mPlayCompleteWithTimeMode：剩余时长不足本集时长，设置为本集后停止播放");
                XmPlayerService.getPlayerSrvice().pausePlayInMillis(-1L);
                mShouldContinuePlayAfterTimeout = true;
            }, 1000);
            return true;
        }
        return false;
    }

    /**
     * Once a plan has chosen to let the current track finish, this clears the pending pause with
     * pausePlayInMillis(0) just before the track completes. This is the same call cancelPlan uses.
     */
    public void beforeSoundPlayComplete() {
        if (isTimingForPlay() && mShouldContinuePlayAfterTimeout) {
            if (XmPlayerService.getPlayerSrvice() != null) {
                XmPlayerService.getPlayerSrvice().pausePlayInMillis(0L);
                Logger.i(TAG, "beforeSoundPlayComplete");
            }
        }
    }

    /**
     * Starts or refreshes a track-count plan of the given size. It stores the count, has a handler
     * fill mSeriesTime and possibly lower the count, then reports the total remaining time and the
     * count. startTimerForPlay calls it for a new plan, and onSoundSwitch calls it after each
     * track change.
     */
    private void setSeriesTimeout(int left) {
        if (XmPlayerService.getPlayerSrvice() == null) {
            return;
        }
        // In random mode only a count of 1 proceeds. Any other count returns before mLeftSeries is
        // stored.
        if (XmPlayerService.getPlayerSrvice().getPlayMode() == XmPlayListControl.PlayMode.PLAY_MODEL_RANDOM && left != 1) {
            return;
        }
        // The count is stored before the handler runs, because list-mode handlers overwrite it
        // when fewer tracks remain.
        this.mLeftSeries = left;
        // Count 1 needs no upcoming durations, because generateSeriesTime then uses only the rest
        // of the current track.
        switch (left) {
            case 1:
                break;
            case 2:
                this.handleDouble();
                break;
            case 3:
                this.handleTriple();
                break;
            case 4:
                this.handleForth();
                break;
            case 5:
                this.handleFive();
                break;
            case 10:
                this.handleTen();
                break;
            // Counts without a handler, such as 0 or 6 to 9 reached while counting down from 10,
            // keep the stored count but skip the refresh and notifications below.
            default:
                return;
        }

        // A handler set the count to 0 because the list is empty, so the plan is marked TIMER_STOP
        // right away.
        if (this.mLeftSeries == 0) {
            this.setType(0);
        }
        Logger.i(TAG, "设置集数定时关闭：" + this.mLeftSeries);
        // Remaining time is computed only when a Track is playing. Otherwise mLeftTime keeps its
        // previous value.
        PlayableModel currModel = XmPlayerService.getPlayerSrvice().getCurrPlayModel();
        if (currModel instanceof Track) {
            int currPos = XmPlayerService.getPlayerSrvice().getPlayCurrPosition();
            int duration = XmPlayerService.getPlayerSrvice().getDuration();
            long leftTime = (long) this.generateSeriesTime(currPos, duration);
            this.mLeftTime = leftTime;
            this.notifyOnLeftTimeChanged((int) (leftTime / 1000L));
        }
        // The fired timestamp is cleared before notifying, so it only describes a plan that has
        // actually ended.
        this.mPlanStopTimeStamp = 0L;
        this.notifyOnLeftSeriesChanged(this.mLeftSeries);
    }

    /**
     * Starts a time plan that ends timeLeft milliseconds from now. A once-per-second task reports
     * the remaining time and handles the deadline. Separately, the player is either told to pause
     * at mDstTime or set to pause after the current track by
     * setPauseOnCompleteForSleepyModeIfNeeded.
     */
    private void setTimeout(long timeLeft) {
        Logger.i(TAG, "设置时间定时关闭：" + timeLeft);
        this.mPlanStopTimeStamp = 0L;
        // The deadline is absolute, so late ticks still end the plan on time within one second.
        this.mDstTime = System.currentTimeMillis() + timeLeft;
        this.initService();
        // Fixed delay with no initial delay, so the first remaining-time report fires at once and
        // later ones follow about 1,000 ms apart.
        this.mTask = this.mService.scheduleWithFixedDelay(() -> {
            long now = System.currentTimeMillis();
            // The deadline has passed. MODE_NORMAL stops playback unless the current track is
            // allowed to finish. MODE_SLEEPY never pauses here and only settles the state. Any
            // other mode value takes neither path, so the task keeps ticking.
            if (mDstTime - now <= 0L) {
                // If the track may finish, the state moves to TIMER_CONTINUE_PLAYING and only this
                // task is cancelled. onPlayProgress later turns that state into TIMER_STOP near
                // the end of the track.
                if (mMode == MODE_NORMAL) {
                    if (mShouldContinuePlayAfterTimeout) {
                        setType(TIMER_CONTINUE_PLAYING);
                        mLeftSeries = 0;
                        Arrays.fill(mSeriesTime, 0L);
                        if (mTask != null) {
                            mTask.cancel(true);
                            mTask = null;
                        }
                    } else {
                        // On a hard stop, the player pauses and cancelPlan(true, true) sets
                        // TIMER_STOP, cancels this task, clears the series data and sends
                        // onCancel. notifyOnTimeout below then follows.
                        if (XmPlayerService.getPlayerSrvice() != null) {
                            XmPlayerService.getPlayerSrvice().pausePlay(true);
                        }
                        PlanTerminateManagerForPlay.this.cancelPlan(true, true);
                    }
                    mShouldContinuePlayAfterTimeout = false;
                    PlanTerminateManagerForPlay.this.notifyOnTimeout();
                } else if (mMode == MODE_SLEEPY) {
                    // 睡眠模式只会在播放到指定时间才能取消定时
                    Logger.i(TAG, "睡眠模式取消定时关闭");
                    // The continue flag picks the end state, which is TIMER_CONTINUE_PLAYING if
                    // the current track may finish and TIMER_STOP otherwise.
                    if (mShouldContinuePlayAfterTimeout) {
                        setType(TIMER_CONTINUE_PLAYING);
                    } else {
                        setType(TIMER_STOP);
                    }
                    mShouldContinuePlayAfterTimeout = false;
                    mLeftSeries = 0;
                    Arrays.fill(mSeriesTime, 0L);
                    PlanTerminateManagerForPlay.this.notifyOnTimeout();
                    if (mTask != null) {
                        mTask.cancel(true);
                        mTask = null;
                    }
                }
            } else {
                // This is the only place a time plan refreshes mLeftTime. The listener receives it
                // in whole seconds.
                mLeftTime = mDstTime - now;
                PlanTerminateManagerForPlay.this.notifyOnLeftTimeChanged((int) (mLeftTime / 1000L));
            }

        }, 0L, 1000L, TimeUnit.MILLISECONDS);

        // Without a player service the task still runs, but no pause is arranged with the player.
        if (XmPlayerService.getPlayerSrvice() == null) {
            return;
        }

        // The player pauses at the deadline unless the current track has been allowed to finish.
        if (!setPauseOnCompleteForSleepyModeIfNeeded(
                XmPlayerService.getPlayerSrvice().getCurrPlayModel(), timeLeft)) {
            XmPlayerService.getPlayerSrvice().pausePlayInMillis(mDstTime);
        }
    }

    /**
     * Every state change except the one in onPlayProgress goes through here so it gets logged.
     */
    private void setType(int type) {
        Logger.i(TAG, "状态转换：" + type);
        this.mType = type;
    }

    /**
     * Stops the running plan. It cancels the deadline task, clears any pending pause with
     * pausePlayInMillis(0) and zeroes the series data. needRecord picks the end state: TIMER_STOP,
     * which the next onPlayStart resets, or TIMER_NONE. isTimerOff decides whether the listener
     * hears onCancel. The start methods pass (false, false) to clear silently.
     */
    public void cancelPlan(boolean isTimerOff, boolean needRecord) {
        Logger.i(TAG, "取消定时关闭");
        this.setType(needRecord ? 0 : -1);
        if (this.mTask != null) {
            this.mTask.cancel(true);
            this.mTask = null;
        }

        if (XmPlayerService.getPlayerSrvice() != null) {
            XmPlayerService.getPlayerSrvice().pausePlayInMillis(0L);
        }

        this.mLeftSeries = 0;
        Arrays.fill(this.mSeriesTime, 0L);
        if (isTimerOff) {
            this.notifyOnCancel();
        }

    }

    /**
     * Runs each time a track completes during a plan. Time plans keep mLeftSeries at 0 and return
     * at once. Series plans drop the count, shift the duration window forward and either report
     * the new count or end the plan.
     */
    public void countDownForPlay() {
        if (this.mLeftSeries == 0) {
            return;
        }

        this.mLeftSeries = this.mLeftSeries - 1;
        // The last counted track has finished, so the state becomes TIMER_STOP and the listener
        // gets onTimeout.
        if (this.mLeftSeries == 0) {
            this.setType(0);
            this.notifyOnTimeout();
        } else {
            // The window slides left by one slot. For example, after the first of 3 tracks, the
            // old slot 1 becomes slot 0 for the new count of 2. Slot 8 keeps its value.
            this.mSeriesTime[0] = this.mSeriesTime[1];
            this.mSeriesTime[1] = this.mSeriesTime[2];
            this.mSeriesTime[2] = this.mSeriesTime[3];
            this.mSeriesTime[3] = this.mSeriesTime[4];
            this.mSeriesTime[4] = this.mSeriesTime[5];
            this.mSeriesTime[5] = this.mSeriesTime[6];
            this.mSeriesTime[6] = this.mSeriesTime[7];
            this.mSeriesTime[7] = this.mSeriesTime[8];
            // At a new count of 1 this also tells the player to pause after the track now
            // starting. For example, a TIMER_NEXT plan starts at 2, drops to 1 here and ends at 0
            // on the next completion.
            this.notifyOnLeftSeriesChanged(this.mLeftSeries);
        }
    }

    /**
     * Cancels with TIMER_NONE rather than TIMER_STOP and always notifies onCancel.
     */
    public void forceCancelForPlay() {
        this.cancelPlan(true, false);
    }

    /**
     * Builds the label for the last started plan.
     */
    public String getContinueStrForPlay() {
        // Minute types are above 8 and show their own value, so TIMER_45_MIN gives 45 followed by
        // the minute word.
        if (this.mLastType > 8) {
            return this.mLastType + "分钟";
        } else if (this.mLastType == TIMER_CUSTOM) {
            return this.mCustomTime + "分钟";
        } else if (this.mLastType == TIMER_CURRENT
                || this.mLastType == TIMER_NEXT
                || this.mLastType == TIMER_NEXT_2
                || this.mLastType == TIMER_NEXT_3
                || this.mLastType == TIMER_NEXT_4
                || this.mLastType == TIMER_NEXT_10) {
            // Series types show their track count. TIMER_NEXT_4 and TIMER_NEXT_10 are remapped to
            // 5 and 10, and the rest already equal their counts, for example TIMER_NEXT_2 shows 3.
            return (this.mLastType == TIMER_NEXT_4 ? 5 : this.mLastType == TIMER_NEXT_10 ? 10 : this.mLastType) + "首";
        }

        return "";
    }

    /**
     * 取出最近一次的定时关闭设置
     *
     * @return 包含了定时关闭的设置类型和自定义时长的大小为2的数组，若为空则表示还未设置过定时关闭
     */
    public int[] getLastPlanTerminateTypeForPlay() {
        // A custom plan shorter than one minute stores 0 minutes, so this method returns null for
        // it. For example, 30,000 ms truncates to 0 minutes. Any other type of 1 or above returns
        // its type with the current mCustomTime.
        return mLastType >= TIMER_CURRENT || (mLastType == TIMER_CUSTOM
                && mCustomTime > 0)
                ? new int[]{mLastType, mCustomTime} : null;
    }

    public int getLeftSeriesForPlay() {
        return this.mLeftSeries;
    }

    public long getLeftTimeForPlay() {
        return this.mLeftTime;
    }

    public int getPlayTimesForPlay() {
        return this.mPlayTimes;
    }

    public int getTimerTypeForPlay() {
        return this.mType;
    }

    /**
     * Same range test as isSeriesType, applied to the last started type instead of the current
     * one.
     */
    public boolean isLastSeriesType() {
        return this.mLastType >= TIMER_CURRENT && this.mLastType <= TIMER_NEXT_10;
    }

    /**
     * True for values 1 through 8, which covers every series constant.
     */
    public boolean isSeriesType() {
        return this.mType >= TIMER_CURRENT && this.mType <= TIMER_NEXT_10;
    }

    public boolean isTimerContinuePlayingForPlay() {
        return this.mType == TIMER_CONTINUE_PLAYING;
    }

    public boolean isTimerStoppedForPlay() {
        return this.mType == TIMER_STOP;
    }

    /**
     * TIMER_CUSTOM and TIMER_CONTINUE_PLAYING also count as timing, so progress updates and track
     * completions are still handled while a finished plan lets its last track play out.
     */
    public boolean isTimingForPlay() {
        return this.mType != TIMER_NONE && this.mType != TIMER_STOP;
    }

    @Override
    public void onBufferProgress(int percent) {}

    @Override
    public void onBufferingStart() {}

    @Override
    public void onBufferingStop() {}

    @Override
    public boolean onError(XmPlayerException exception) {
        return false;
    }

    @Override
    public void onPlayPause() {}

    @Override
    public void onPlayProgress(int currPos, int duration) {
        // Progress is ignored unless a plan is active.
        if (!this.isTimingForPlay()) {
            return;
        }

        // Less than 1,000 from the end of the allowed track, the state becomes TIMER_STOP. mType
        // is assigned directly here, so setType does not log it. The next onPlayStart then resets
        // it to TIMER_NONE.
        if (mType == TIMER_CONTINUE_PLAYING && duration - currPos < 1000) {
            //即将播完时由继续播放状态转为停止状态
            this.mType = TIMER_STOP;
        }
        // Only series plans derive remaining time from progress. Time plans get it from their own
        // task.
        if (this.mLeftSeries == 0) {
            return;
        }
        // This recomputes the total from the live position, so a seek changes the reported time
        // right away.
        long leftTime = (long) this.generateSeriesTime(currPos, duration);
        this.mLeftTime = leftTime;
        this.notifyOnLeftTimeChanged((int) (leftTime / 1000L));
    }

    @Override
    public void onPlayStart() {
        // A TIMER_STOP left over from a finished plan clears to TIMER_NONE when playback starts
        // again.
        if (this.isTimerStoppedForPlay()) {
            this.resetForPlay();
        }
    }

    @Override
    public void onPlayStop() {}

    @Override
    public void onSoundPlayComplete() {
        // Each completion during an active plan advances the track countdown.
        if (this.isTimingForPlay()) {
            this.countDownForPlay();
        }

    }

    @Override
    public void onSoundPrepared() {}

    @Override
    public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
        // The finish-the-track check runs again for the new track with the plan time left. It also
        // clears the continue flag whenever the check returns false.
        setPauseOnCompleteForSleepyModeIfNeeded(newModel, mLeftTime);
        // Only series plans refresh their duration window when the track changes.
        if (this.mType < TIMER_CURRENT || this.mType > TIMER_NEXT_10) {
            return;
        }

        // After a one-second delay, setSeriesTimeout runs again with the current count and index,
        // using the list position as it stands after the switch. For example, 3 left becomes a
        // fresh handleTriple read from the new index.
        if (XmPlayerService.getPlayerSrvice() != null && XmPlayerService.getPlayerSrvice().getTimeHander() != null) {
            XmPlayerService.getPlayerSrvice().getTimeHander().postDelayed(() -> {
                this.setSeriesTimeout(this.mLeftSeries);
            }, 1000);
        }

    }

    /**
     * Shuts down the deadline executor and unregisters from player callbacks. The constructor is
     * the only registration shown, so the singleton gets no further player events after this call.
     * A later time plan would create a new executor through initService.
     */
    public void releaseForPlay() {
        if (this.mService != null && !this.mService.isShutdown()) {
            this.mService.shutdown();

            try {
                // A zero timeout makes this return without waiting, and shutdownNow below then
                // interrupts any running tick.
                this.mService.awaitTermination(0L, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The field is set to null afterwards, so initService builds a new pool instead of
            // reusing the dead one.
            this.mService.shutdownNow();
            this.mService = null;
        }

        XmPlayerService.removePlayerStatusListenerOnPlayProcess(this);
    }

    /**
     * Only the state is reset. Counts, times and the last type stay as they are.
     */
    public void resetForPlay() {
        this.setType(TIMER_NONE);
    }

    /**
     * No range check is made. Values other than MODE_NORMAL and MODE_SLEEPY make the deadline
     * branch in setTimeout do nothing.
     */
    public void setModeForPlay(int mode) {
        this.mMode = mode;
    }

    /**
     * Only one listener is held, and a new call replaces the old one. Passing null silences every
     * notification.
     */
    public void setPlanTerminateListener(IXmPlanTerminateListener listener) {
        this.mPlanTerminateListener = listener;
    }

    /**
     * Switching the mode off while a plan runs drops the finish-the-track decision. Switching it
     * on sets the field before re-running the check, so the check's mPlayCompleteWithTimeMode
     * branch sees the new value and can arrange the pause after the current track.
     */
    public void setPlayCompleteWithTimeMode(boolean playCompleteWithTimeMode) {
        if (isTimingForPlay()
                && mPlayCompleteWithTimeMode != playCompleteWithTimeMode
                && !playCompleteWithTimeMode) {
            mShouldContinuePlayAfterTimeout = false;
        }
        if (isTimingForPlay()
                && mPlayCompleteWithTimeMode != playCompleteWithTimeMode
                && playCompleteWithTimeMode
                && XmPlayerService.getPlayerSrvice() != null) {
            mPlayCompleteWithTimeMode = true;
            setPauseOnCompleteForSleepyModeIfNeeded(XmPlayerService.getPlayerSrvice().getCurrPlayModel(), mLeftTime);
        }
        mPlayCompleteWithTimeMode = playCompleteWithTimeMode;
    }

    /**
     * Starts a time plan of any length in milliseconds. The old plan is cleared silently first,
     * and the type is set before setTimeout because its task and the finish-the-track check both
     * read mType.
     */
    public void startCustomTimerForPlay(long time) {
        this.cancelPlan(false, false);
        this.setType(TIMER_CUSTOM);
        this.mLastType = TIMER_CUSTOM;
        // The length is stored in whole minutes, truncated. For example, 1,500,000 ms gives 25 and
        // 150,000 ms gives 2.
        this.mCustomTime = (int) (time / 60L / 1000L);
        this.setTimeout(time);
        this.mPlayTimes = 1;
    }

    /**
     * Starts a plan by type constant after silently clearing the old one. mType is set before
     * dispatch because the notifications and checks that follow read it.
     */
    public void startTimerForPlay(int type) {
        this.cancelPlan(false, false);
        this.mLastType = type;
        this.setType(type);
        this.mPlayTimes = 1;

        // Series types map to track counts 1, 2, 10, 3, 4 and 5. Minute types become millisecond
        // spans, for example 90 * 60 * 1000 = 5,400,000, which still fits in an int.
        switch (type) {
            case TIMER_CURRENT:
                this.setSeriesTimeout(1);
                return;
            case TIMER_NEXT:
                this.setSeriesTimeout(2);
                return;
            case TIMER_NEXT_10:
                this.setSeriesTimeout(10);
                return;
            case TIMER_NEXT_2:
                this.setSeriesTimeout(3);
                return;
            case TIMER_NEXT_3:
                this.setSeriesTimeout(4);
                return;
            case TIMER_NEXT_4:
                this.setSeriesTimeout(5);
                return;
            case TIMER_10_MIN:
                this.setTimeout(10 * 60 * 1000);
                return;
            case TIMER_15_MIN:

                this.setTimeout(15 * 60 * 1000);
                return;
            case TIMER_20_MIN:
                this.setTimeout(20 * 60 * 1000);
                return;
            case TIMER_30_MIN:
                this.setTimeout(30 * 60 * 1000);
                return;
            case TIMER_45_MIN:
                this.setTimeout(45 * 60 * 1000);
                return;
            case TIMER_60_MIN:
                this.setTimeout(60 * 60 * 1000);
                return;
            case TIMER_90_MIN:
                this.setTimeout(90 * 60 * 1000);
                return;
            // Any other type, including TIMER_STOP and TIMER_NONE, fires notifyOnTimeout right
            // away, with mType already set to that value.
            default:
                this.notifyOnTimeout();
                return;
        }
    }

    /**
     * Private so that Holder creates the only instance. Player status callbacks start from this
     * point.
     */
    private PlanTerminateManagerForPlay() {
        XmPlayerService.addPlayerStatusListenerOnPlayProcees(this);
    }

    /**
     * Initialization-on-demand holder: the JVM builds sManager once, on first access to Holder,
     * with thread-safe class initialization.
     */
    public static class Holder {
        static PlanTerminateManagerForPlay sManager = new PlanTerminateManagerForPlay();

        private Holder() {
        }
    }
}
