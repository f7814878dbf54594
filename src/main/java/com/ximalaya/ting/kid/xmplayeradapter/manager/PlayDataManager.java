/*
 * Reports course listening progress to the content service whenever playback pauses, fails, stops
 * or completes. init stores the player handle and service manager and attaches the state listener,
 * so it must run before release and before anything is reported. The listener reads the player
 * snapshot and ignores anything but ConcreteTrack media from source 7. It posts a
 * CourseMediaRecord with the snapshot position and whether the state is complete.
 */
package com.ximalaya.ting.kid.xmplayeradapter.manager;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.account.UserId;
import com.ximalaya.ting.kid.domain.model.course.CourseMediaRecord;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.listener.PlayerStateListener;
import com.ximalaya.ting.kid.playerservice.model.PlayerState;
import com.ximalaya.ting.kid.playerservice.model.Snapshot;
import com.ximalaya.ting.kid.xmplayeradapter.ConcreteTrack;

public class PlayDataManager {

    private ServiceManager serviceManager;
    private XPlayerHandle playerHandle;

    private PlayDataManager() {

    }

    /**
     * Lazy singleton through the holder class; the JVM creates INSTANCE once, on first access to
     * Holder.
     */
    public static PlayDataManager getInstance() {
        return Holder.INSTANCE;
    }

    public void init(XPlayerHandle playerHandle, ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        this.playerHandle = playerHandle;
        playerHandle.addPlayerStateListener(playerStateListener);
    }

    /**
     * Releases the player handle passed to init, so init must have been called first.
     */
    public void release() {
        playerHandle.release();
    }

    private PlayerStateListener playerStateListener = new PlayerStateListener() {

        @Override
        public void onPlayerStateChanged(PlayerState state) {

            // Other states post nothing; each change into one of these four states posts one
            // record.
            if (state.isPaused() || state.isError() || state.isStopped() || state.isComplete()) {

                Snapshot snapshot = playerHandle.getSnapshot();
                if (!(snapshot.media instanceof ConcreteTrack)) {
                    return;
                }
                ConcreteTrack track = (ConcreteTrack) snapshot.media;

                if (track == null) {
                    return;
                }

                // only course tracks (source 7) report their progress
                if (track.getSource() == 7) {
                    // The record is tied to the current user, and nothing is posted without a user
                    // id.
                    UserId userId = serviceManager.getAccountService().getCurrentUserId();
                    ResId resId = new ResId(100000, track.getTrackId(),
                            track.getCourseId(), track.getUnitId(),
                            track.getAlbumId());

                    if (userId==null) return;

                    // The position comes from the snapshot read for this state change; the
                    // completed flag is true only for the complete state.
                    serviceManager.getContentService()
                            .postCourseMediaRecord(
                                    new CourseMediaRecord(userId,
                                            resId,
                                            snapshot.position,
                                            state.isComplete()));

                }
            }
        }

    };

    static class Holder {
        static final PlayDataManager INSTANCE = new PlayDataManager();
    }

}
