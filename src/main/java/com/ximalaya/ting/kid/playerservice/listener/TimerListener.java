package com.ximalaya.ting.kid.playerservice.listener;

import com.ximalaya.ting.kid.playerservice.model.Timer;

/**
 * Hears the stop timer and its countdown; methods do nothing by default.
 */
public interface TimerListener {

    default void onCountdownChanged(long countdown) {
    }

    default void onTimerChanged(Timer timer) {
    }
}
