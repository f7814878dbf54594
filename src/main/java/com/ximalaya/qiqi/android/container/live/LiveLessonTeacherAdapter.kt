/*
 * Binds each teacher entry to a row showing the name, an optional title and an avatar loaded with
 * a default placeholder.
 */
package com.ximalaya.qiqi.android.container.live

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.model.info.LiveLessonTeacherBean

class LiveLessonTeacherAdapter : BaseQuickAdapter<LiveLessonTeacherBean, BaseViewHolder>(R.layout.item_live_teacher) {
    override fun convert(holder: BaseViewHolder, item: LiveLessonTeacherBean) {
        holder.setText(R.id.iv_title, item.liveTeacher)
        // The title row is hidden when the title is null, empty or only whitespace, but its text
        // is still set.
        holder.setGone(R.id.tv_sub_title, item.teacherTitle.isNullOrBlank())
        holder.setText(R.id.tv_sub_title, item.teacherTitle)
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.avatar_view),
            item.teacherCoverUrl,
            placeholderRes = R.drawable.ic_default_avatar,
            size = R.drawable.ic_default_avatar
        )
    }
}
