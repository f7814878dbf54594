// Stand-in for the screen projection SDK's (com.hpplay) screen capture listener: hears each
// captured frame.
package com.hpplay.component.common.screencupture;

import java.nio.ByteBuffer;

public interface IScreenCaptureCallbackListener {
    void onVideoDataCallback(ByteBuffer frame, int width, int height, int format, long timestamp);
}
