// Stand-in for the live SDK UI's (com.baijiayun) room outline list: one row per outline point showing
// its start (m:ss); the selected row is marked selected; a tap reports the row's view and position.
package com.baijiayun.videoplayer.ui.component.roomoutline

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.playback.bean.roomOutline.RoomOutlineBean

class PPTListAdapter(private val context: Context, private val list: List<RoomOutlineBean>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: ((View, Int) -> Unit)? = null
    private var selected = -1

    fun setOnItemClickListener(listener: (View, Int) -> Unit) {
        this.listener = listener
    }

    fun updateSelectedItem(position: Int) {
        val old = selected
        selected = position
        if (old >= 0) notifyItemChanged(old)
        notifyItemChanged(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val seconds = list[position].offsetTimeStampMs / 1000
        (holder.itemView as TextView).text = String.format("%d:%02d", seconds / 60, seconds % 60)
        holder.itemView.isSelected = position == selected
        holder.itemView.setOnClickListener { listener?.invoke(it, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = list.size
}
