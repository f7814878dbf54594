/*
 * Fills a medal list with three row types, picked by each MedalItem's type: an empty placeholder,
 * a medal-type header and a medal card. convert branches on the view type and checks the type of
 * item.dataBean before binding it. A card shows its name and new tag, then either the earned date
 * or the progress text, with an image chosen by earned status. Every row then gets a bottom
 * margin, and the last row gets a larger one.
 */
package com.ximalaya.qiqi.android.container.medal

import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.qiqi.android.model.medal.MedalTypeInfo
import com.ximalaya.qiqi.android.tool.ImageUrlHelper

class MedalMainAdapter : BaseMultiItemQuickAdapter<MedalItem, BaseViewHolder>(null) {

    init {
        // These type numbers must match the values MedalItem reports. Type 0 gets no binding
        // beyond the margin.
        addItemType(0, R.layout.item_medal_empty)
        addItemType(1, R.layout.item_medal_type)
        addItemType(2, R.layout.item_medal)
    }

    override fun convert(holder: BaseViewHolder, item: MedalItem) {
        val medalInfo = item.dataBean
        when (holder.itemViewType) {
            1 -> {
                if (medalInfo is MedalTypeInfo) {
                    holder.setText(R.id.medal_type_title, medalInfo.badgeTypeValue)
                }
                // Only a header at layout position 1 hides its divider.
                holder.setGone(R.id.medal_type_divider, holder.layoutPosition == 1)
            }

            2 -> if (medalInfo is MedalInfo) {
                holder.setText(R.id.third_title, medalInfo.badgeName)
                holder.setGone(R.id.medal_new_tag, !medalInfo.isNew)

                val imageView = holder.getView<ImageView>(R.id.first_icon_item_card2)
                // Earned medals use afterPattern and unearned ones use beforePattern. A null
                // pattern sends a null URL to the loader.
                val medalPattern =
                    if (medalInfo.badgeStatus) medalInfo.afterPattern else medalInfo.beforePattern

                if (medalInfo.badgeStatus) {
                    //已获得
                    medalInfo.firstBadgeTime?.toLong()?.let {
                        val dateTime = UtilDate.getDateFormat(it, "yyyy.MM.dd")
                        holder.setText(
                            R.id.medal_state_text,
                            context.getString(R.string.acquired_time, dateTime)
                        )
                    }
                } else {
                    //未获得
                    holder.setText(
                        R.id.medal_state_text, if (TextUtils.isEmpty(medalInfo.badgeProgress))
                            context.getString(R.string.nobility_title_medal_empty_progress)
                        else
                            medalInfo.badgeProgress
                    )
                }

                UtilImageCoil.load(
                    imageView,
                    medalPattern?.let {
                        ImageUrlHelper.toScaledWebpUrl(medalPattern)
                    })
            }
        }

        // The margin is set for every row type. Both branches assign it because row views are
        // recycled.
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        params.bottomMargin = if (holder.layoutPosition == itemCount - 1) {
            UtilResource.getDimensionPixelSize(R.dimen.margin_40)
        } else {
            UtilResource.getDimensionPixelSize(R.dimen.medal_item_bottom_margin)
        }
        holder.itemView.layoutParams = params
    }
}
