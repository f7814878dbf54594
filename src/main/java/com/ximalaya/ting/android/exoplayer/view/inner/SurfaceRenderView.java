/*
 * Passes SurfaceHolder lifecycle events to the registered RenderCallbacks, each with one shared
 * RenderHolder whose surface is the holder's current one. The view sizes itself through
 * RenderMeasure from the video size and aspect ratio. mCreated records whether a surface exists,
 * so a callback added late gets onSurfaceCreated at once.
 */
package com.ximalaya.ting.android.exoplayer.view.inner;

import android.content.Context;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Render view on a SurfaceView. Its surface belongs to the window, so ownSurface does not apply,
 * and a SurfaceView cannot be rotated.
 */
public class SurfaceRenderView extends SurfaceView implements RenderView, SurfaceHolder.Callback {

    /**
     * Copy-on-write, so a callback that adds a callback while a loop over this list runs does not
     * break that loop.
     */
    private final CopyOnWriteArrayList<RenderCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private int mVideoWidth;
    private int mVideoHeight;
    private int mAspectRatio;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean mCreated;

    private final RenderHolder mHolder = new RenderHolder() {
        @NonNull
        @Override
        public RenderView getRenderView() {
            return SurfaceRenderView.this;
        }

        @Override
        public Surface openSurface() {
            return getHolder().getSurface();
        }
    };

    public SurfaceRenderView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void setOwnSurface(boolean ownSurface) {
    }

    @Override
    public void setVideoRotation(int degrees) {
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        mAspectRatio = aspectRatio;
        requestLayout();
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
        // setFixedSize makes the surface's buffer match the video, while the view's own size comes
        // from onMeasure.
        getHolder().setFixedSize(videoWidth, videoHeight);
        requestLayout();
    }

    @Override
    public void addRenderCallback(@NonNull RenderCallback callback) {
        // addIfAbsent stops a callback added twice from hearing of each event twice.
        mCallbacks.addIfAbsent(callback);
        if (mCreated) {
            // Replays creation for a late callback, with the view's size rather than the
            // surface's.
            callback.onSurfaceCreated(mHolder, getWidth(), getHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = RenderMeasure.measure(widthMeasureSpec, heightMeasureSpec, mVideoWidth, mVideoHeight, mAspectRatio);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        mCreated = true;
        for (RenderCallback callback : mCallbacks) {
            callback.onSurfaceCreated(mHolder, getWidth(), getHeight());
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        for (RenderCallback callback : mCallbacks) {
            callback.onSurfaceChanged(mHolder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared before the callbacks run, so a callback added during destruction gets no
        // replayed creation.
        mCreated = false;
        for (RenderCallback callback : mCallbacks) {
            callback.onSurfaceDestroyed(mHolder);
        }
    }
}
