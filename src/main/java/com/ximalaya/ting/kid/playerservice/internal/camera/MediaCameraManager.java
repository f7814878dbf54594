/*
 * Chooses the media camera for the current source and play mode. MediaSupplier maps each media to
 * its source. A MediaStream source gets a stream camera; any other source is treated as a
 * MediaList and gets a random or ordinal list camera built from the current play mode. Changing
 * the media or the play mode builds a fresh camera, which callers then read through
 * getCurrentCamera.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.playerservice.context.MediaSupplier;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.model.config.PlayMode;
import com.ximalaya.ting.kid.playerservice.source.MediaList;
import com.ximalaya.ting.kid.playerservice.source.MediaSource;
import com.ximalaya.ting.kid.playerservice.source.MediaStream;

public class MediaCameraManager {

    private static final String TAG = MediaCameraManager.class.getSimpleName();

    private MediaSupplier supplier;

    private PlayMode curPlayMode;

    private MediaSource curSource;

    private MediaCamera curCamera;

    public MediaCameraManager(@NonNull MediaSupplier supplier, @NonNull PlayMode curPlayMode) {
        this.supplier = supplier;
        this.curPlayMode = curPlayMode;
    }

    @NonNull
    public void update(@NonNull Media media) {
        MediaSource prevSource = curSource;
        MediaSource newSource = supplier.getMediaSource(media);
        // The source is replaced only when it differs by equals, yet the camera below is rebuilt
        // on every call and, for list cameras, focused on the given media.
        if (prevSource == null || !prevSource.equals(newSource)) {
            curSource = newSource;
        }
        if (curSource instanceof MediaStream) {
            curCamera = new MediaStreamCamera((MediaStream) curSource);
        } else {
            MediaCamera createdCamera = createCamera();
            if (createdCamera instanceof MediaListCamera) {
                ((MediaListCamera) createdCamera).setFocus(media);
            }
            curCamera = createdCamera;
        }
    }

    @NonNull
    public void update(@NonNull PlayMode playMode) {
        // mode 2 is random playback
        if (curPlayMode.getMode() == 2 && playMode.getMode() == curPlayMode.getMode()) return;
        curPlayMode = playMode;
        // With no media yet, an empty placeholder list stands in so that a list camera can still
        // be built for the new mode.
        if (curSource == null) curSource = new MediaList() {
            @NonNull
            @Override
            public Media get(long index) throws Throwable {
                return null;
            }

            @Override
            public void init() {

            }

            @Override
            public long size() throws Throwable {
                return 0;
            }

            @Override
            public long indexOf(Media media) throws Throwable {
                return 0;
            }
        };
        if (curSource instanceof MediaStream) {
            Logger.e(TAG, "can not set play mode on MediaStream!");
            return;
        }
        MediaCamera createdCamera = createCamera();
        if (createdCamera instanceof MediaListCamera) {
            // The new camera starts at the old camera's focus and then steps once to the next
            // item; a failure here is only logged, and the new camera is still installed below.
            try {
                ((MediaListCamera) createdCamera).setFocus(curCamera.getFocus());
                ((MediaListCamera) createdCamera).focusNext();
            } catch (Throwable t) {
                Logger.e(TAG, t);
            }
        }
        curCamera = createdCamera;
    }

    @NonNull
    public MediaCamera getCurrentCamera() {
        return curCamera;
    }

    /**
     * Reached only when curSource is not a MediaStream, because both update methods branch or
     * return before calling it, so the cast applies to list sources.
     */
    private MediaCamera createCamera() {
        // mode 2 is random; modes 0 and 1 are not endless; mode 1 locks the focus
        return curPlayMode.getMode() == 2
                ? new RandomCamera((MediaList) curSource)
                : new OrdinalCamera((MediaList) curSource,
                curPlayMode.getMode() != 0 && curPlayMode.getMode() != 1,
                curPlayMode.isReversed(),
                curPlayMode.getMode() == 1);
    }
}
