/*
 * Turns each ImageReader image into a tightly packed RGBA byte array and passes it, in a direct
 * ByteBuffer, to the screen-capture callback along with the width and height given at construction
 * and the image timestamp. onImageAvailable must be driven by the caller; while paused, images are
 * still acquired and closed but not sent.
 */
package com.hpplay.component.screencapture.encode;

import android.annotation.TargetApi;
import android.media.Image;
import android.media.ImageReader;

import com.hpplay.component.common.screencupture.IScreenCaptureCallbackListener;
import com.hpplay.component.common.utils.CLog;

import java.nio.ByteBuffer;

@TargetApi(19)
public class MyImageAvailableListener {
    private static final String TAG = "MyImageAvailableListener";
    private int fps = 0;
    private long fpsTime = 0;
    private final int BYTES_PER_PIXEL = 4;
    private boolean isPause = false;
    private IScreenCaptureCallbackListener mScreenCaptureCallbackListener;
    private int mWidth;
    private int mHeight;

    public MyImageAvailableListener(int width, int height, IScreenCaptureCallbackListener l) {
        mWidth = width;
        mHeight = height;
        mScreenCaptureCallbackListener = l;
    }

    /**
     * Reads only the first plane at 4 bytes per pixel. When rowStride exceeds the row width, each
     * padded row is read and only its pixel bytes kept: width 100 with rowStride 416 copies 400
     * bytes per row and discards 16. Math.min covers a last row shorter than rowStride.
     */
    private byte[] getRgbaDataFromImage(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        Image.Plane plane = planes[0];
        ByteBuffer byteBuffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        byte[] rgbaData = new byte[width * height * BYTES_PER_PIXEL];
        if (rowStride == width * BYTES_PER_PIXEL) {
            byteBuffer.get(rgbaData);
        } else {
            // rows are padded: copy each row without its padding
            ByteBuffer intBuffer = ByteBuffer.wrap(rgbaData);
            byte[] array = new byte[rowStride];
            for (int i = 0; i < height; i++) {
                byteBuffer.get(array, 0, Math.min(rowStride, byteBuffer.remaining()));
                intBuffer.put(array, 0, width * BYTES_PER_PIXEL);
            }
        }
        return rgbaData;
    }

    public boolean isPause() {
        return isPause;
    }

    /**
     * acquireLatestImage returns null when no new image is ready, and then nothing is done.
     */
    public void onImageAvailable(ImageReader reader) {
        Image image = reader.acquireLatestImage();
        if (image != null) {
            fps++;
            // Counts acquired images, including paused ones, and logs the count once a second.
            if (System.currentTimeMillis() - fpsTime > 1000) {
                CLog.d(TAG, " onImageAvailable " + fps);
                fpsTime = System.currentTimeMillis();
                fps = 0;
            }
            try {
                if (!isPause) {
                    CLog.d(TAG, " onImageAvailable send frame");
                    byte[] frame = getRgbaDataFromImage(image);
                    if (mScreenCaptureCallbackListener != null) {
                        // The frame is copied into a direct buffer rewound to position 0 so the
                        // listener reads it from the start.
                        ByteBuffer buffer = ByteBuffer.allocateDirect(frame.length);
                        buffer.put(frame);
                        buffer.position(0);
                        mScreenCaptureCallbackListener.
                                onVideoDataCallback(buffer, mWidth, mHeight, 0xff, image.getTimestamp());
                    }
                }
            } catch (Exception e) {
                CLog.w(TAG, e);
            }
            // Reached after any exception too, since it is caught above, so every acquired image
            // is closed.
            image.close();
        }
    }

    public void resetScreenSize(int width, int height) {
        CLog.i(TAG, "resetScreenSize width" + width + ";height:" + height);
    }

    public void setPause(boolean pause) {
        CLog.i(TAG, "setPause: " + pause);
        isPause = pause;
    }
}
