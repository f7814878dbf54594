// Stand-in for the live SDK's (com.baijiayun) playback room UI. The playback screens are not part
// of this tree: entering a playback room fails through the listener.
package com.baijiayun.videoplayer.ui;

import android.content.Context;

import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

public class PBRoomUI {
    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String msg);
    }

    public static void enterPBRoom(Context context, String roomId, String roomToken, String sessionId,
                                   VideoPlayerConfig config, OnEnterPBRoomFailedListener listener) {
        if (listener != null) {
            listener.onEnterPBRoomFailed("playback room UI not available");
        }
    }
}
