/*
 * Binds a list of LevelBean items to rows that each show one level string. Each row's text colour
 * marks whether the item is checked.
 */
package com.ximalaya.qiqi.android.container.mycourse

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.model.info.LevelBean

class LevelListAdapter :
    BaseQuickAdapter<LevelBean, BaseViewHolder>(com.talreto.common.android.lib.R.layout.item_fragment_level) {

    override fun convert(holder: BaseViewHolder, item: LevelBean) {
        val tv = holder.getView<TextView>(com.talreto.common.android.lib.R.id.level)
        tv.text = item.level

        // Checked items use color_FF6565 and all others use color333333; both branches set a
        // colour, so recycled rows never keep a stale one.
        if (item.check) {
            tv.setTextColor(UtilResource.getColor(com.talreto.common.android.lib.R.color.color_FF6565))
        } else {
            tv.setTextColor(UtilResource.getColor(R.color.color333333))
        }
    }
}
