/*
 * Base for states that run a background Task. A subclass constructor installs the task with
 * setTrigger, entering the state starts it, and the stop, pause and resume hooks cancel, pause and
 * resume it. StateTask binds each task to the skeleton's main handler and turns its callbacks into
 * EVENT_PAUSED, EVENT_RESUMED, EVENT_STOPPED and EVENT_ERROR. The stopQuietly flag, set through
 * cancelTrigger, decides whether a cancel is announced.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.baseutils.Assert;
import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.util.Task;
import com.ximalaya.ting.kid.playerservice.model.Media;

abstract class IntermediateState extends State {
    private Task trigger;
    /**
     * Read by StateTask.onCancelled and by PlayerWorkingState's task; when true, a cancel sends no
     * stop event and does not stop the media player.
     */
    protected boolean stopQuietly;

    protected void setTrigger(Task trigger) {
        Assert.assertNotNull(trigger);

        this.trigger = trigger;
    }

    @Override
    public void onStateSet() {
        super.onStateSet();
        // This runs after the base handling. A task runs only while it reports pending, so a state
        // without a trigger, such as Pausing, starts nothing here.
        trigger();
    }

    @Override
    protected void onStopping() {
        cancelTrigger();
    }

    @Override
    protected void onPausing() {
        pauseTrigger();
    }

    @Override
    protected void onResuming() {
        resumeTrigger();
    }

    private IntermediateState pauseTrigger() {
        if (trigger != null) {
            trigger.pause();
        }
        return this;
    }

    private IntermediateState resumeTrigger() {
        if (trigger != null) {
            trigger.resume();
        }
        return this;
    }

    /**
     * 取消Trigger
     */
    public IntermediateState cancelTrigger() {
        return cancelTrigger(false);
    }

    public IntermediateState cancelTrigger(boolean stopQuietly) {
        // Stored even when no trigger exists; the no-argument overload resets it to false.
        this.stopQuietly = stopQuietly;

        if (trigger != null) {
            trigger.cancel();
        }
        return this;
    }

    protected IntermediateState trigger() {

        if (trigger != null && trigger.isPending()) {
            execute(trigger);
        }
        return this;
    }

    abstract class StateTask<R> extends Task<Media, R> {
        public StateTask() {
            super(sPlayerSkeleton.getMainHandler());
        }

        @Override
        protected void onPaused() {
            sendEvent(EVENT_PAUSED);
        }

        @Override
        protected void onResumed() {
            sendEvent(EVENT_RESUMED);
        }

        @Override
        protected void onCancelled() {
            if (!stopQuietly) {
                sendEvent(EVENT_STOPPED);
            }
        }

        @Override
        protected void onError(Throwable e) {
            Logger.e(IntermediateState.this.TAG, e);
            PlayerLogger.log("IntermediateState.StateTask.onError", e);
            sendEvent(EVENT_ERROR, e);
        }
    }
}
