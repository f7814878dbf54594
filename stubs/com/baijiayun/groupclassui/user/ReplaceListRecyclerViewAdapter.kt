// Stand-in for the live SDK's (com.baijiayun) list of users on stage in the full-stage dialog: one
// row (the name) per user; a tap selects the row (selectedUserPosition, -1 for none).
package com.baijiayun.groupclassui.user

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livebase.models.imodels.IUserModel

class ReplaceListRecyclerViewAdapter(
    private var users: List<IUserModel>,
    private val context: Context,
    private val presenter: ReplacePresenter,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectedUserPosition = -1
        private set

    fun notifyCurrentActiveUserChange(users: List<IUserModel>) {
        this.users = users
        if (selectedUserPosition >= users.size) selectedUserPosition = -1
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = users[position].name
        holder.itemView.isSelected = position == selectedUserPosition
        holder.itemView.setOnClickListener {
            selectedUserPosition = position
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = users.size
}
