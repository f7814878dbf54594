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

/**
 * The adapter has three view types: 1 is a type header, 2 is a medal, and 0 only maps a layout.
 */
class MedalMainAdapter : BaseMultiItemQuickAdapter<MedalItem, BaseViewHolder>(null) {

    init {
        addItemType(0, 2131559254)
        addItemType(1, 2131559256)
        addItemType(2, 2131559255)
    }

    override fun convert(holder: BaseViewHolder, item: MedalItem) {
        val medalInfo = item.dataBean
        when (holder.itemViewType) {
            1 -> {
                if (medalInfo is MedalTypeInfo) {
                    holder.setText(2131363822, medalInfo.badgeTypeValue)
                }
                // Hidden only when the header sits at layout position 1.
                holder.setGone(2131364735, holder.layoutPosition == 1)
            }

            2 -> if (medalInfo is MedalInfo) {
                holder.setText(2131363818, medalInfo.badgeName)
                holder.setGone(2131363819, !medalInfo.isNew)

                val imageView = holder.getView<ImageView>(2131363817)
                // An earned medal (badgeStatus true) shows afterPattern, otherwise beforePattern.
                val medalPattern =
                    if (medalInfo.badgeStatus) medalInfo.afterPattern else medalInfo.beforePattern

                if (medalInfo.badgeStatus) {
                    //已获得
                    medalInfo.firstBadgeTime?.toLong()?.let {
                        val dateTime = UtilDate.getDateFormat(it, "yyyy.MM.dd")
                        holder.setText(
                            2131363821,
                            context.getString(2131887947, dateTime)
                        )
                    }
                } else {
                    //未获得
                    holder.setText(
                        2131363821, if (TextUtils.isEmpty(medalInfo.badgeProgress))
                            context.getString(2131887956)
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

        // Reset on every bind because holders are reused. Only the last item gets margin_40.
        val params = holder.itemView.layoutParams as RecyclerView.LayoutParams
        params.bottomMargin = if (holder.layoutPosition == itemCount - 1) {
            UtilResource.getDimensionPixelSize(R.dimen.margin_40)
        } else {
            UtilResource.getDimensionPixelSize(2131165596)
        }
        holder.itemView.layoutParams = params
    }
}
