/*
 * Looks up the row's title, preface image and video container views once when built, and lets the
 * adapter set the preface image's visibility.
 */
package com.baijiayun.videoplayer.ui.videoplayer.adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.videoplayer.ui.R

class VideoViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    var titleTv: TextView
    var prefaceIv: ImageView
    var videoContainer: FrameLayout

    init {
        titleTv = itemView.findViewById(R.id.title_tv)
        prefaceIv = itemView.findViewById(R.id.preface_iv)
        videoContainer = itemView.findViewById(R.id.video_container)
    }

    /**
     * Only the preface image changes; the video container is left as it is.
     */
    fun setCoverVisibility(visibility: Int) {
        prefaceIv.visibility = visibility
    }
}
