/*
 * Abstract base for playing states built on PlayerWorkingState. setSource and schedule use the
 * AfterStop helpers, as the other states with work under way do, while pause and stop go to
 * StateHelper.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

abstract class Playing extends PlayerWorkingState {

    @Override
    public void setSource(Media media) {
        StateHelper.setSourceAfterStop(media);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        StateHelper.scheduleAfterStop(schedulingType);
    }

    @Override
    public void pause(boolean clearNotification) {
        StateHelper.pause(clearNotification);
    }

    @Override
    public void stop() {
        StateHelper.stop();
    }
}
