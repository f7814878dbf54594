package com.ximalaya.qiqi.android.container.medal

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.qiqi.android.tool.ImageUrlHelper

/**
 * Binds earned-medal rows. Each item's afterPattern URL is converted by
 * ImageUrlHelper.toScaledWebpUrl and loaded into medal_icon_iv.
 */
class MedalGetAdapter : BaseQuickAdapter<MedalInfo, BaseViewHolder>(R.layout.layout_medal_item_get) {
  override fun convert(holder: BaseViewHolder, item: MedalInfo) {
    val imageView = holder.getView<ImageView>(R.id.medal_icon_iv)
    // A null afterPattern skips the conversion and passes null to load.
    UtilImageCoil.load(imageView, item.afterPattern?.let { ImageUrlHelper.toScaledWebpUrl(it) })
  }
}
