/*
 * Connects the app to the player's timed-stop feature. Start and query calls go to the shared
 * XmPlayerManager. planTerminateListener mirrors timer events into the static sTerminateTimerType.
 * On timeout, it also stores a flag in MMKV storage.
 */
package com.ximalaya.qiqi.android.tool;

import android.os.IBinder;
import android.os.RemoteException;

import com.ximalaya.qiqi.android.MainApplication;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlanTerminateListener;
import com.ximalaya.ting.android.opensdk.util.MmkvCommonUtil;

/**
 * 描述: 定时器<br/>
 */

public class SleepTimerUtil {

    /**
     * Shared static state written only through setTerminateTimerType; 0 after a timeout or cancel,
     * otherwise the last reported leftTime.
     */
    public static int sTerminateTimerType  = 0;


    /**
     * Returns the value just stored so callers can chain the call.
     */
    public static int setTerminateTimerType(int sTerminateTimerType) {
        SleepTimerUtil.sTerminateTimerType = sTerminateTimerType;
        return SleepTimerUtil.sTerminateTimerType;
    }

    /**
     * Listener meant to be registered with the player; this code stores only the remaining time
     * and ignores series counts.
     */
    public static final IXmPlanTerminateListener planTerminateListener = new IXmPlanTerminateListener() {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onLeftSeriesChanged(int leftSeries, int totalSeries) {

        }

        @Override
        public void onLeftTimeChanged(int leftTime, int totalTime) {
            setTerminateTimerType(leftTime);
        }

        @Override
        public void onTimeout(int timeoutType) {
            // The flag is saved before the field is reset, so it stays set after the timer ends
            // until other code reads or clears it.
            MmkvCommonUtil.getInstance(MainApplication.Companion.getApplication()).saveBoolean("dlna_timer_set_notify", true);
            setTerminateTimerType(0);
        }

        @Override
        public void onCancel() {
            setTerminateTimerType(0);
        }
    };

    /**
     * 获取定时关闭类型
     */
    public static int getPlanTerminateTimerType2() {
        // Asks the player manager directly rather than reading sTerminateTimerType.
        return getPlayerManager().getPlanTerminateTimerType();
    }

    /**
     * 开始定时关闭
     */
    public static void startPlanTerminateTimer2(int optionId) {
        getPlayerManager().startPlanTerminateTimer(optionId);
    }

    public static XmPlayerManager getPlayerManager() {
        return XmPlayerManager.getInstance(MainApplication.Companion.getApplication());
    }
}
