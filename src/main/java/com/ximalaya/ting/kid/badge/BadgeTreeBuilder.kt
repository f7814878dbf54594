/*
 * Turns the key map that BadgeConst fills into linked BadgeItem and BadgeGroup nodes. Each node is
 * indexed by key and gets the given listener. The constructor fills the map, and build() must run
 * before badgeTree is read because that property is lateinit.
 */
package com.ximalaya.ting.kid.badge

class BadgeTreeBuilder constructor(private val listener: OnBadgeChangeListener) {

    private val mBadgeConstantMap: MutableMap<String, List<String>> = mutableMapOf()
    private val mBadgeItemsByKey : MutableMap<String, BadgeItem> = mutableMapOf()
    private lateinit var mBadgeTree: BadgeGroup

    init {
        BadgeConst.buildTree(mBadgeConstantMap)
    }

    val badgeTree
        get() = mBadgeTree

    val badgeItemsByKey
        get() = mBadgeItemsByKey


    fun build(): BadgeTreeBuilder {
        // The cast holds because "root" does not start with "item", so the root is built as a
        // group.
        mBadgeTree = buildTreeRecursion(
            BadgeConst.ROOT,
            mBadgeConstantMap[BadgeConst.ROOT]
        ) as BadgeGroup

        return this
    }

    private fun buildTreeRecursion(groupKey: String, items: List<String>?): BadgeItem {

        // Group keys get children built recursively from their map entries, and a group with no
        // entry gets no children. A key reached twice overwrites its earlier index entry.
        if (BadgeConst.isGroup(groupKey)) {
            val result = BadgeGroup(groupKey)
            mBadgeItemsByKey[groupKey] = result
            result.addOnBadgeChangeListener(listener)
            items?.forEach {
                result.addChild(buildTreeRecursion(it, mBadgeConstantMap[it]))
            }
            return result
        } else {
            val result = BadgeItem(groupKey)
            mBadgeItemsByKey[groupKey] = result
            result.addOnBadgeChangeListener(listener)
            return result
        }
    }

    /**
     * Writes one group key and its child keys into a map. setGroup must come first, or build
     * throws on the null group.
     */
    internal class Builder {
        private var mGroup: String? = null

        private val mItems = mutableListOf<String>()

        fun setGroup(group: String): Builder {
            this.mGroup = group
            return this
        }

        fun addItems(vararg item: String): Builder {
            this.mItems.addAll(item)
            return this
        }

        fun build(map: MutableMap<String, List<String>>) {
            val group = mGroup!!
            // Copies the list so that clearing mItems below leaves the stored entry intact. The
            // reset lets one Builder be reused.
            val items = ArrayList(mItems)

            map[group] = items

            mGroup = null
            mItems.clear()
        }
    }
}
