/*
 * Holds a warrant id with its expiry in epoch seconds, and checks that expiry against the current
 * clock.
 */
package com.albera.xmdisney.module.soe.ali

data class AliWarrantInfo(
    val warrantId: String,
    val expireAtSeconds: Long,
    val serverTimestampSeconds: Long = 0L
) {
    /**
     * The warrant counts as expired from the expiry second itself onward.
     */
    fun isExpired(nowSeconds: Long = System.currentTimeMillis() / 1000): Boolean {
        return nowSeconds >= expireAtSeconds
    }

    // Refresh 15 minutes before expiry.
    fun needRefresh(nowSeconds: Long = System.currentTimeMillis() / 1000): Boolean {
        // For example, with expireAtSeconds 10000, this returns true from 9100 onward.
        return nowSeconds >= (expireAtSeconds - 15 * 60)
    }
}
