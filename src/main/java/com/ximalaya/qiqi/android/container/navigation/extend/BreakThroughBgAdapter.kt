package com.ximalaya.qiqi.android.container.navigation.extend

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.R

/**
 * Shows one item_break_through_bg view per ExtendItem, so only the list's size matters.
 */
class BreakThroughBgAdapter :
    BaseQuickAdapter<ExtendItem, BaseViewHolder>(R.layout.item_break_through_bg) {
    override fun convert(holder: BaseViewHolder, item: ExtendItem) {
        // The item layout is static; nothing is bound per item.
    }
}
