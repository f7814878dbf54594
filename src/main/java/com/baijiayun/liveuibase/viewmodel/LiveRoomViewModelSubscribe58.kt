/*
 * Virtual-goods predicate that never reads the goods response; it returns true only when the
 * current user's type equals Student, and false for every other type.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livecore.models.roomresponse.LPResVirtualGoodsModel

class LiveRoomViewModelSubscribe58(
    private val viewModel: RouterViewModel,
) : Function1<LPResVirtualGoodsModel, Boolean> {
    override operator fun invoke(it: LPResVirtualGoodsModel): Boolean = viewModel.liveRoom.currentUser.type == LPConstants.LPUserType.Student
}
