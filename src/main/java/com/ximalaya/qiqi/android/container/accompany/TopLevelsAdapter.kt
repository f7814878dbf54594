/*
 * Renders level titles in a list and styles each title as selected or unselected from the item's
 * check flag. The full bind sets the text and the styling. The payload bind only restyles and
 * leaves the existing text as it is.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.LevelTitleBean

class TopLevelsAdapter :
    BaseQuickAdapter<LevelTitleBean, BaseViewHolder>(R.layout.item_top_level) {

    /**
     * Checked items get the select background and white text. All other items get the unselect
     * background and the color999999 text colour.
     */
    override fun convert(holder: BaseViewHolder, item: LevelTitleBean) {
        val titleTv = holder.getView<TextView>(R.id.title)
        titleTv.text = item.levelName
        if (item.check) {
            titleTv.setBackgroundResource(R.drawable.bg_top_level_select)
            titleTv.setTextColor(UtilResource.getColor(R.color.white))
        } else {
            titleTv.setBackgroundResource(R.drawable.bg_top_level_unselect)
            titleTv.setTextColor(UtilResource.getColor(R.color.color999999))
        }
    }

    /**
     * Used for partial refreshes with payloads. It repeats the full bind's styling branches, so
     * any change to the colours or backgrounds must be made in both methods.
     */
    override fun convert(holder: BaseViewHolder, item: LevelTitleBean, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        val titleTv = holder.getView<TextView>(R.id.title)
        if (item.check) {
            titleTv.setBackgroundResource(R.drawable.bg_top_level_select)
            titleTv.setTextColor(UtilResource.getColor(R.color.white))
        } else {
            titleTv.setBackgroundResource(R.drawable.bg_top_level_unselect)
            titleTv.setTextColor(UtilResource.getColor(R.color.color999999))
        }
    }
}
