// Stand-in for the live SDK's (com.baijiayun) media (audio/video stream) of a room user.
package com.baijiayun.livecore.models.imodels

import com.baijiayun.livebase.models.imodels.IUserModel

interface IMediaModel {
    val user: IUserModel
}
