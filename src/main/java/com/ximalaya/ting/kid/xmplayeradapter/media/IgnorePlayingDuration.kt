/*
 * Media implementing this interface without overriding the method report true.
 */
package com.ximalaya.ting.kid.xmplayeradapter.media

interface IgnorePlayingDuration {
    fun shouldIgnorePlayingDuration(): Boolean {
        return true
    }
}
