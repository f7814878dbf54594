/*
 * Supplies a RecyclerView with video entries: setNewData replaces the backing list,
 * onCreateViewHolder inflates each row, and onBindViewHolder fills its title and loads its preface
 * image through Glide. Attach and detach callbacks show or hide that image as rows enter or leave
 * the window.
 */
package com.baijiayun.videoplayer.ui.videoplayer.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.bean.VideoInfoModel

class VideoAdapter : RecyclerView.Adapter<VideoViewHolder>() {

    /**
     * Owned by the adapter; setNewData copies entries in, so later edits to the caller's list stay
     * unseen until the next call.
     */
    private val videoModelList = arrayListOf<VideoInfoModel>()

    override fun getItemCount(): Int {
        return videoModelList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setNewData(data: ArrayList<VideoInfoModel>) {
        videoModelList.clear()
        videoModelList.addAll(data)
        // The whole list is swapped without diffing, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val model = videoModelList[position]
        holder.titleTv.text = model.title
        Glide.with(holder.itemView.context).load(model.prefaceUrl).into(holder.prefaceIv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bjy_pb_item_video, parent, false)
        return VideoViewHolder(view)
    }

    override fun onViewAttachedToWindow(holder: VideoViewHolder) {
        super.onViewAttachedToWindow(holder)
        holder.setCoverVisibility(View.VISIBLE)
    }

    override fun onViewDetachedFromWindow(holder: VideoViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.setCoverVisibility(View.GONE)
    }
}
