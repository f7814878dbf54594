/*
 * Mapping function that unwraps a room forbid-list response into its userList property, with no
 * filtering or null handling of its own.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livecore.models.LPForbidUserModel
import com.baijiayun.livecore.models.roomresponse.LPResRoomForbidListModel

class LiveRoomViewModelSubscribe34 : Function1<LPResRoomForbidListModel, List<LPForbidUserModel>> {
    override operator fun invoke(it: LPResRoomForbidListModel): List<LPForbidUserModel> =
        it.userList
}
