// Stand-in for the live SDK's (com.baijiayun) live class UI. The live room screens are not part
// of this tree: entering a room is logged and no screen opens.
package com.baijiayun.live.ui;

import android.content.Context;
import android.util.Log;

import com.baijiayun.livebase.models.LPSignEnterRoomModel;

public class LiveSDKWithUI {
    public static void enterRoom(Context context, LPSignEnterRoomModel model) {
        Log.i("LiveSDKWithUI", "live room UI not available, room " + (model == null ? null : model.roomId));
    }
}
