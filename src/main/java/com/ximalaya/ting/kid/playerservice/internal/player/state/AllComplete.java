/*
 * Terminal state reached from Complete when the media camera cannot focus a next item. It reports
 * STATE_ALL_COMPLETE and broadcasts notifyAllComplete. It accepts only a new source, a HEAD or
 * BACKWARD schedule, or a stop.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class AllComplete extends State {

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyAllComplete();
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_ALL_COMPLETE;
    }

    @Override
    public void setSource(Media media) {
        StateHelper.setSource(media);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        // Only HEAD and BACKWARD are allowed here; for example a NEXT schedule is logged and
        // dropped without any change of state.
        if (schedulingType != SchedulingType.HEAD && schedulingType != SchedulingType.BACKWARD) {
            Logger.e(TAG, "can only perform schedule() with " +
                    "SchedulingType.HEAD or SchedulingType.BACKWARD in state AllComplete!");
            return;
        }

        StateHelper.schedule(schedulingType);
    }

    @Override
    public void stop() {
        StateHelper.stop();
    }
}
