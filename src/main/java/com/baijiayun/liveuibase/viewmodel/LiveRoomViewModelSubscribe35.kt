package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPForbidUserModel
import oi.p_2
import oi.u_2

class LiveRoomViewModelSubscribe35 : Function1<List<LPForbidUserModel>, u_2<out LPForbidUserModel>> {
    /**
     * Converts the user list with p_2.fromIterable into a u_2 of LPForbidUserModel items.
     */
    override operator fun invoke(it: List<LPForbidUserModel>): u_2<out LPForbidUserModel> = p_2.fromIterable(it)
}
