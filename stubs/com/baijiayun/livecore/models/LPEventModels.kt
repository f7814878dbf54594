// Stand-in for the live SDK's (com.baijiayun) room event models that the live UI only passes on
// (forbid users, key-value, lottery, component, answer, roll call, message); they carry no fields
// that the UI reads.
package com.baijiayun.livecore.models

open class LPForbidUserModel
open class LPKVModel
open class LPLotteryResultModel
open class LPCommandLotteryModel
open class LPComponentDestroyModel
open class LPAnswerModel
open class LPRoomRollCallResultModel
open class LPMessageModel

