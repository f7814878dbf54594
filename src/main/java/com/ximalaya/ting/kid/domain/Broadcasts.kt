/*
 * Defines shared string action names for broadcasts, held as constants on an interface's companion
 * object.
 */
package com.ximalaya.ting.kid.domain

interface Broadcasts {
    companion object {

        /**
         * 打卡信息改变
         */
        val ACTION_PUNCH_INFO_CHANGED: String = "action.punch_info_changed"

        val ACTION_CONTENT_AUTH_CHANGED: String = "action.content_auth_changed"
    }
}
