/*
 * Draws camera-style frames from a SurfaceTexture onto an encoder's input Surface on the EGL
 * thread, pacing the draws to a target frame rate. onStart builds the texture, wraps it in a
 * Surface handed to IEglPrepareListener as the place to send source images, and binds the codec
 * Surface as the EGL window. Each new source frame posts a message to EncoderCheckHandler on the
 * main looper, which hands the task back through queueFullFrame or, while paused, queueDropFrame;
 * renderTexture then latches the image and renderFrame draws it, optionally saving a screenshot.
 * In "text" mirror mode a second main-looper handler queues loop frames when drawing has stalled.
 */
package com.hpplay.component.screencapture.encode;

import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.hpplay.component.common.screencupture.IScreenCaptureCallbackListener;
import com.hpplay.component.common.utils.CLog;
import com.hpplay.component.screencapture.glutils.EglTask;
import com.hpplay.component.screencapture.glutils.FullFrameRect;
import com.hpplay.component.screencapture.glutils.Texture2dProgram;
import com.hpplay.component.screencapture.glutils.WindowSurface;

import java.io.File;

@TargetApi(21)
public class FrameDrawTask extends EglTask {
    private static final String TAG = "FrameDrawTask";
    private FullFrameRect drawer;
    /**
     * 4x4 texture transform filled by renderTexture and passed to every drawFrame call.
     */
    private final float[] texMatrix = new float[16];
    private int texId;
    private SurfaceTexture mSourceTexture;
    private Surface sourceSurface;
    private Surface mCodecSourface;
    private WindowSurface mEncoderSurface;
    private int mScaleFactor;
    private String mPath;
    public boolean isScreenshot;
    public boolean isCapturing;
    private int width, height;
    private long mEncodeTime = 0;
    /**
     * Wall-clock start of the most recent draw; renderFrame paces against it and
     * EncoderLoopHandler reads it to detect stalls.
     */
    public long mEncodeStart = 0;
    private int mFrameRate;
    public int mIntervalms;
    private int mIntervalns;
    private EncoderLoopHandler mEncoderLoopHandler;
    private IEglPrepareListener mEglPrepareListener;
    private IScreenCaptureCallbackListener mCallbackListener;
    public String mMirrorType = "game";

    private long fps = 0;
    private int fcount = 0;
    /**
     * Monitor used only for the timed wait that spaces draws one interval apart.
     */
    public Object mframeIntaervalBlock = new Object();
    public boolean isPauseEncoder;

    public FrameDrawTask(int width, int hegiht, Surface surface, int fps) {
        this.width = width;
        this.height = hegiht;
        this.mCodecSourface = surface;
        mEncoderCheckHandler = new EncoderCheckHandler();
        mFrameRate = fps == 60 ? 59 : fps;
        this.mFrameRate = fps;
        CLog.i(TAG, "frame rate == > " + mFrameRate);
    }

    /**
     * Splits 1000 / mFrameRate into whole milliseconds and a nanosecond remainder for
     * Object.wait(ms, ns). At 30 fps: mIntervalms = 33, the float is 33.333332, the fraction
     * "0.333332" gives mIntervalns = 333332, inside the 0..999999 range wait accepts.
     */
    private void cucalFrameInterval() {
        mIntervalms = 1000 / mFrameRate;
        float ns = 1000f / mFrameRate;
        String spots = String.valueOf(ns);
        String[] time = spots.split("\\.");
        String after = time[1];
        // fractional part of the frame interval, in nanoseconds
        mIntervalns = (int) (Float.valueOf("0." + after) * 1000 * 1000);
    }

    public int getFrameRate() {
        return mFrameRate;
    }

    public boolean isPauseEncoder() {
        return isPauseEncoder;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public boolean onError(Exception e) {
        CLog.w(TAG, e);
        return false;
    }

    @Override
    public void onStart() {
        CLog.d(TAG, "FrameDrawTask#onStart");
        // Runs on the EGL thread, so the texture, SurfaceTexture and window surface are all
        // created against this task's EGL context.
        drawer = new FullFrameRect(new Texture2dProgram(2));
        texId = drawer.createTextureObject();
        mSourceTexture = new SurfaceTexture(texId);
        mSourceTexture.setDefaultBufferSize(width, height);
        mSourceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener);
        sourceSurface = new Surface(mSourceTexture);
        // encoder source
        mEncoderSurface = new WindowSurface(getEglCore(), mCodecSourface);
        mEncoderSurface.setCallbackListener(mCallbackListener);
        CLog.i(TAG, "FrameDrawTask#onStart setup virtualDisplay");
        // Intervals are computed before the listener gets the source Surface, so renderFrame has a
        // valid pace before the first frame can arrive.
        cucalFrameInterval();
        if (mEglPrepareListener != null) {
            mEglPrepareListener.onStart(sourceSurface);
        }
        // Must be set before the first queueFullFrame, otherwise renderFrame skips drawing.
        isCapturing = true;
        queueFullFrame(this);
    }

    @Override
    public void onStop() {
        // Only flags the loop handler; its next message clears the queue and stops rescheduling.
        if (mEncoderLoopHandler != null) {
            mEncoderLoopHandler.release();
            mEncoderLoopHandler = null;
        }
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        if (sourceSurface != null) {
            sourceSurface.release();
            sourceSurface = null;
        }
        if (mSourceTexture != null) {
            mSourceTexture.release();
            mSourceTexture = null;
        }
        if (mEncoderSurface != null) {
            mEncoderSurface.release();
            mEncoderSurface = null;
        }
        // Called last, after every GL resource of this task is released.
        if (mEglPrepareListener != null) {
            mEglPrepareListener.onStop();
        }
    }

    public synchronized void pauseEncoder(boolean pause) {
        isPauseEncoder = pause;
        CLog.i(TAG, "pauseEncoder ---- > " + pause);
    }

    @Override
    public void release() {
        super.release();
        CLog.i(TAG, "  ---- >  release");
        // Clearing isCapturing makes any later renderFrame call skip drawing.
        isCapturing = false;
        mIsRunning = false;
    }

    @Override
    public void renderFrame() {
        boolean wait = false;
        synchronized (mframeIntaervalBlock) {
            long currentTimeMillis = System.currentTimeMillis();
            long times = currentTimeMillis - mEncodeStart;
            if (times >= mIntervalms) {
                wait = false;
            } else {
                try {
                    mframeIntaervalBlock.wait(mIntervalms - times, mIntervalns);
                    wait = true;
                } catch (Exception e) {
                    return;
                }
            }
        }
        if (isCapturing && !wait) {
            mEncodeStart = System.currentTimeMillis();
            fcount++;
            mEncoderSurface.makeCurrent();
            // Stamps the buffer with the monotonic clock before swapBuffers submits it to the
            // encoder.
            mEncoderSurface.setPresentationTime(System.nanoTime());
            drawer.drawFrame(texId, texMatrix);
            // The screenshot is taken from the frame just drawn and before the swap; a failure
            // reports onScreenshot(0) to the listener.
            if (isScreenshot) {
                isScreenshot = false;
                File fullPath = new File(mPath);
                try {
                    mEncoderSurface.saveFrame(fullPath, mScaleFactor);
                } catch (Exception e) {
                    CLog.w(TAG, e);
                    if (mCallbackListener != null) {
                        mCallbackListener.onScreenshot(0);
                    }
                }
            }
            mEncoderSurface.swapBuffers();
            mEncodeTime = System.currentTimeMillis() - mEncodeStart;
            // fps starts at 0, so the first drawn frame logs immediately; after that fcount / 10
            // is the average rate over each 10-second window.
            if (System.currentTimeMillis() - fps >= 10 * 1000) {
                fps = System.currentTimeMillis();
                CLog.i(TAG, " draw task fps == > " + fcount / 10
                        + "  mEncodeTime " + mEncodeTime + "   mIntervalms " + mIntervalms);
                fcount = 0;
            }
        }
    }

    @Override
    public void renderTexture() {
        mSourceTexture.updateTexImage();
        mSourceTexture.getTransformMatrix(texMatrix);
    }

    /**
     * The flag is consumed by the next renderFrame call that actually draws, so a call that is
     * waited out leaves the request pending.
     */
    public void screenshot(String fullPath, int scaleFactor) {
        mPath = fullPath;
        mScaleFactor = scaleFactor;
        isScreenshot = true;
        queueFullFrame(this);
    }

    public void setCallbackListener(IScreenCaptureCallbackListener listener) {
        mCallbackListener = listener;
    }

    public void setFrameRate(int frameRate) {
        mFrameRate = frameRate;
        cucalFrameInterval();
    }

    public void setIEglPrepareListener(IEglPrepareListener eglPrepareListener) {
        mEglPrepareListener = eglPrepareListener;
    }

    /**
     * Only "text" starts the loop handler, with its first check one second later.
     */
    public void setMirrorType(String type) {
        mMirrorType = type;
        if (TextUtils.equals("text", mMirrorType)) {
            mEncoderLoopHandler = new EncoderLoopHandler();
            mEncoderLoopHandler.sendEmptyMessageDelayed(MSG_ENCODER_LOOP_CHECK, 1 * 1000);
        }
    }

    public SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener
            = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture surfaceTexture) {
            // Each available source frame becomes one message to the main-looper check handler.
            mEncoderCheckHandler.sendEmptyMessage(MSG_ENCODER_BLOCK_CHECK);
        }
    };

    /**
     * Shares its value with MSG_ENCODER_LOOP_CHECK, but each is sent only to its own handler.
     */
    public static final int MSG_ENCODER_BLOCK_CHECK = 100;

    public EncoderCheckHandler mEncoderCheckHandler;

    public class EncoderCheckHandler extends Handler {
        public EncoderCheckHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While paused, the frame is handed to queueDropFrame instead of being drawn.
            if (isPauseEncoder) {
                CLog.i(TAG, "EncoderCheckHandler::pauseEncoder");
                queueDropFrame(FrameDrawTask.this);
                return;
            }
            // currentTime only limits this log line to about once per second; the frame is queued
            // either way.
            if (System.currentTimeMillis() - currentTime > 1000) {
                CLog.i(TAG, "EncoderCheckHandler::queueFullFrame");
                currentTime = System.currentTimeMillis();
            }
            queueFullFrame(FrameDrawTask.this);
        }
    }

    public static final int MSG_ENCODER_LOOP_CHECK = 100;

    public long currentTime = 0;

    public class EncoderLoopHandler extends Handler {
        private boolean isRelease = false;

        public EncoderLoopHandler() {
            super(Looper.getMainLooper());
        }

        /**
         * Re-posts itself every 100 ms through the finally block, including when paused, since the
         * early return still runs finally. If more than five intervals have passed since the last
         * draw start (165 ms at 33 ms per frame), it calls queueLoopFrame.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isRelease) {
                removeCallbacksAndMessages(null);
                return;
            }
            try {
                if (isPauseEncoder) {
                    return;
                }
                CLog.i(TAG, "EncoderLoopHandler::MSG_ENCODER_LOOP_CHECK");
                if (TextUtils.equals("text", mMirrorType)) {
                    long x = System.currentTimeMillis();
                    long times = x - mEncodeStart;
                    CLog.i(TAG, "EncoderLoopHandler::MIRROR_TYPE_DOCUMENT");
                    if (times > (mIntervalms * 5)) {
                        queueLoopFrame(FrameDrawTask.this);
                        CLog.i(TAG, "EncoderLoopHandler::queueLoopFrame");
                    }
                }

            } catch (Exception e) {
            } finally {
                // Clears pending copies first so only one check is ever queued.
                removeCallbacksAndMessages(null);
                sendEmptyMessageDelayed(MSG_ENCODER_LOOP_CHECK, 100);
            }
        }

        /**
         * Takes effect on the next message, which removes all pending messages and does not
         * reschedule.
         */
        public void release() {
            isRelease = true;
        }
    }

    /**
     * onStart is called from FrameDrawTask.onStart with the Surface that feeds the source texture;
     * onStop at the end of FrameDrawTask.onStop.
     */
    public interface IEglPrepareListener {
        void onStart(Surface surface);

        void onStop();
    }

}
