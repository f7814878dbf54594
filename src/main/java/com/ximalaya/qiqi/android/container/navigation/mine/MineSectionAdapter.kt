/*
 * Binds each MineSectionItemInfo to an item_mine row, setting icon, title and divider visibility
 * in the full bind, while the payload bind logs the item, defers to the base class and then
 * reapplies only the divider.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.R

/**
 * Binds one row per MineSectionItemInfo; item.show controls the divider, and an item with show false
 * renders without one.
 */
class MineSectionAdapter : BaseQuickAdapter<MineSectionItemInfo, BaseViewHolder>(R.layout.item_mine) {

    override fun convert(holder: BaseViewHolder, item: MineSectionItemInfo) {
        holder.setGone(R.id.view_divider, !item.show)
        holder.setImageResource(R.id.image_icon, item.itemResId)
        holder.setText(R.id.item_title, item.title)
    }

    /**
     * Partial-refresh path: apart from whatever the base call does, only the divider is set again
     * here, so icon and title are left as they were.
     */
    override fun convert(holder: BaseViewHolder, item: MineSectionItemInfo, payloads: List<Any>) {
        UtilLog.d("TAG", "----convert $item")
        super.convert(holder, item, payloads)
        holder.setGone(R.id.view_divider, !item.show)
    }

}
