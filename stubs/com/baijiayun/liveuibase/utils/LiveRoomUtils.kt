// Stand-in for the live SDK UI's (com.baijiayun) room helpers: an admin is a teacher or assistant,
// of the room or of a group.
package com.baijiayun.liveuibase.utils

import com.baijiayun.livecore.context.LiveRoom

val LiveRoom.isAdmin: Boolean
    get() = isTeacherOrAssistant || isGroupTeacherOrAssistant

@JvmName("isAdminOf")
fun isAdmin(liveRoom: LiveRoom): Boolean = liveRoom.isAdmin
