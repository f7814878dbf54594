/*
 * Shows a scrollable list of key frames, each with a time label, a description and a rounded
 * thumbnail, and highlights the row for the current playback time. setData converts each "h:m:s"
 * time to seconds and records it in map, in list order, along with the highlighted row. update
 * then takes a playback offset in seconds, finds the last frame whose time has been reached,
 * rebinds the old and new rows, and scrolls to the new one. A recycler is scrolled only after
 * bindRecycler has been called. Descriptions longer than two lines are shortened and can be
 * expanded by clicking them.
 */
package com.baijiayun.videoplayer.ui.widget.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.drawable.StateListDrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.glide.Glide
import com.baijiayun.glide.load.resource.bitmap.RoundedCorners
import com.baijiayun.glide.request.RequestOptions
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameBean
import com.baijiayun.videoplayer.bean.keyframe.KeyFrameModel.KeyFrameInfo
import com.baijiayun.videoplayer.ui.R
import com.baijiayun.videoplayer.ui.databinding.BjyPbPlayerItemKeyFrameBinding

class KeyFrameAdapter(
    private val context: Context,
    private var currentOffset: Int,
    private val action: ((bean: KeyFrameInfo) -> Unit)? = null,
) : BaseAdapter<KeyFrameAdapter.KeyFrameViewHolder>() {

    /**
     * Maps a frame time in seconds to its list index, iterated in insertion order. If two frames
     * have the same second, the later index replaces the earlier one, but the key keeps its first
     * place in the order.
     */
    private val map = LinkedHashMap<Int, Int>()
    /**
     * The highlighted row index, or -1 when no frame time has been reached yet.
     */
    private var lastPosition = -1

    private var recycler: RecyclerView? = null

    /**
     * Also moves lastPosition to the last index whose seconds are at or below currentOffset. For
     * example, times 10, 60 and 120 with an offset of 75 select index 1.
     */
    private fun convertOffset2PositionMap() {
        map.clear()
        list.forEachIndexed { index, keyFrameBean ->
            keyFrameBean as KeyFrameInfo
            val seconds = timeToSecond(keyFrameBean.timeOffset)
            map[seconds] = index
            if (seconds <= currentOffset) {
                lastPosition = index
            }
        }
    }

    /**
     * Walks the keys in list order and stops at the first one past currentOffset, so the result is
     * correct only when the list is sorted by ascending time. It returns -1 for an empty map or
     * when the first key is already past the offset.
     */
    private fun findRangePosition(): Int {
        var temp = -1
        for (int in map.keys) {
            if (int > currentOffset) break
            temp = map[int]!!
        }
        return temp
    }

    /**
     * Expects exactly three colon-separated integer fields. For example, "01:02:03" gives 3723.
     * Fewer fields throw IndexOutOfBoundsException, and a non-numeric field throws
     * NumberFormatException.
     */
    private fun timeToSecond(time: String): Int {
        val t = time.split(":")
        return t[0].toInt() * 3600 + t[1].toInt() * 60 + t[2].toInt()
    }

    private var firstLineCount = 6

    override fun getItemCount(): Int = list.size

    /**
     * The map has to be rebuilt before the notify call, so that the rebind reads the new
     * highlighted row.
     */
    override fun setData(list: List<KeyFrameBean>) {
        this.list = list
        convertOffset2PositionMap()
        notifyDataSetChanged()
    }

    override fun update(currentOffset: Int) {
        this.currentOffset = currentOffset
        val rangePosition = findRangePosition()
        // Both rows are notified so that the old row loses the selected background and the new row
        // gains it.
        if (rangePosition != lastPosition) {
            notifyItemChanged(lastPosition)
            lastPosition = rangePosition
            notifyItemChanged(rangePosition)
            recycler?.layoutManager?.scrollToPosition(lastPosition)
        }
    }

    override fun onBindViewHolder(holder: KeyFrameViewHolder, position: Int) {
        val bean = list[position]
        bean as KeyFrameInfo
        val binding = holder.binding
        // Turns on the selected drawable set up in KeyFrameViewHolder.
        binding.root.isSelected = lastPosition == position
        binding.keyframeTimeTv.text = bean.timeOffset
        binding.keyFrameNameTv.text = bean.description
        val keyFrameNameTv = binding.keyFrameNameTv
        // Posted so that the text view's layout has been measured before lines are counted. Until
        // then the layout is null and nothing changes.
        binding.keyFrameNameTv.post {
            val layout = keyFrameNameTv.layout
            if (null != layout) {
                if (layout.lineCount > 2) {
                    val lineStart = layout.getLineStart(0)
                    // This field is shared by all rows and rewritten by each post, so each row
                    // keeps its own collapsed length for later clicks.
                    firstLineCount = layout.getLineEnd(0) - lineStart
                    if (firstLineCount > bean.description.length) {
                        firstLineCount = bean.description.length
                    }
                    // Keeps about two first-line widths of text, minus one character, capped at
                    // the description length. For example, a 20-character first line keeps 39
                    // characters.
                    val collapsedLength = (firstLineCount * 2 - 1).coerceAtMost(bean.description.length)
                    keyFrameNameTv.text =
                        bean.description.substring(0, collapsedLength)
                    binding.openName.visibility = View.VISIBLE
                    binding.openName.rotation = -90f
                    binding.openName.isSelected = false
                    // openName.isSelected tracks whether the row is expanded, and the arrow turns
                    // to 90 when expanded and -90 when collapsed.
                    keyFrameNameTv.setOnClickListener {
                        if (binding.openName.isSelected) {
                            binding.keyFrameNameTv.text =
                                bean.description.substring(0, collapsedLength)

                            binding.openName.rotation = -90f
                            binding.openName.isSelected = false
                        } else {
                            binding.keyFrameNameTv.text =
                                bean.description.substring(0, bean.description.length)

                            binding.openName.rotation = 90f
                            binding.openName.isSelected = true
                        }
                    }
                } else {
                    keyFrameNameTv.setOnClickListener(null)
                    keyFrameNameTv.isClickable = false
                    binding.openName.visibility = View.GONE
                }
            }
        }
        // Loads the thumbnail with 4dp rounded corners, matching the row background radius.
        Glide.with(context).load(bean.imageUrl)
            .apply(RequestOptions.bitmapTransform(RoundedCorners(getDp(4)))).into(binding.keyFrameImageIv)
        // Passes the bound bean to the optional callback. With a null action, clicks do nothing.
        binding.root.setOnClickListener {
            action?.invoke(bean)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeyFrameViewHolder {
        return KeyFrameViewHolder(
            BjyPbPlayerItemKeyFrameBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.bjy_pb_player_item_key_frame, parent, false)
            )
        )
    }

    /**
     * Builds the row background once per holder: one drawable for the normal state and one for the
     * selected state, both with 4dp corners.
     */
    class KeyFrameViewHolder(val binding: BjyPbPlayerItemKeyFrameBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.background = StateListDrawableBuilder()
                .normal(
                    DrawableBuilder()
                        .solidColor(Color.parseColor("#1AC7D0E6"))
                        .cornerRadius(getDp(4))
                        .build()
                )
                .selected(
                    DrawableBuilder()
                        .solidColor(Color.parseColor("#FF1E5EFF"))
                        .cornerRadius(getDp(4))
                        .build()
                )
                .build()
        }

    }

    /**
     * Holds the RecyclerView that update scrolls. Until this is called, update only rebinds rows.
     */
    fun bindRecycler(recyclerView: RecyclerView) {
        this.recycler = recyclerView
    }

}
