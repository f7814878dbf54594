package com.ximalaya.ting.kid.data.web.internal.wrapper

import com.ximalaya.ting.kid.domain.model.userdata.PunchInfo

/** An album's punch activity and the user's state in it, as the backend sends them. */
class PunchInfoWrapper : BaseWrapper<PunchInfoWrapper.Data>() {

    class Data {
        var albumId: Long = 0
        var coverPath: String? = null
        var activityStatus: Int = 0
        var hasJoin: Boolean = false
        var hasPunched: Boolean = false
        var hasConditionReached: Boolean = false
        var duration: Int = 0
        var userProcessStatus: Int = 0
        var cashOutState: Int = 0
        var threshold: Int = 0
        var startTime: Long = 0
        var endTime: Long = 0
        var albumType: Int = 0
    }

    /** Stamped with the current time, which decides whether a cached copy is still today's. */
    fun toPunchInfo(uid: Long): PunchInfo {
        val d = data
        return PunchInfo(
            d.albumId, uid, d.coverPath, d.activityStatus, d.hasJoin, d.hasPunched,
            d.hasConditionReached, d.duration, d.userProcessStatus, d.cashOutState, d.threshold,
            System.currentTimeMillis(), d.startTime, d.endTime, d.albumType
        )
    }
}
