// Stand-in for the live SDK's (com.baijiayun) speak queue of a room.
package com.baijiayun.livecore.viewmodels

interface SpeakQueueVM {
    val isMixModeOn: Boolean
}
