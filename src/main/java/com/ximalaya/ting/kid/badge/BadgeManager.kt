/*
 * Central access point for badge counts. On creation it builds the tree and registers itself as a
 * listener on every node, then forwards each node change to the view subscribed under that key.
 * Until enable(true) is called, setting and subscribing do nothing and reads return 0. Unknown
 * keys are ignored.
 */
package com.ximalaya.ting.kid.badge

import java.util.HashMap

object BadgeManager : OnBadgeChangeListener {

    private lateinit var mBadgeItemsByKey: Map<String, BadgeItem>

    /**
     * 角标实例
     */
    private val mBadgeViewsByKey = HashMap<String, IBadgeView>()

    private var mBadgeEnable: Boolean = false

    private lateinit var mBadgeTree: BadgeGroup

    init {
        val tree = BadgeTreeBuilder(this)
            .build()
        mBadgeTree = tree.badgeTree
        mBadgeItemsByKey = tree.badgeItemsByKey
    }

    /**
     * 角标订阅
     */
    internal fun subscribe(key: String, view: IBadgeView) {
        if (mBadgeEnable) {
            mBadgeViewsByKey[key] = view

            val item = findBadgeItemByKey(key)
            if (item != null)
                // Pushes the current count at once, so a view that subscribes late still shows it.
                view.onBadgeUpdate(key, item.badges)
        }
    }

    internal fun unsubscribe(key: String) {
        if (mBadgeEnable) {
            mBadgeViewsByKey.remove(key)
        }
    }

    /**
     * 设置角标
     */
    fun setBadges(key: String, badges: Int) {
        if (mBadgeEnable) {
            val item = findBadgeItemByKey(key)
            if (item != null)
                // On a group key only 0 does anything, and it clears the whole subtree.
                item.badges = badges
        }
    }

    fun getBadges(key: String) = if (mBadgeEnable) {
        findBadgeItemByKey(key)?.badges ?: 0
    } else {
        0
    }

    fun setBadges(key: String, showBadges: Boolean) {
        setBadges(key, if (showBadges) 1 else 0)
    }

    fun isBadgeShow(key: String): Boolean {
        return getBadges(key) > 0
    }

    fun enable(enable: Boolean) {
        if (!enable) {
            //清除所有角标
            setBadges(key = BadgeConst.ROOT, 0)
        }
        mBadgeEnable = enable
    }


    /**
     * Not gated by the enabled flag, unlike subscribe.
     */
    fun addOnBadgeChangeListener(key: String, listener: OnBadgeChangeListener) {
        findBadgeItemByKey(key)?.addOnBadgeChangeListener(listener)
    }

    fun removeOnBadgeChangeListener(key: String, listener: OnBadgeChangeListener) {
        findBadgeItemByKey(key)?.removeOnBadgeChangeListener(listener)
    }

    /**
     * 角标更新
     */
    override fun onBadgeChanged(key: String, badgeItem: BadgeItem, badges: Int) {
        if (mBadgeEnable) {
            mBadgeViewsByKey[key]?.onBadgeUpdate(key, badges)

        }
    }

    fun clear() {
        // Clearing the tree also removes this object from every node's listeners, so later changes
        // no longer reach subscribed views.
        mBadgeTree.clear()
        mBadgeViewsByKey.clear()
    }

    private inline fun checkEnabled(action: () -> Unit) {
        if (mBadgeEnable) {
            action()
        }
    }

    private fun findBadgeItemByKey(key: String): BadgeItem? {
        return mBadgeItemsByKey[key]
    }

}
