/*
 * Receives a key's new badge count to display.
 */
package com.ximalaya.ting.kid.badge

interface IBadgeView {

    fun onBadgeUpdate(key: String, badges: Int)

}
