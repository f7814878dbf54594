/*
 * Helpers that attach a one-shot follow-up to a state, to run once that state is installed. Each
 * lambda performs the operation on the same state and then clears itself, so installing that
 * instance again does not repeat it.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

/**
 * 用于指定状态切换后执行的动作
 */
class StateAction {

    public static void scheduleNext(State state) {
        state.setStateAction(() -> {
            state.schedule(SchedulingType.NEXT);
            state.setStateAction(null);
        });
    }

    public static void loadChannel(State state, Channel channel) {
        state.setStateAction(() -> {
            state.loadChannel(channel);
            state.setStateAction(null);
        });
    }

    public static void loadDataSources(State state) {
        state.setStateAction(() -> {
            state.loadDataSources();
            state.setStateAction(null);
        });
    }

    public static void play(State state) {
        state.setStateAction(() -> {
            state.play();
            state.setStateAction(null);
        });
    }

    public static void seekTo(State state, int position) {
        state.setStateAction(() -> {
            state.seekTo(position);
            state.setStateAction(null);
        });
    }

    /**
     * Applies only to Preparing; other states are left unchanged. It queues sending EVENT_PREPARED
     * through the resume action of Preparing and clears that action after it fires.
     */
    public static void onPrepared(State state) {
        if (state instanceof Preparing) {
            ((Preparing) state).setOnResumeAction(() -> {
                state.sendEvent(State.EVENT_PREPARED);
                ((Preparing) state).setOnResumeAction(null);
            });
        }
    }
}
