/*
 * Hosts one render view inside a FrameLayout and tracks the surface it provides. Every constructor
 * calls init. init builds a TextureRenderView when ownSurface is true and a SurfaceRenderView
 * otherwise, adds it centered at wrap-content size and registers renderCallback on it. The
 * callback keeps renderHolder, surface and the reported size in step with that view's surface
 * lifecycle and ignores events from any other view; after each change it calls refreshSurface. The
 * rotation, aspect-ratio and video-size setters forward to the render view when one exists.
 */
package com.ximalaya.ting.android.exoplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ximalaya.ting.android.exoplayer.view.inner.SurfaceRenderView;
import com.ximalaya.ting.android.exoplayer.view.inner.TextureRenderView;
import com.ximalaya.ting.android.exoplayer.view.inner.RenderView;
import com.ximalaya.ting.android.exoplayer.view.inner.RenderView.RenderCallback;
import com.ximalaya.ting.android.exoplayer.view.inner.RenderView.RenderHolder;
import com.ximalaya.ting.android.xmutil.Logger;

/**
 * 自定义渲染容器，绑定surface
 */

public class XmPlayerVideoView extends FrameLayout {

    public Context context;

    public RenderView renderView;

    public interface SurfaceCallback {

    }

    /**
     * Field initializers run before the constructor calls init, so this is true at construction
     * and a TextureRenderView is built.
     */
    public boolean ownSurface = true;

    public int videoHeight;

    public int videoWidth;

    public RenderHolder renderHolder;

    public Surface surface;

    /**
     * This must be assigned before createRenderView registers it; as a field initializer it is set
     * before init runs.
     */
    public RenderCallback renderCallback = new RenderCallback() {
        @Override
        public void onSurfaceCreated(@NonNull RenderHolder holder, int width, int height) {
            // Events from a render view other than the current one are logged and dropped.
            if (holder.getRenderView() != renderView) {
                Logger.e("XmPlayerVideoView", "onSurfaceCreated: unmatched render callback\n");
                return;
            }

            Logger.d("XmPlayerVideoView", "XmPlayerVideoView onSurfaceCreated width: " + width + ", height: " + height);
            renderHolder = holder;

            // The surface is opened from the holder when it is created and is kept until the next
            // creation replaces it.
            surface = renderHolder.openSurface();

            refreshSurface();
        }

        @Override
        public void onSurfaceChanged(@NonNull RenderHolder holder, int format, int width, int height) {
            if (holder.getRenderView() != renderView) {
                Logger.e("XmPlayerVideoView", "onSurfaceChanged: unmatched render callback");
                return;
            }

            Logger.d("XmPlayerVideoView", "XmPlayerVideoView onSurfaceChanged width: " + width + ", height: " + height);

            // The surface's new width and height are stored as the video size.
            videoWidth = width;
            videoHeight = height;

            refreshSurface();
        }

        @Override
        public void onSurfaceDestroyed(@NonNull RenderHolder holder) {
            if (holder.getRenderView() != renderView) {
                Logger.e("XmPlayerVideoView", "onSurfaceDestroyed: unmatched render callback");
                return;
            }

            Logger.d("XmPlayerVideoView", "XmPlayerVideoView onSurfaceDestroyed");

            // Only the holder is cleared here; surface keeps its last value.
            renderHolder = null;

            refreshSurface();
        }

        @Override
        public void onRenderUpdated() {
            refreshSurface();
        }
    };

    public XmPlayerVideoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public XmPlayerVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XmPlayerVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public View getRenderView() {
        return (View) renderView;
    }

    public Surface getSurface() {
        return surface;
    }

    /**
     * Forwards only to the current render view; the field that createRenderView reads stays
     * unchanged.
     */
    public void setOwnSurface(boolean ownSurface) {
        if (renderView != null) {
            renderView.setOwnSurface(ownSurface);
        }
    }

    public void setSurfaceCallback(SurfaceCallback callback) {

    }

    public void setVideoRotation(int degrees) {
        if (renderView != null) {
            renderView.setVideoRotation(degrees);
        }
    }


    public void setAspectRatio(int widthHeightRatio) {
        if (renderView != null) {
            renderView.setAspectRatio(widthHeightRatio);
        }
    }

    public void setVideoSize(int w, int h) {
        // Zero or negative sizes are ignored.
        if (renderView != null && w > 0 && h > 0) {
            renderView.setVideoSize(w, h);
        }
    }

    private SurfaceCallback refreshSurface() {


        return null;
    }

    public final void createRenderView() {
        renderView = ownSurface ? new TextureRenderView(context) : new SurfaceRenderView(context);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER);
        addView((View) renderView, lp);

        renderView.addRenderCallback(renderCallback);
    }

    public final void init(Context context) {
        this.context = context;

        createRenderView();
    }

}
