/*
 * Predicate that accepts a user only when its type is Teacher, so Assistant and every other type
 * are rejected.
 */
package com.baijiayun.liveuibase.viewmodel

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel

class LiveRoomViewModelSubscribe13 : Function1<IUserModel, Boolean> {
    override operator fun invoke(it: IUserModel): Boolean =
        it.type == LPConstants.LPUserType.Teacher
}
