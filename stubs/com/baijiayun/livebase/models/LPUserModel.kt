// Stand-in for the live SDK's (com.baijiayun) room user record.
package com.baijiayun.livebase.models

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.models.imodels.IUserModel

open class LPUserModel(
    override var userId: String? = null,
    override var number: String? = null,
    override var name: String? = null,
    override var type: LPConstants.LPUserType? = null,
) : IUserModel
