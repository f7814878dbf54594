// Stand-in for the live SDK's (com.baijiayun) live class UI: entering a room opens the live room
// screen (the stand-in liveuibase.base.LiveRoomActivity) with the signed room model.
package com.baijiayun.live.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baijiayun.livebase.models.LPSignEnterRoomModel;
import com.baijiayun.liveuibase.base.LiveRoomActivity;

public class LiveSDKWithUI {
    public static void enterRoom(Context context, LPSignEnterRoomModel model) {
        Intent intent = new Intent(context, LiveRoomActivity.class)
                .putExtra(LiveRoomActivity.EXTRA_ROOM, model);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
