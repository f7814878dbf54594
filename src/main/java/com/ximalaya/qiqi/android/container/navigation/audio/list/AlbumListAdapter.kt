/*
 * Binds album entries into list rows with a title, short name and tagged cover, and supports
 * load-more paging; each bind also reports an exposure event once the row is actually on screen.
 */
package com.ximalaya.qiqi.android.container.navigation.audio.list

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.AlbumSimple
import com.ximalaya.qiqi.android.track.RecommendationTracker
import com.ximalaya.qiqi.android.view.AlbumTagImageLayout
import com.ximalaya.qiqi.android.view.AlbumTagInfo

class AlbumListAdapter : BaseQuickAdapter<AlbumSimple, BaseViewHolder>(R.layout.layout_item_audio_album), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: AlbumSimple) {
        holder.setText(R.id.title, item.title)
        holder.setText(R.id.short_name, item.shortName)
        val albumTagImage = holder.getView<AlbumTagImageLayout>(R.id.album_tag_image)
        albumTagImage.setAlbumInfo(
            AlbumTagInfo(
                item.coverPath,
                playTimes = item.playCount,
                labelType = item.labelType,
            )
        )
        // Posting defers the check until after layout, so isShown reflects the row's real
        // visibility; since convert runs on every bind, a row scrolled back into view is reported
        // again.
        albumTagImage.post {
            if (albumTagImage.isShown) {
                trackAlbumItem(item)
            }
        }
    }

    private fun trackAlbumItem(item: AlbumSimple) {
        RecommendationTracker.trackAlbumDetailSlip(
            albumId = "${item.albumId}",
            albumName = item.title,
            paymentType = item.labelType,
        )
    }
}
