// Stand-in for the live SDK's (com.baijiayun) group class user asking for the stage: the user and
// whether by a raised hand or as the responder.
package com.baijiayun.groupclassui.user

import com.baijiayun.livebase.models.imodels.IUserModel

class ReplaceUserWithStatus(val iUserModel: IUserModel, var isHandsUp: Boolean = false, var isResponder: Boolean = false)
