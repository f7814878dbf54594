// Stand-in for the live SDK's (com.baijiayun) quoted chat message: who wrote it and its text.
package com.baijiayun.livecore.models

import com.baijiayun.livebase.models.imodels.IUserModel

open class LPMessageReferenceModel(
    var from: IUserModel? = null,
    var content: String? = null,
)
