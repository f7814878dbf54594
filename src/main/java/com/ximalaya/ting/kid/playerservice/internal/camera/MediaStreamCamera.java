/*
 * Adapts a MediaStream to the MediaCamera interface for MediaCameraManager, which selects it
 * whenever the current source is a stream. Its init and reset do nothing, every can-focus query
 * answers false, and the focus and preview methods return null.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.source.MediaStream;

public class MediaStreamCamera implements MediaCamera {

    private MediaStream mediaStream;

    public MediaStreamCamera(@NonNull MediaStream mediaStream) {
        this.mediaStream = mediaStream;
        throw new UnsupportedOperationException();
    }

    @Override
    public void init() throws Throwable {

    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {
        throw new UnsupportedOperationException();
    }

    @NonNull
    @Override
    public Media getFocus() throws Exception {
        return null;
    }

    @NonNull
    @Override
    public MediaPreview getPreview(int number) throws Exception {
        return null;
    }

    @Override
    public boolean canFocusForward() {
        return false;
    }

    @NonNull
    @Override
    public Media focusForward() throws Exception {
        return null;
    }

    @Override
    public boolean canFocusBackward() {
        return false;
    }

    @NonNull
    @Override
    public Media focusBackward() throws Exception {
        return null;
    }

    @Override
    public boolean canFocusNext() {
        return false;
    }

    @NonNull
    @Override
    public Media focusNext() throws Exception {
        return null;
    }
}
