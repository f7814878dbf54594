/*
 * Picks the next media to play on a background task driven by the MediaCamera. A null type keeps
 * the current focus; FORWARD, BACKWARD and NEXT move the focus; any other type resets the camera
 * and takes its focus. The result comes back as EVENT_MEDIA_SCHEDULED and leads to Scheduled,
 * while an error leads to Error keeping this state. On entry the media and channel are cleared
 * before the base entry work. Seeks only store the initial position.
 */
package com.ximalaya.ting.kid.playerservice.internal.player.state;

import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.internal.camera.MediaCamera;
import com.ximalaya.ting.kid.playerservice.internal.player.PlayerSkeleton;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.SchedulingType;

/**
 * 排播操作.
 */
class Scheduling extends IntermediateState {

    private SchedulingType schedulingType;

    public Scheduling(SchedulingType schedulingType) {
        this.schedulingType = schedulingType;
        // The camera is read once when the state is built and used later by the background task.
        final MediaCamera mediaCamera = sPlayerSkeleton.getMediaCamera();
        setTrigger(new IntermediateState.StateTask<Media>() {
            @Override
            protected Media doInBackground(Media args) throws Throwable {
                Media media;
                // Uses the constructor argument, which holds the same value as the field.
                if (null == schedulingType) {
                    media = mediaCamera.getFocus();
                } else {
                    if (schedulingType == SchedulingType.FORWARD) {
                        media = mediaCamera.focusForward();
                    } else if (schedulingType == SchedulingType.BACKWARD) {
                        media = mediaCamera.focusBackward();
                    } else if (schedulingType == SchedulingType.NEXT) {
                        media = mediaCamera.focusNext();
                    } else {
                        // Covers every other scheduling type: the camera is reset and its focus
                        // taken.
                        mediaCamera.reset();
                        media = mediaCamera.getFocus();
                    }
                }
                return media;
            }

            @Override
            protected void onFinished(Media media) {
                // Goes through sendEvent so the result reaches onEvent like any other event.
                Scheduling.this.sendEvent(EVENT_MEDIA_SCHEDULED, media);
            }
        });
    }

    public Scheduling() {
        this(null);
    }

    @Override
    public void onStateSet() {
        // Clears the media and channel while a new one is chosen.
        sPlayerSkeleton.setMedia(null);
        sPlayerSkeleton.setChannel(null);

        super.onStateSet();
    }

    @Override
    protected void onEvent(int event, Object data) {
        if (EVENT_MEDIA_SCHEDULED == event) {
            sPlayerSkeleton.setState(new Scheduled((Media) data));
        } else if (EVENT_ERROR == event) {
            PlayerLogger.log("Scheduling", data);
            sPlayerSkeleton.setState(new Error(this, (Throwable) data));
        }
    }

    @Override
    public void seekTo(int position) {
        sPlayerSkeleton.setInitPosition(position);
    }

    @Override
    protected void broadcastLifecycle() {
        sPlayerSkeleton.notifyScheduling();
    }

    @Override
    public int toPlayerState() {
        return PlayerSkeleton.STATE_SCHEDULING;
    }

    @Override
    public void setSource(Media source) {
        StateHelper.setSourceAfterStop(source);
    }

    @Override
    public void schedule(SchedulingType schedulingType) {
        StateHelper.scheduleAfterStop(schedulingType);
    }

    @Override
    public void pause(boolean abandonFocus) {
        StateHelper.pause(abandonFocus);
    }

    @Override
    public void stop() {
        StateHelper.stop();
    }
}
