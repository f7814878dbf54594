// Stand-in for the live SDK's (com.baijiayun) room event models that the live UI only passes on
// (forbid users, key-value, lottery, component, answer, roll call, message); they carry no fields
// the UI reads except where declared.
package com.baijiayun.livecore.models

import com.baijiayun.livebase.models.imodels.IUserModel

open class LPForbidUserModel
open class LPKVModel
open class LPLotteryResultModel
open class LPCommandLotteryModel
open class LPComponentDestroyModel
open class LPAnswerModel
open class LPRoomRollCallResultModel
open class LPMessageModel

open class LPQuestionPubModel(
    @JvmField var status: Int = 0,
    @JvmField var owner: String? = null,
)

open class LPQuestionSendModel(
    @JvmField var status: Int = 0,
    @JvmField var from: IUserModel,
)
