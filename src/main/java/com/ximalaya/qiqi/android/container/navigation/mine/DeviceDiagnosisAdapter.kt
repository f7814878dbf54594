/*
 * Binds each diagnosis entry, a title plus an optional message, into one row of the device
 * diagnosis list, giving every row the same height and hiding its trailing arrow.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.setHeight
import com.talreto.common.android.lib.R

class DeviceDiagnosisAdapter : BaseQuickAdapter<DeviceDiagnosisFragment.ItemData, BaseViewHolder>(
    R.layout.item_device_diagnosis) {
    /**
     * Runs each time a row is bound. The height is reset to size_50 on every bind, so a recycled
     * view never keeps an earlier height. The arrow is hidden on every bind as well.
     */
    override fun convert(holder: BaseViewHolder, item: DeviceDiagnosisFragment.ItemData) {
        UtilLog.d("DeviceDiagnosisAdapter","------item $item")
        holder.getView<View>(R.id.ll_item_root).setHeight(UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_50))
        holder.setText(org.jaltavia.R.id.title, item.title)
        holder.setText(R.id.tv_item_message, item.message)
        holder.setGone(R.id.iv_message_arrow, true)
    }

    companion object
}
