/*
 * Declares the badge keys and the tree shape, where ROOT holds GROUP_TAB3 and GROUP_TAB3 holds
 * ITEM_PUNCH_300.
 */
package com.ximalaya.ting.kid.badge

object BadgeConst {

    const val ROOT = "root"

    const val GROUP_TAB3 = "group_tab3"

    /**
     * 打卡入口
     */
    const val ITEM_PUNCH_300 = "item_punch_300"

    /**
     * A key is a leaf only if it starts with "item", ignoring case, so "root" and "group_tab3" are
     * groups.
     */
    fun isGroup(badgeConst: String): Boolean
        = !badgeConst.startsWith("item", true)

    fun buildTree(map: MutableMap<String, List<String>>) {
        BadgeTreeBuilder.Builder()
            .setGroup(ROOT)
            .addItems(
                GROUP_TAB3
            )
            .build(map)

        BadgeTreeBuilder.Builder()
            .setGroup(GROUP_TAB3)
            .addItems(
                ITEM_PUNCH_300
            )
            .build(map)


    }

}
