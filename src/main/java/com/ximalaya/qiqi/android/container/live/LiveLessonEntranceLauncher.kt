/*
 * Handles a tap on a lesson's live or replay entry by branching on the bean's liveStatus. Status 1
 * enters the BJY live room only when canEnterLive() allows it and otherwise shows a hint toast.
 * Status 2 enters the live room with no check. Status 3 opens the playback room when a replay
 * token exists. Any other status does nothing.
 */
@file:JvmName("LiveLessonEntranceLauncher")

package com.ximalaya.qiqi.android.container.live

import android.content.Context
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.qiqi.android.tool.BJYHelper
import com.ximalaya.qiqi.android.tool.ClickUtil

/**
 * 点击课节「进入直播」「回放」时的 BJY 进房与回放房间逻辑。
 *
 * [onClickLessonPlayback] 仅在将要打开回放房间时调用，参数为房间 ID。
 */
fun enterLessonOrReplay(
    context: Context,
    data: LiveLessonEntranceBean,
    allowReplay: Boolean,
    onClickLessonPlayback: (roomId: String) -> Unit,
) {
    // When ClickUtil reports a fast click, the tap is dropped before any room call or toast.
    if (ClickUtil.isFastClick()) {
        return
    }
    when (data.liveStatus) {
        1 -> {
            // When canEnterLive() is false, a hint toast is shown instead of entering the room.
            if (data.canEnterLive()) {
                BJYHelper.enterRoom(
                    context,
                    data.roomId,
                    data.partnerKey,
                    data.liveBroadcastClassType.toString(),
                )
            } else {
                UtilToast.showSafe(
                    UtilResource.getString(R.string.reserve_tab_lesson_live_in_15_minutes_hint),
                    context,
                )
            }
        }

        // Status 2 calls enterRoom with the same arguments as status 1, but without the
        // canEnterLive() gate.
        2 -> {
            BJYHelper.enterRoom(
                context,
                data.roomId,
                data.partnerKey,
                data.liveBroadcastClassType.toString(),
            )
        }

        3 -> {
            val replayToken = data.replayToken
            // A null or blank token ends with a failure toast. The callback runs only on the
            // success path, before enterPlaybackRoom, and a null roomId is passed to both as "".
            if (replayToken.isNullOrBlank()) {
                UtilToast.showSafe(UtilResource.getString(R.string.live_lesson_entrance_replay_token_failed), context)
            } else {
                onClickLessonPlayback(data.roomId.orEmpty())
                BJYHelper.enterPlaybackRoom(context, data.roomId.orEmpty(), replayToken)
            }
        }

        else -> {}
    }
}
