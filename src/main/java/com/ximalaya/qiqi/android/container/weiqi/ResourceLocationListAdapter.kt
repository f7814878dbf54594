/*
 * Binds each resource-location icon item: it loads the icon as a scaled WebP URL, sizes the icon
 * view from the longer screen side, and sends a roadmap-button view tracking event in which null
 * fields are replaced by empty strings.
 */
package com.ximalaya.qiqi.android.container.weiqi

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.setWidth
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.model.info.WeiQiIconBean
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.CourseTrack
import kotlin.math.max

class ResourceLocationListAdapter : BaseQuickAdapter<WeiQiIconBean, BaseViewHolder>(R.layout.item_resource_location_list) {
    override fun convert(holder: BaseViewHolder, item: WeiQiIconBean) {
        UtilImageCoil.load(
            holder.getView(R.id.item_course_list_icon),
            item.iconUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
        )
        adjustIconWidth(holder)
        // This runs inside convert, so the view event is sent again every time a row is rebound,
        // for example when it scrolls back into view.
        CourseTrack.trackRoadmapButtonView(
            subjectTypeName = item.subjectTypeName.orEmpty(),
            businessType = item.businessType.orEmpty(),
            source = item.resourceName.orEmpty(),
        )
    }

    // Icon width follows the longer screen side
    fun adjustIconWidth(holder: BaseViewHolder) {
        val imageView = holder.getView<ImageView>(R.id.item_course_list_icon)
        val screenSize = max(UtilScreen.getScreenWidth(), UtilScreen.getScreenHeight())
        // Example: on a 2400×1080 screen the longer side is 2400, and 2400 × 0.062 = 148.8, which
        // truncates to 148 px.
        imageView.setWidth((screenSize * 0.062f).toInt())
    }
}
