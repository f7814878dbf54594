/*
 * Predicate returning true only for the GALLERY room layout mode; every other mode gives false.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.context.LPConstants

class LiveRoomViewModelRegisterSyncPPTVideo3 : Function1<LPConstants.RoomLayoutMode, Boolean> {
    override operator fun invoke(it: LPConstants.RoomLayoutMode): Boolean =
        it == LPConstants.RoomLayoutMode.GALLERY
}
