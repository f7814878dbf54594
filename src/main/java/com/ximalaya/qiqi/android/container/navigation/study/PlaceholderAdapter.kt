/*
 * A RecyclerView adapter that shows either zero or one unbound item from a fixed placeholder
 * layout. setPlaceholderVisible keeps the item count and the insert or remove notifications in
 * step.
 */
package com.ximalaya.qiqi.android.container.navigation.study

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.qiqi.android.R

class PlaceholderAdapter : RecyclerView.Adapter<PlaceholderAdapter.PlaceholderViewHolder>() {

    private var visible: Boolean = false

    class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceholderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_study_main_placeholder, parent, false)
        return PlaceholderViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlaceholderViewHolder, position: Int) {
        // No binding required for the placeholder.
    }

    override fun getItemCount(): Int {
        return if (visible) 1 else 0
    }

    fun setPlaceholderVisible(visible: Boolean) {
        // Returning early on an unchanged value prevents an insert notification while the item
        // already exists, or a removal when none exists, which would desync RecyclerView's count.
        if (this.visible == visible) {
            return
        }
        this.visible = visible
        if (visible) {
            notifyItemInserted(0)
        } else {
            notifyItemRemoved(0)
        }
    }

}
