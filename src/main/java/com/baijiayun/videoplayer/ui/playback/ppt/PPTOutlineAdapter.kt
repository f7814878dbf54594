/*
 * Lists the text entries of a TripartiteScreen as selectable rows, optionally with a page
 * thumbnail, and reports the time of a tapped entry. The checked row is tracked twice: in each
 * entry's isChecked flag, which onBindViewHolder renders, and in index, which the click handler
 * and setChecked use to clear the old row. Both paths flip the flags, notify the two changed rows
 * and move index together, so the flags and index stay in step.
 */
package com.baijiayun.videoplayer.ui.playback.ppt

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.kt.dp
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.baijiayun.videoplayer.bean.TripartiteScreen
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.utils.findIndexWithTimes

class PPTOutlineAdapter(private val hasImg: Boolean = false) : RecyclerView.Adapter<PPTOutlineAdapter.PPTOutlineViewHolder>() {
    private var tripartiteScreen: TripartiteScreen? = null
    private var listener: ((Int) -> Unit)? = null
    /**
     * Position of the row currently checked; starts at the first row.
     */
    private var index = 0

    inner class PPTOutlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentTv: TextView
        val playStatusIv: ImageView
        val playContentIv: ImageView

        init {
            contentTv = itemView.findViewById(R.id.content_tv)
            playStatusIv = itemView.findViewById(R.id.play_status_iv)
            playContentIv = itemView.findViewById(R.id.play_content_iv)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PPTOutlineViewHolder {
        return PPTOutlineViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.bjy_pb_item_outline_triple, parent, false))
    }

    /**
     * The click lambda captures this bound position, which is why the lint warning is suppressed.
     */
    override fun onBindViewHolder(holder: PPTOutlineViewHolder, @SuppressLint("RecyclerView") position: Int) {
        tripartiteScreen?.run {
            val item = tripartiteScreen!!.txt.content[position]
            // An entry without outline text falls back to a page title formatted with its page
            // number.
            holder.contentTv.text = if (TextUtils.isEmpty(item.outline)) holder.itemView.context.getString(R.string.bjy_player_video_ppt_page_title, item.page) else item.outline
            if (hasImg) {
                holder.playContentIv.visibility = View.VISIBLE
                // The thumbnail path is baseUrl and a slash, then fid, sn and page joined by
                // underscores, with a .png suffix.
                val url = ppt.url.baseUrl + "/" + ppt.fid + "_" + ppt.sn + "_" + item.page + ".png"
                Glide.with(holder.itemView.context)
                        .load(url)
                        .apply(RequestOptions.bitmapTransform(RoundedCorners(4.dp)))
                        .into(holder.playContentIv)
            }
            holder.itemView.isSelected = item.isChecked
            holder.contentTv.isSelected = item.isChecked
            holder.playStatusIv.isSelected = item.isChecked

            holder.itemView.setOnClickListener {
                // Tapping the row that is already checked does nothing, so no repeat seek is sent.
                if (index != position) {
                    txt.content[index].isChecked = false
                    item.isChecked = true
                    notifyItemChanged(index)
                    notifyItemChanged(position)
                    index = position
                    listener?.invoke(item.time)
                }
            }
        }

    }

    override fun getItemCount(): Int {
        return tripartiteScreen?.txt?.content?.size ?: 0
    }

    fun setChecked(time: Int) {
        tripartiteScreen?.txt?.content?.run {
            // Returns early on an empty list so content[index] is never read.
            if (this.isEmpty()) return
            val postion = this.findIndexWithTimes(time)
            if (postion != index) {
                tripartiteScreen!!.txt.content[index].isChecked = false
                tripartiteScreen!!.txt.content[postion].isChecked = true
                notifyItemChanged(index)
                notifyItemChanged(postion)
                index = postion
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(tripartiteScreen: TripartiteScreen) {
        this.tripartiteScreen = tripartiteScreen
        // The first row is only pre-checked while index is still 0, which matches index's starting
        // value.
        if (index == 0 && !tripartiteScreen.txt.content.isEmpty()) {
            tripartiteScreen.txt.content[0].isChecked = true
        }
        notifyDataSetChanged()
    }

    fun setListener(function: ((Int) -> Unit)?) {
        this.listener = function
    }

}
