/*
 * A leaf node of the badge tree and the base of BadgeGroup. It holds a count, a set of listeners
 * and a parent link. Each change notifies its listeners and then its parent, so totals are
 * recomputed up to the root.
 */
package com.ximalaya.ting.kid.badge

import androidx.annotation.IntRange

open class BadgeItem constructor(override val key: String) : IBadgeItem {

    protected var mChildren: MutableList<BadgeItem>? = null

    private var mParent: BadgeItem? = null

    override val children: List<BadgeItem>?
        get() = mChildren

    override val parent: BadgeItem?
        get() = mParent

    protected var mBadges: Int = 0

    /**
     * 附加父节点
     */
    fun attachToParent(parent: BadgeItem?) {
        this.mParent = parent
    }

    /**
     * 清空所有子节点
     */
    override fun clear() {
        // Detaches this node, drops its listeners and clears every descendant recursively. The
        // stored count is left unchanged.
        this.mParent = null
        mBadgeChangeListener.clear()

        mChildren?.forEach {
            it.clear()
        }
        mChildren?.clear()
    }

    override fun removeChild(child: BadgeItem) {
        child.attachToParent(null)
        mChildren?.remove(child)

    }

    override fun addChild(child: BadgeItem) {

    }

    @setparam:IntRange(from = 0)
    override var badges : Int
        get() = mBadges
        set(value) {
            // Any assigned value is stored and dispatched, even one equal to the old value.
            mBadges = value
            this.dispatchBadgeChange()
        }

    /**
     * A set, so adding the same listener twice registers it once.
     */
    private val mBadgeChangeListener = mutableSetOf<OnBadgeChangeListener>()
    override fun addOnBadgeChangeListener(listener: OnBadgeChangeListener) {
        mBadgeChangeListener.add(listener)
    }


    override fun removeOnBadgeChangeListener(listener: OnBadgeChangeListener) {
        mBadgeChangeListener.remove(listener)
    }

    open fun dispatchBadgeChange() {
        mBadgeChangeListener.forEach {
            // Listeners receive this node's own key, so one listener can serve many nodes.
            it.onBadgeChanged(key, this, mBadges)
        }

        //分发父节点数量变化
        mParent?.dispatchBadgeChange()
    }

}
