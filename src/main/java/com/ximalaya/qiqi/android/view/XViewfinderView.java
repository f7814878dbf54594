/*
 * Draws a barcode scanner viewfinder on top of the library's ViewfinderView. The area outside the
 * framing rectangle is masked, the inside shows either the result bitmap or a scan line sweeping
 * from top to bottom, and a frame drawable is drawn last. Both drawables are loaded lazily and
 * cached. Each refreshSizes, which onDraw calls on every frame, passes the current framing
 * rectangle to the nearest ancestor that implements OnScanFrameChangedListener.
 */
package com.ximalaya.qiqi.android.view;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.ViewfinderView;
import com.ximalaya.qiqi.android.R;

public class XViewfinderView extends ViewfinderView {

    private Drawable mFrameDrawable;
    private Drawable mScanLineDrawable;
    /**
     * -1 marks that the animation hasn't started; the first drawScanLine sets the start time, and
     * the shown code never resets it.
     */
    private long mScanBeginTs = -1L;
    private TimeInterpolator mInterpolator = new LinearInterpolator();
    private static final long SCAN_ANIMATION_DURATION = 3000L;

    public XViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void dispatchScanFrameChanged() {
        ViewParent parent = getParent();
        // Walks up the view tree and notifies only the first ancestor that implements the
        // listener.
        while (parent != null) {
            if (parent instanceof OnScanFrameChangedListener) {
                ((OnScanFrameChangedListener)parent).onScanFrameChanged(framingRect);
                break;
            }
            parent = parent.getParent();
        }
    }

    private void drawScanFrame(Canvas canvas) {
        Drawable drawable = getFrameDrawable();
        drawable.setBounds(framingRect);
        drawable.draw(canvas);
    }

    private void drawScanLine(Canvas canvas) {
        if (mScanBeginTs == -1L) {
            mScanBeginTs = SystemClock.elapsedRealtime();
        }
        // For example, with 4500 ms elapsed, gap is 1500, percent is 0.5, and a rectangle with top
        // 100 and height 400 puts the line top at 300; every 3000 ms the line jumps back to the
        // top.
        long gap = (SystemClock.elapsedRealtime() - mScanBeginTs) % SCAN_ANIMATION_DURATION;
        float percent = (float)gap * 1.0f / SCAN_ANIMATION_DURATION;
        float progress = mInterpolator.getInterpolation(percent);

        int scanLineTop = (int) (framingRect.top + framingRect.height() * progress);
        Drawable drawable = getScanLineDrawable();
        // The line spans the frame's width and uses the drawable's own height, so near the bottom
        // it can reach past the frame.
        drawable.setBounds(framingRect.left, scanLineTop, framingRect.right, scanLineTop + drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        // Invalidating only the frame area asks for the next frame, which keeps the line moving
        // for as long as no result bitmap is shown.
        invalidate(framingRect.left, framingRect.top, framingRect.right, framingRect.bottom);
    }

    private Drawable getFrameDrawable() {
        if (mFrameDrawable == null) {
            mFrameDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_scan_frame);
        }
        return mFrameDrawable;
    }

    private Drawable getScanLineDrawable() {
        if (mScanLineDrawable == null) {
            mScanLineDrawable = ContextCompat.getDrawable(getContext(), R.drawable.bg_scan_line);
        }
        return mScanLineDrawable;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The framing rectangle is recomputed before every draw, so listeners are also notified on
        // every frame.
        refreshSizes();
        // There is nothing to draw until the library has worked out the framing rectangle.
        if (framingRect == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, framingRect.top, paint);
        // The side strips stop one pixel below the bottom edge, and the right and bottom strips
        // start one pixel past the frame edges, so the four rectangles cover the whole area around
        // the frame without gaps.
        canvas.drawRect(0, framingRect.top, framingRect.left, framingRect.bottom + 1, paint);
        canvas.drawRect(framingRect.right + 1, framingRect.top, width, framingRect.bottom + 1, paint);
        canvas.drawRect(0, framingRect.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the result bitmap over the scanning rectangle
            paint.setAlpha(CURRENT_POINT_OPACITY);
            canvas.drawBitmap(resultBitmap, null, framingRect, paint);
        } else {
            drawScanLine(canvas);
        }

        // The frame is drawn last, over both the mask edges and the scan line or result bitmap.
        drawScanFrame(canvas);
    }

    @Override
    public void refreshSizes() {
        super.refreshSizes();
        dispatchScanFrameChanged();
    }

    public interface OnScanFrameChangedListener {
        /**
         * The rectangle may be null when the library hasn't computed a frame yet.
         */
        void onScanFrameChanged(@Nullable Rect framingRect);
    }
}
