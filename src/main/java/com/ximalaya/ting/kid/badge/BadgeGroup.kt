/*
 * A group node whose count is the sum of its children's counts. The sum is cached in mBadges so
 * that notifications go out only when it changes.
 */
package com.ximalaya.ting.kid.badge

class BadgeGroup(key: String) : BadgeItem(key) {

    /**
     * 在分发角标变化时，避免badge值重复计算(注：递归算法慎用)
     */
    private var mDispatching = false

    override fun addChild(child: BadgeItem) {
        if (mChildren == null) {
            mChildren = mutableListOf()
        }
        child.attachToParent(this)
        mChildren!!.add(child)
    }

    /**
     * 子节点全部被清空时，整个分组被清空
     */
    override var badges: Int
        get() {
            if (mDispatching) return mBadges
            var childTotalBadges : Int = 0;
            mChildren?.forEach { childTotalBadges += it.badges }

            return childTotalBadges
        }
        set(value) {
            // Only 0 has an effect. Each child is zeroed and calls back into this group's
            // dispatchBadgeChange, but mDispatching makes that compare 0 with 0 and stop, so this
            // group notifies once.
            if (value == 0) {
                mDispatching = true
                mBadges = 0

                mChildren?.forEach { it.badges = 0 }

                super.dispatchBadgeChange()
                mDispatching = false
            }
        }

    override fun dispatchBadgeChange() {
        // Read before mDispatching is set, so the getter sums the children. For example, a child
        // going from 0 to 2 gives 2 != 0, the cache becomes 2 and the change moves up.
        val badges = this.badges
        if (badges != mBadges) {
            mDispatching = true
            mBadges = badges

            super.dispatchBadgeChange()
            mDispatching = false

        }

    }

}
