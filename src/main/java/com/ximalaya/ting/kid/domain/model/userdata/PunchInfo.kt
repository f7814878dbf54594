package com.ximalaya.ting.kid.domain.model.userdata

/**
 * The punch (daily listening check-in) state of one entry (album) for one user. ts is when the
 * entry was stored; tsStart and tsEnd bound the activity.
 */
data class PunchInfo(
    val entryId: Long,
    val userId: Long,
    val coverPath: String? = null,
    val activityStatus: Int = 0,
    val hasJoin: Boolean = false,
    val hasPunched: Boolean = false,
    val hasConditionReached: Boolean = false,
    val duration: Int = 0,
    val userProcessStatus: Int = 0,
    val cashOutState: Int = 0,
    val threshold: Int = 0,
    val ts: Long = 0,
    val tsStart: Long = 0,
    val tsEnd: Long = 0,
    val albumType: Int = 0
) {

    /**
     * Takes the server's entry and keeps what was reached locally today: the longer listening
     * duration and any punch or reached condition already recorded.
     */
    fun merge(remote: PunchInfo): PunchInfo {
        return remote.copy(
            duration = maxOf(duration, remote.duration),
            hasPunched = hasPunched || remote.hasPunched,
            hasConditionReached = hasConditionReached || remote.hasConditionReached
        )
    }
}
