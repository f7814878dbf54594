/*
 * Binds one media section of the expand tab: a two-column grid RecyclerView inside the row's view
 * holder, fed by MediaCardListAdapter. Callers get an instance from Factory.create, call bind() to
 * attach the layout manager, spacing and click handling, then pass a section's data to the
 * adapter's setData. The section title stored by setData is used by both the adapter's impression
 * tracking and the holder's click tracking, so both report the title of the last data set.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.dashboard.GridSpacingItemDecoration
import com.ximalaya.qiqi.android.model.info.ExpandModuleDto
import com.ximalaya.qiqi.android.model.info.ExpandModuleItem
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.NavigationBarUtil
import com.ximalaya.qiqi.android.track.ExpandTabTrack

/**
 * 扩展 TAB 页媒体模块 Holder
 * 用于绑定媒体列表的 RecyclerView
 */
class ExpandTabMediaSectionHolder private constructor(
    private val context: Context,
    private val holder: BaseViewHolder
) {
    private val listAdapter = MediaCardListAdapter()
    /**
     * Two spans, the same span count passed to GridSpacingItemDecoration below, so change both
     * together.
     */
    private val layoutManager = GridLayoutManager(context, 2)

    fun bind(): ExpandTabMediaSectionHolder {
        holder.getView<RecyclerView>(R.id.expand_tab_list).apply {
            // Inside apply, a bare layoutManager means the RecyclerView's own property, so the
            // holder's field must be reached through the qualified this.
            layoutManager = this@ExpandTabMediaSectionHolder.layoutManager
            addItemDecoration(
                GridSpacingItemDecoration(
                    2,
                    NavigationBarUtil.dpToPx(MainApplication.context, 12f),
                    NavigationBarUtil.dpToPx(MainApplication.context, 12f)
                )
            )

            // 点击事件：打开卡片链接
            listAdapter.setOnItemClickListener { _, _, position ->
                if (position >= listAdapter.data.size) return@setOnItemClickListener

                // The guard above keeps getItem inside data; for example, a stale position 4
                // against a four-item list returns before indexing past the end.
                val item = listAdapter.getItem(position)
                UtilLog.d(
                    "ExpandTabMediaSectionHolder",
                    "-----点击卡片: ${item.title}, position: $position"
                )

                // 埋点：点击卡片
                ExpandTabTrack.trackExpandAlbumView(
                    type = listAdapter.getSourceTitle(),
                    albumName = item.title,
                    albumId = item.id.toString()
                )

                // Tracking is sent before this check, so a card with no url is still reported as
                // clicked but opens nothing. Navigation also needs the context to be a
                // FragmentActivity.
                item.url?.let { url ->
                    if (context is FragmentActivity) {
                        SchemaController.openUrl(context as FragmentActivity, url)
                    }
                }
            }

            this.adapter = listAdapter
        }
        // Returns itself so create(...).bind() can be chained.
        return this
    }

    companion object Factory {

        fun create(context: Context, holder: BaseViewHolder): ExpandTabMediaSectionHolder {
            return ExpandTabMediaSectionHolder(context, holder)
        }

    }

    /** 媒体卡片适配器 */
    class MediaCardListAdapter : BaseQuickAdapter<ExpandModuleItem, BaseViewHolder>(R.layout.item_expand_tab_media_card) {

        private var title : String? = null

        /**
         * Runs each time a card is bound, including rebinds while scrolling, so the slip event is
         * sent again whenever a card is redrawn. Covers go through ImageUrlHelper and show
         * default_cover while loading, on error, or when cover is null.
         */
        override fun convert(holder: BaseViewHolder, item: ExpandModuleItem) {
            UtilImageCoil.load(
                holder.getView<ImageView>(com.baijiayun.live.ui.R.id.iv),
                item.cover?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                placeholder = R.drawable.default_cover,
                error = R.drawable.default_cover,
                radius = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_10).toFloat()
            )

            // 设置标题
            holder.getView<TextView>(R.id.tv_title).text = item.title

            // 设置描述
            holder.getView<TextView>(R.id.tv_description).text = item.subTitle

            ExpandTabTrack.trackExpandAlbumSlip(
                type = title,
                albumName = item.title,
                albumId = item.id.toString()
            )
        }

        /**
         * Replaces both the list and the section title, so cards bound after this call, and later
         * clicks, report the new title.
         */
        fun setData(data: ExpandModuleDto) {
            title = data.title
            setList(data.list)
            UtilLog.d("ExpandTabMediaSectionHolder", "-----媒体模块数据更新：${data.title}, 共 ${data.list?.size} 项")
        }

        /**
         * Null until setData has been called.
         */
        fun getSourceTitle(): String? {
            return title
        }

    }

}
