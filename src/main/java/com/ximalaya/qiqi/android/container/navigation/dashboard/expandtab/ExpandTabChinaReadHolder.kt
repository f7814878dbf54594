/*
 * Shows a three-column grid of album covers and titles inside a host BaseViewHolder, and opens an
 * album's audio player list when one is tapped. The owner calls create, then initRecycler once to
 * attach the grid layout, spacing decoration, click handler and adapter. Items come from the
 * adapter's list, which updateData replaces with a ChinaReadDto's albums. Binding and clicking
 * each send a recommendation tracking event with an empty component id.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.dashboard.GridSpacingItemDecoration
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.model.info.ChinaReadDto
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.NavigationBarUtil
import com.ximalaya.qiqi.android.track.RecommendationTracker
import com.ximalaya.qiqi.android.view.AlbumTagImageLayout
import com.ximalaya.qiqi.android.view.AlbumTagInfo

class ExpandTabChinaReadHolder private constructor(
    private val context: Context,
    private val holder: BaseViewHolder
) {
    /**
     * The span count of 3 must match the 3 given to GridSpacingItemDecoration in initRecycler.
     */
    private val layoutManager: GridLayoutManager = GridLayoutManager(context, 3)
    private val adapter = ChinaReadListAdapter()

    fun initRecycler(): ExpandTabChinaReadHolder {
        val rvChinaRead: RecyclerView = holder.getView(R.id.expand_tab_list)
        rvChinaRead.layoutManager = layoutManager
        // addItemDecoration adds another decoration on every call, so initRecycler is meant to run
        // once per holder; both spacing values are 16 dp converted with the application instance.
        rvChinaRead.addItemDecoration(GridSpacingItemDecoration(3,
            NavigationBarUtil.dpToPx(MainApplication.getInstance(), 16f),
            NavigationBarUtil.dpToPx(MainApplication.getInstance(), 16f))
        )

        adapter.setOnItemClickListener { _, _, position ->
            if (position >= adapter.data.size) {
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position)
            // Albums with a non-positive albumId are ignored: no tracking and no navigation.
            if (item.albumId > 0) {
                val albumId = item.albumId
                UtilLog.d(TAG, "-----点击中文阅读专辑: ${item.title}, albumId: $albumId")
                // The album name falls back from title to customizedTitle, then to an empty
                // string.
                RecommendationTracker.trackAlbumRecommendClick(
                    albumId = albumId,
                    albumName = item.title ?: item.customizedTitle ?: "",
                    paymentType = item.payType,
                    componentId = "",
                )
                // Navigation uses the RecyclerView's context, not the context field of this
                // holder.
                Navigator.toAudioPlayerList(rvChinaRead.context, albumId)
            }
        }
        rvChinaRead.adapter = adapter

        return this
    }

    class ChinaReadListAdapter : BaseQuickAdapter<Album, BaseViewHolder>(R.layout.item_expand_tab_popular_science) {
        override fun convert(holder: BaseViewHolder, item: Album) {
            val albumCover = holder.getView<AlbumTagImageLayout>(R.id.img_item)
            // A missing coverPath becomes an empty cover string rather than null.
            val picUrl = item.coverPath?.let { ImageUrlHelper.toScaledWebpUrl(it) } ?: ""
            albumCover.setAlbumInfo(
                AlbumTagInfo(
                    cover = picUrl,
                    playTimes = item.playCount,
                    labelType = item.labelType
                )
            )

            // Logged on every bind, so an album scrolled back into view is reported again.
            RecommendationTracker.trackAlbumRecommendSlip(
                albumId = item.albumId,
                albumName = item.title ?: item.customizedTitle ?: "",
                paymentType = item.payType,
                componentId = ""
            )

            val title = holder.getView<TextView>(R.id.tv_item_title)
            // Falls back to customizedTitle; if both are null the TextView gets null text and
            // shows empty.
            title.text = item.title ?: item.customizedTitle
        }

        @Suppress("SpellCheckingInspection")
        fun updateData(info: ChinaReadDto) {
            // setList replaces every item; a null list leaves the grid empty.
            this.setList(info.list)
            UtilLog.d(TAG, "-----中文阅读数据更新：${info.title}, 共 ${info.list?.size} 个专辑")
        }
    }

    companion object Factory {
        private const val TAG = "ExpandTabChinaReadHolder"

        fun create(
            context: Context,
            holder: BaseViewHolder
        ): ExpandTabChinaReadHolder {
            return ExpandTabChinaReadHolder(context, holder)
        }
    }
}
