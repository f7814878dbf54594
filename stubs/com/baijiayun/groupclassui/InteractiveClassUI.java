// Stand-in for the live SDK's (com.baijiayun) interactive (group) class UI. The room screens are
// not part of this tree: entering a room is logged and no screen opens.
package com.baijiayun.groupclassui;

import android.content.Context;
import android.util.Log;

import com.baijiayun.livebase.models.LPSignEnterRoomModel;

public class InteractiveClassUI {
    public static void enterRoom(Context context, LPSignEnterRoomModel model) {
        Log.i("InteractiveClassUI", "interactive class UI not available, room " + (model == null ? null : model.roomId));
    }
}
