package com.ximalaya.ting.kid.badge

/** Told when the badge count under a key changes. */
interface OnBadgeChangeListener {

    fun onBadgeChanged(key: String, badgeItem: BadgeItem, badges: Int)
}
