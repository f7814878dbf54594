// Stand-in for the live SDK's WebRTC video frame (com.baijiayun.VideoFrame, a repackaged WebRTC,
// not served): a frame holds a pixel buffer, its rotation and time; retain and release count
// references on the buffer.
package com.baijiayun;

import java.nio.ByteBuffer;

public class VideoFrame {

    /** A frame's pixels. */
    public interface Buffer {
        int getWidth();

        int getHeight();

        /** The pixels in I420 (a plane of Y, then quarter-size U and V planes). */
        I420Buffer toI420();

        void retain();

        void release();
    }

    /** Pixels as three planes, each row of a plane `stride` bytes apart. */
    public interface I420Buffer extends Buffer {
        ByteBuffer getDataY();

        ByteBuffer getDataU();

        ByteBuffer getDataV();

        int getStrideY();

        int getStrideU();

        int getStrideV();
    }

    private final Buffer buffer;
    private final int rotation;
    private final long timestampNs;

    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public void retain() {
        buffer.retain();
    }

    public void release() {
        buffer.release();
    }
}
