/*
 * A Serializable record of a date with its play time and its punch and finish flags.
 */
package com.ximalaya.ting.kid.xmplayeradapter.punch300

import java.io.Serializable

data class PunchData(var date : Long,
                     var playTime : Int = 0,
                     var hasPunch : Boolean = false,
                     var hasFinish : Boolean = false) : Serializable
