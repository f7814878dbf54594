/*
 * Contract for a badge tree node: a key, parent and children links, a count that must not be
 * negative, and listener registration.
 */
package com.ximalaya.ting.kid.badge

import androidx.annotation.IntRange

interface IBadgeItem {

    val key: String

    val children: List<BadgeItem>?

    val parent: BadgeItem?

    @setparam:IntRange(from = 0)
    var badges : Int

    fun addOnBadgeChangeListener(listener: OnBadgeChangeListener)

    fun removeOnBadgeChangeListener(listener: OnBadgeChangeListener)

    fun addChild(child: BadgeItem)

    fun removeChild(child: BadgeItem)

    fun clear()

}
