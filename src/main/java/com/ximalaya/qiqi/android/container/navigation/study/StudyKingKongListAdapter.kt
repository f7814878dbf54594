/*
 * Binds KingKongCardBean items into cards in a BaseQuickAdapter, sizing each card to half of the
 * usable width of the screen's shorter side. convert sets the width, name, scaled icon and
 * background color, records a tracking event on every bind and sets a click listener. A click
 * opens the item's jumpLink through SchemaController and records another event. pageName is set by
 * the caller and passed to both tracking calls.
 */
package com.ximalaya.qiqi.android.container.navigation.study

import android.app.Activity
import android.graphics.Color
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R as CommonR
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.setWidth
import com.ximalaya.qiqi.android.MainApplication
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.model.info.KingKongCardBean
import com.ximalaya.qiqi.android.model.info.isValidColor
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.CardComponentTracker
import kotlin.math.min

class StudyKingKongListAdapter protected constructor() :
    BaseQuickAdapter<KingKongCardBean, BaseViewHolder>(
        0
    ) {

    var pageName: String? = null

    override fun convert(holder: BaseViewHolder, item: KingKongCardBean) {
        adjustCardWidth(holder)
        // 卡片文字
        holder.setText(R.id.textView, item.name)

        // 卡片图标
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.imageView),
            item.icon?.let {
                // A null icon passes null to the image loader.
                ImageUrlHelper.toScaledWebpUrl(it)
            }
        )

        val color = item.backgroundColor
        // A null color, or one that fails isValidColor, falls back to "#FFF2E1", so parseColor
        // receives a usable string.
        val cardBackgroundColor = Color.parseColor(
            if (color != null && color.isValidColor()) color else "#FFF2E1"
        )

        // 卡片背景色
        holder.getView<CardView>(R.id.cardView)
            .setCardBackgroundColor(cardBackgroundColor)

        // Runs on every bind, so a card that scrolls back into view is recorded again.
        CardComponentTracker.trackKingKongCardSlip(item, pageName)

        holder.itemView.setOnClickListener {
            onCardClick(item)
        }
    }

    private fun onCardClick(item: KingKongCardBean) {
        // If the context is not an Activity, null is passed to SchemaController.open.
        SchemaController.open(context as? Activity, item.jumpLink)
        CardComponentTracker.trackKingKongCardShow(item, pageName)
    }

    fun adjustCardWidth(holder: BaseViewHolder) {
        val view = holder.getView<CardView>(R.id.cardView)
        // 计算屏幕宽度和单卡元素
        val padding = if (UtilDevice.isTablet(context)) {
            UtilResource.getDimensionPixelSize(CommonR.dimen.padding_16)
        } else {
            UtilResource.getDimensionPixelSize(CommonR.dimen.padding_12)
        }

        // 卡片边距占的空间
        val margin = if (!UtilDevice.isTablet(MainApplication.appAccess.context)) {
            UtilResource.getDimensionPixelSize(CommonR.dimen.padding_16)
        } else 0
        // On phones, the margin counts twice (one on each side) and the padding once, between the
        // cards. On tablets, the margin is 0.
        val reserved = margin * 2 + padding
        val percent = if (UtilDevice.isTablet(MainApplication.appAccess.context)) {
            0.65f
        } else 1f

        // Using the shorter side keeps card size the same in either orientation. For example, on a
        // 1080x2340 phone where padding_16 is 48 px and padding_12 is 36 px, reserved is 132 and
        // the width is (1080 - 132) / 2 = 474. On a 1600x2560 tablet with padding_16 at 32 px, it
        // is (1600 × 0.65 - 32) / 2 = 504.
        val cardWidth = (min(UtilScreen.screenWidth, UtilScreen.screenHeight) * percent - reserved) / 2
        view.setWidth(cardWidth.toInt())
    }

    companion object
}
