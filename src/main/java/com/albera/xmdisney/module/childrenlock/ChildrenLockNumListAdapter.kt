/*
 * Backs the numeric keypad of the children's lock dialog. One text key is created per item in
 * dataList, and each key's label and click value come from its adapter position.
 */
package com.albera.xmdisney.module.childrenlock

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.ting.kid.cocos.IdRes2
import com.ximalaya.ting.kid.cocos.LayoutIds

class ChildrenLockNumListAdapter(private val dataList: List<Int?>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A null list gives zero keys.
     */
    override fun getItemCount() = dataList?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is NumKeyboardVH -> {
                // The position is used as both the label and the value passed to onItemClick, so
                // the item data itself is never read.
                holder.numTv.text = "$position"
                holder.itemView.setOnClickListener {
                    // The listener is read at click time, so one set after binding still receives
                    // taps; with none set, taps do nothing.
                    listener?.onItemClick(position, position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return NumKeyboardVH(
            LayoutInflater.from(parent.context)
                .inflate(LayoutIds.recycler_item_children_lock_num, parent, false)
        )
    }

    class NumKeyboardVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var numTv: TextView = itemView.findViewById(IdRes2.numTv)
    }

    private var listener: OnItemClickListener? = null
    interface OnItemClickListener {
        fun onItemClick(value: Int, position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }
}
