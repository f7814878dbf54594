/*
 * Intermediate state that loads a channel. Its task returns the constructor's channel unchanged.
 * On completion the state moves to ChannelLoaded with that channel, or to Error on failure. While
 * it runs, pause, stop and new sources or schedules go through the usual helpers.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Channel;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

class LoadingChannel extends IntermediateState {

    private Channel channel;

    public LoadingChannel(final Channel channel) {
        this.channel = channel;

        sPlayerSkeleton.getDataSources();
        // The background step does no lookup; the channel passes through the task so the switch
        // still follows IntermediateState's common start, cancel and event path.
        setTrigger(new StateTask<Channel>() {
            @Override
            protected Channel doInBackground(Media media) throws Throwable {
                return channel;
            }

            @Override
            protected void onFinished(Channel channel) {
                sendEvent(EVENT_CHANNEL_LOADED, channel);
            }
        });
    }

    @Override
    protected void onEvent(int event, Object data) {
        if (event == EVENT_CHANNEL_LOADED) {
            sPlayerSkeleton.setState(new ChannelLoaded((Channel) data));
            return;
        }

        if (event == EVENT_ERROR) {
            PlayerLogger.log("LoadingChannel", data);
            // Error keeps this state as its previous one, so the PlayerError is built from this
            // state and retry is handed this same instance.
            sPlayerSkeleton.setState(new Error(this, (Throwable) data));
            return;
        }
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyLoadingChannel(sPlayerSkeleton.getMedia(), channel);
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_LOADING_CHANNEL;
    }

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
