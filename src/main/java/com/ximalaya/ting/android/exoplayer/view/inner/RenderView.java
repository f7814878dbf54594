package com.ximalaya.ting.android.exoplayer.view.inner;

import android.view.Surface;

import androidx.annotation.NonNull;

/**
 * A view that video is drawn on (TextureRenderView or SurfaceRenderView). It tells its callbacks
 * when its surface comes, changes and goes, and sizes itself to the video.
 */
public interface RenderView {

    void setOwnSurface(boolean ownSurface);

    void setVideoRotation(int degrees);

    void setAspectRatio(int aspectRatio);

    void setVideoSize(int videoWidth, int videoHeight);

    void addRenderCallback(@NonNull RenderCallback callback);

    interface RenderHolder {
        @NonNull
        RenderView getRenderView();

        Surface openSurface();
    }

    interface RenderCallback {
        void onSurfaceCreated(@NonNull RenderHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull RenderHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull RenderHolder holder);

        void onRenderUpdated();
    }
}
