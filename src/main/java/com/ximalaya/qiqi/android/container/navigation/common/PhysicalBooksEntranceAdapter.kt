/*
 * Shows the physical books entrance as a single card whose layout depends on whether the user has
 * equity. getItemViewType and convert both branch on hasEquity being true, so the layout inflated
 * in onCreateViewHolder is always the one the chosen bind method expects. With equity, the card
 * shows the book name and cover and opens the book's jumpUrl, and it may show a tip icon that
 * leads to the study page. Without equity, the whole card is an image that leads to the study
 * page. Each click passes a fast-click guard before navigating and tracking.
 */
package com.ximalaya.qiqi.android.container.navigation.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilFastClick
import com.talreto.common.android.lib.util.UtilImageCoil
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.study.VisibilityCallback
import com.ximalaya.qiqi.android.model.info.PhysicalBooksEntranceDTO
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.track.GeneralTrack
import app.ui.binding.CardInfoBinding
import adapter.AdapterConfig
import adapter.BaseCardAdapter

class PhysicalBooksEntranceAdapter(
    val source: String?,
    val item: RecommendCItem,
    val fragment: Fragment,
    b: AdapterConfig<*>?,
) : BaseCardAdapter<PhysicalBooksEntranceDTO, BaseViewHolder>(
    fragment.context, item, b
) {
    /**
     * Exactly one card, even when physicalBooksEntranceDto is null, in which case convert binds
     * nothing.
     */
    override fun getItemCount(): Int {
        return 1
    }

    override fun getItemViewType(position: Int): Int {
        val dto = this.getItem(position)
        // A null dto or a null hasEquity falls to 122, the no-equity layout.
        if (dto?.hasEquity == true) {
            return 121
        } else {
            return 122
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == 121) {
            val binding = CardInfoBinding.inflate(LayoutInflater.from(context), parent, false)
            binding.root as View
        } else {
            val binding =
                LayoutInflater.from(context).inflate(R.layout.card_physical_books, parent, false)
            binding
        }
        return BaseViewHolder(view)
    }

    /**
     * Position is ignored, because the only item is the entrance dto of this entry.
     */
    override fun getItem(position: Int): PhysicalBooksEntranceDTO? {
        return this.item.physicalBooksEntranceDto
    }

    override fun convert(holder: BaseViewHolder?, position: Int, item: PhysicalBooksEntranceDTO?) {
        if (holder == null) return
        if (item == null) return
        if (item.hasEquity == true) {
            bindEquity(holder, item)
        } else {
            bindNoEquity(holder, item)
        }
    }

    fun bindNoEquity(holder: BaseViewHolder, item: PhysicalBooksEntranceDTO) {
        // A blank URL skips loading and leaves the layout's own image, while a failed load shows
        // the default book placeholder.
        if (!item.noEquityPictureUrl.isNullOrBlank()) {
            UtilImageCoil.load(
                holder.getView<ImageView>(R.id.action_iv), item.noEquityPictureUrl,
                error = R.drawable.placeholder_book_default
            )
        }
        holder.itemView.setOnClickListener { view -> onHasEquityClick(this, view) }
    }

    /**
     * Tells the fragment, when it implements VisibilityCallback, that visibility changed to true,
     * and then opens the study page.
     */
    private fun onHasEquityClick(adapter: PhysicalBooksEntranceAdapter, view: View) {
        (adapter.fragment as? VisibilityCallback)?.onVisibilityChanged(true)
        adapter.openStudyPage()
    }

    fun openStudyPage() {
        // Returns before navigating or tracking when the click comes too soon after a previous
        // one.
        if (UtilFastClick.isFastClick()) return
        Navigator.toStudyPage(fragment.activity)
        GeneralTrack.trackClassPlanPageView()
    }

    fun bindEquity(holder: BaseViewHolder, item: PhysicalBooksEntranceDTO) {
        holder.setText(R.id.description_tv, item.name ?: "")
        if (!item.coverUrl.isNullOrBlank()) {
            UtilImageCoil.load(holder.getView<ImageView>(R.id.iv_logo_container), item.coverUrl)
        }
        holder.getView<View>(R.id.desc_container).setOnClickListener {
            onBookClick(this, item)
        }
        // Only an explicit false shows the tip icon, while true or null hides it. Both branches
        // set its visibility, so a rebound view shows the current state.
        if (item.hasAllLevelEquity == false) {
            holder.setGone(R.id.iv_not_enough_rights, false)
            val ivTips = holder.getView<View>(R.id.iv_not_enough_rights)
            ivTips.setOnClickListener { view -> onNoEquityClick(this, view) }
        } else {
            holder.setGone(R.id.iv_not_enough_rights, true)
        }
    }

    private fun onBookClick(adapter: PhysicalBooksEntranceAdapter, dto: PhysicalBooksEntranceDTO) {
        if (UtilFastClick.isFastClick()) return
        SchemaController.open(adapter.fragment.activity, dto.jumpUrl)
        GeneralTrack.trackClassPlanEntryView()
    }

    /**
     * Opens the study page without the VisibilityCallback notice that onHasEquityClick sends.
     */
    private fun onNoEquityClick(adapter: PhysicalBooksEntranceAdapter, view: View) {
        adapter.openStudyPage()
    }
}
