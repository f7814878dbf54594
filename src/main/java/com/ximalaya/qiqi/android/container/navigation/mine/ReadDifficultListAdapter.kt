/*
 * Renders reading-difficulty options in item_level rows. Each row shows a checked or unchecked
 * icon chosen by item.check, plus a title, a description and an optional highlight line.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.ReadDifficultBean

class ReadDifficultListAdapter : BaseQuickAdapter<ReadDifficultBean, BaseViewHolder>(R.layout.item_level) {
    override fun convert(holder: BaseViewHolder, item: ReadDifficultBean) {
        val image = holder.getView<ImageView>(R.id.image_check)
        val title = holder.getView<TextView>(R.id.text_title)
        val desc = holder.getView<TextView>(R.id.text_desc)
        val highlight = holder.getView<TextView>(R.id.text_highlight)
        image.setImageResource(if (item.check) R.drawable.yesc else R.drawable.noc)
        // Null fields become empty strings so that a recycled row never keeps text from its
        // previous item.
        title.text = item.quotaTitle ?: ""
        desc.text = item.description ?: ""
        highlight.text = item.highlight ?: ""
        // The highlight view takes no space when its text is null or empty.
        highlight.visibility = if (item.highlight.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
