// Stand-in for the live SDK's (com.baijiayun) group class event codes.
package com.baijiayun.groupclassui.global

enum class EventCode {
    /** A user was let on stage while the stage was full. */
    UserWhenFullActiveAdd
}
