/*
 * Media predicate that passes only when mix mode is off in the speak queue and the media's user id
 * is not "-1".
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.imodels.IMediaModel

class LiveRoomViewModelSubscribe10(
    private val viewModel: RouterViewModel,
) : Function1<IMediaModel, Boolean> {
    override operator fun invoke(it: IMediaModel): Boolean =
        !viewModel.liveRoom.speakQueueVM.isMixModeOn && it.user.userId != ("-1")
}
