/*
 * Passes SurfaceTextureListener events to the registered RenderCallbacks and sizes itself through
 * RenderMeasure. mSurfaceTexture, mWidth and mHeight hold the current texture and its size, so a
 * callback added later gets onSurfaceCreated at once. openSurface wraps that texture in a new
 * Surface on each call. With mOwnSurface set, the texture survives onSurfaceTextureDestroyed and
 * goes back on the view in onSurfaceTextureAvailable.
 */
package com.ximalaya.ting.android.exoplayer.view.inner;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Render view on a TextureView. With ownSurface set, the view keeps its SurfaceTexture when the
 * texture is destroyed, so the player's surface outlives a detach, and puts it back when attached.
 */
public class TextureRenderView extends TextureView implements RenderView, TextureView.SurfaceTextureListener {

    private final CopyOnWriteArrayList<RenderCallback> mCallbacks = new CopyOnWriteArrayList<>();
    private boolean mOwnSurface;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mAspectRatio;
    /**
     * Non-null from the first onSurfaceTextureAvailable until a destroy without ownSurface.
     */
    private SurfaceTexture mSurfaceTexture;
    private int mWidth;
    private int mHeight;

    private final RenderHolder mHolder = new RenderHolder() {
        @NonNull
        @Override
        public RenderView getRenderView() {
            return TextureRenderView.this;
        }

        @Override
        public Surface openSurface() {
            // Each call makes a new Surface on the same texture; null when there is no texture.
            return mSurfaceTexture == null ? null : new Surface(mSurfaceTexture);
        }
    };

    public TextureRenderView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setOwnSurface(boolean ownSurface) {
        mOwnSurface = ownSurface;
    }

    @Override
    public void setVideoRotation(int degrees) {
        // Rotates the whole view about its centre by the given degrees.
        setRotation(degrees);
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
        requestLayout();
    }

    @Override
    public void addRenderCallback(@NonNull RenderCallback callback) {
        mCallbacks.addIfAbsent(callback);
        // Replays creation for a late callback, with the last reported texture size.
        if (mSurfaceTexture != null) {
            callback.onSurfaceCreated(mHolder, mWidth, mHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int[] size = RenderMeasure.measure(widthMeasureSpec, heightMeasureSpec, mVideoWidth, mVideoHeight, mAspectRatio);
        setMeasuredDimension(size[0], size[1]);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        if (mSurfaceTexture != null) {
            // The texture kept over a detach goes back on the view, which releases the new one.
            setSurfaceTexture(mSurfaceTexture);
        } else {
            mSurfaceTexture = surface;
        }
        mWidth = width;
        mHeight = height;
        for (RenderCallback callback : mCallbacks) {
            callback.onSurfaceCreated(mHolder, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        mWidth = width;
        mHeight = height;
        for (RenderCallback callback : mCallbacks) {
            // TextureView reports no pixel format, so 0 is passed on.
            callback.onSurfaceChanged(mHolder, 0, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        for (RenderCallback callback : mCallbacks) {
            callback.onSurfaceDestroyed(mHolder);
        }
        // The callbacks hear of the destroy first, even when the texture is kept.
        if (!mOwnSurface) {
            mSurfaceTexture = null;
        }
        // Returning false tells TextureView not to release the texture, so it stays usable for the
        // reattach; true lets the view release it.
        return !mOwnSurface;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        // Runs for each new frame drawn into the texture.
        for (RenderCallback callback : mCallbacks) {
            callback.onRenderUpdated();
        }
    }
}
