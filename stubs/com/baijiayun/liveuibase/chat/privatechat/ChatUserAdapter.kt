// Stand-in for the live SDK UI's (com.baijiayun) chat user list: one row (the name) per user of the
// presenter; a tap reports the row's view, user and position.
package com.baijiayun.liveuibase.chat.privatechat

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.livebase.models.imodels.IUserModel

class ChatUserAdapter(private val context: Context?, private val presenter: ChatUsersPresenter) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: ((View, IUserModel, Int) -> Unit)? = null

    fun setItemClickListener(listener: (View, IUserModel, Int) -> Unit) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(TextView(context ?: parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val user = presenter.users[position]
        (holder.itemView as TextView).text = user.name
        holder.itemView.setOnClickListener { listener?.invoke(it, user, holder.bindingAdapterPosition) }
    }

    override fun getItemCount() = presenter.users.size
}
