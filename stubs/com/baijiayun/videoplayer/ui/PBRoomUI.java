// Stand-in for the live SDK's (com.baijiayun) playback room UI: entering a playback room opens the
// playback screen (the stand-in activity.PBRoomActivity) for the room and its token; a blank room id
// or token fails through the listener.
package com.baijiayun.videoplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.baijiayun.videoplayer.ui.bean.VideoPlayerConfig;

public class PBRoomUI {
    public interface OnEnterPBRoomFailedListener {
        void onEnterPBRoomFailed(String msg);
    }

    public static void enterPBRoom(Context context, String roomId, String roomToken, String sessionId,
                                   VideoPlayerConfig config, OnEnterPBRoomFailedListener listener) {
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(roomToken)) {
            if (listener != null) {
                listener.onEnterPBRoomFailed("room id or token is empty");
            }
            return;
        }
        Intent intent = new Intent(context, PBRoomActivity.class)
                .putExtra(PBRoomActivity.EXTRA_ROOM_ID, roomId)
                .putExtra(PBRoomActivity.EXTRA_ROOM_TOKEN, roomToken)
                .putExtra(PBRoomActivity.EXTRA_SESSION_ID, sessionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
