/*
 * Fills a page item's view holder with a three-column grid of album covers and titles. After
 * create, setupAlbums sets up the grid with 16dp spacing and a click handler that opens the
 * album's player list and records a recommendation click tagged with the page item's id. The
 * adapter records a recommendation slip event every time it binds an album, so the exposure
 * tracking follows the list's own binding.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.model.info.Album
import com.ximalaya.qiqi.android.model.info.PageViewItemBaseInfo
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.NavigationBarUtil.dpToPx
import com.ximalaya.qiqi.android.track.RecommendationTracker
import com.ximalaya.qiqi.android.view.AlbumTagImageLayout
import com.ximalaya.qiqi.android.view.AlbumTagInfo
import java.util.ArrayList

class DashboardTingAlbumHolder private constructor(
    private val context: Context,
    private val itemInfo: PageViewItemBaseInfo,
    private val holder: BaseViewHolder
) {
    /**
     * The page item is used only to supply itemId to the tracking calls.
     */
    class TingAlbumListAdapter(
        val info: PageViewItemBaseInfo
    ) : BaseQuickAdapter<Album, BaseViewHolder>(R.layout.item_ting_album_resource) {
        /**
         * Tracking runs on every bind, so an album scrolled out of view and back is reported
         * again.
         */
        override fun convert(holder: BaseViewHolder, item: Album) {
            val view = holder.getView<AlbumTagImageLayout>(R.id.album_cover)
            view.setAlbumInfo(
                AlbumTagInfo(
                    cover = ImageUrlHelper.toScaledWebpUrl(item.coverPath),
                    labelType = item.labelType,
                    playTimes = item.playCount
                )
            )
            holder.getView<TextView>(R.id.album_title).text = item.title
            RecommendationTracker.trackAlbumRecommendSlip(
                item.albumId,
                item.title,
                item.payType,
                info.itemId
            )
        }

        fun setAlbums(albums: ArrayList<Album>) {
            this.setList(albums)
        }
    }


    /**
     * Three columns, matching the span count given to the spacing decoration in setupAlbums.
     */
    private val layoutManager = GridLayoutManager(context, 3)
    private val adapter = TingAlbumListAdapter(itemInfo)

    fun setupAlbums(): DashboardTingAlbumHolder {
        val rv = holder.getView<RecyclerView>(R.id.list)
        rv.layoutManager = layoutManager
        // Each call adds another decoration, so setupAlbums has to run once per list to keep the
        // spacing at 16dp.
        rv.addItemDecoration(
            GridSpacingItemDecoration(
                3,
                dpToPx(MainApplication.getInstance(), 16f),
                dpToPx(MainApplication.getInstance(), 16f)
            )
        )
        adapter.setOnItemClickListener { _, _, position ->
            val album = adapter.getItem(position)
            Navigator.toAudioPlayerList(rv.context, album.albumId)
            RecommendationTracker.trackAlbumRecommendClick(
                album.albumId,
                album.title,
                album.payType,
                itemInfo.itemId
            )
        }
        rv.adapter = adapter
        return this
    }

    companion object {
        fun create(
            context: Context,
            pageViewItemInfo: PageViewItemBaseInfo,
            holder: BaseViewHolder
        ): DashboardTingAlbumHolder {
            return DashboardTingAlbumHolder(context, pageViewItemInfo, holder)
        }
    }
}
