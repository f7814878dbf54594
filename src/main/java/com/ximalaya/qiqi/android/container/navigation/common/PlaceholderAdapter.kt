/*
 * Adds a one-row card that only inflates an image-only layout and binds no data. With Void as the
 * item type, getItem always returns null and convert does nothing, so what the card shows comes
 * from the layout alone. Its view type 120 differs from the 121 and 122 used by the physical books
 * card.
 */
package com.ximalaya.qiqi.android.container.navigation.common

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import app.ui.binding.ImageOnlyBinding
import adapter.AdapterConfig
import adapter.BaseCardAdapter

class PlaceholderAdapter(
    item: RecommendCItem,
    val fragment: Fragment,
    b: AdapterConfig<*>?
) : BaseCardAdapter<Void, BaseViewHolder>(
    fragment.context, item, b
) {
    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        return 120
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ImageOnlyBinding.inflate(LayoutInflater.from(context), parent, false)
        return BaseViewHolder(binding.root)
    }

    override fun getItem(position: Int): Void? {
        return null
    }

    override fun convert(holder: BaseViewHolder?, position: Int, item: Void?) {

    }
}
