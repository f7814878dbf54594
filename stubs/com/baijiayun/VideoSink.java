// Stand-in for the live SDK's WebRTC video sink (com.baijiayun.VideoSink, not served): what takes
// the frames of a video track.
package com.baijiayun;

public interface VideoSink {

    void onFrame(VideoFrame frame);

    /** Whether the sink is a preview (a local view) rather than a consumer of frames. */
    boolean isPreview();
}
