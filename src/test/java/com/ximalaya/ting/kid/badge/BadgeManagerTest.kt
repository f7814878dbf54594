/*
 * Drives the BadgeManager singleton: a listener on the tab group records every count it is told,
 * the punch item's count is checked on its group and on the root, and disabling is checked to zero
 * counts and to ignore sets made meanwhile. The listener is removed and the manager disabled again
 * at the end, so no state carries into other tests.
 */
package com.ximalaya.ting.kid.badge

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The punch entry's badge (as PunchClient sets it) counts up to its tab and the root. */
class BadgeManagerTest {

    @Test
    fun aPunchBadgeCountsUpToItsTabAndDisablingClearsEveryBadge() {
        val tab = mutableListOf<Int>()
        val listener = object : OnBadgeChangeListener {
            override fun onBadgeChanged(key: String, badgeItem: BadgeItem, badges: Int) {
                tab.add(badges)
            }
        }
        BadgeManager.enable(true)
        BadgeManager.addOnBadgeChangeListener(BadgeConst.GROUP_TAB3, listener)
        BadgeManager.setBadges(BadgeConst.ITEM_PUNCH_300, 2)
        assertEquals(2, BadgeManager.getBadges(BadgeConst.GROUP_TAB3))
        assertTrue(BadgeManager.isBadgeShow(BadgeConst.ROOT))

        BadgeManager.enable(false)
        assertEquals(0, BadgeManager.getBadges(BadgeConst.ITEM_PUNCH_300))
        BadgeManager.setBadges(BadgeConst.ITEM_PUNCH_300, 1)
        BadgeManager.enable(true)
        assertEquals(0, BadgeManager.getBadges(BadgeConst.ROOT))
        // Two notices only: 2 when set and 0 on disabling; the set while disabled and the
        // re-enable reported nothing.
        assertEquals(listOf(2, 0), tab)
        BadgeManager.removeOnBadgeChangeListener(BadgeConst.GROUP_TAB3, listener)
        BadgeManager.enable(false)
    }
}
