// Stand-in for the live SDK's (com.baijiayun) room user.
package com.baijiayun.livebase.models.imodels

import com.baijiayun.livebase.context.LPConstants

interface IUserModel {
    val userId: String?
    val number: String?
    val name: String?
    val type: LPConstants.LPUserType?
}
