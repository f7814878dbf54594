/*
 * Binds a multi-type dashboard list in which each row's view type (0 to 5) picks both its layout
 * and how `convert` fills it. Banner, nested-list and album rows keep a helper object on their
 * view, so only the first bind builds it and later binds just push new data. `convert` gets widths
 * for the three picture-list types from `dashboardViewModel`. `onCreateDefViewHolder` gives every
 * inner list of types 2, 3 and 4 one pool per type, so those rows reuse each other's child views.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.DashboardBannerListBean
import com.ximalaya.qiqi.android.model.info.HomePageCategoryInfoBean
import com.ximalaya.qiqi.android.model.info.HomePageTitleBean
import com.ximalaya.qiqi.android.model.info.PageViewItemBaseInfo
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.GeneralTrack
import com.ximalaya.qiqi.android.track.RecommendationTracker

/**
 * The adapter starts with no data (null) and gets its rows later through the base adapter's data
 * methods.
 */
class DashBoardTingAdapter(private val dashboardViewModel: DashboardTingViewModel,private val fragment: Fragment)  : BaseMultiItemQuickAdapter<DataItemEntity, BaseViewHolder>(null) {

    /**
     * Replaced on every type-0 bind, so it points at the banner holder of the most recently bound
     * banner row.
     */
    private var bannerHolder: DashboardBannerHolder? = null
    /**
     * Each pool is shared by all rows of one type, so inner item views scrolled off one row can be
     * reused by another row of that type.
     */
    private val bigPicturePool = RecyclerView.RecycledViewPool()
    private val smallPicturePool = RecyclerView.RecycledViewPool()
    private val customizePool = RecyclerView.RecycledViewPool()

    // View types: 0 banner, 1 title, 2 big picture, 3 small picture, 4 customize, 5 album
    init {
        addItemType(0, R.layout.dashboard_ting_item_banner)
        addItemType(1, R.layout.dashboard_item_ting_title)
        // Types 2, 3 and 4 inflate the same layout; they differ only in the helper that fills the
        // inner list, its pool and the width passed in.
        addItemType(2, R.layout.dashboard_item_ting_small_picture)
        addItemType(3, R.layout.dashboard_item_ting_small_picture)
        addItemType(4, R.layout.dashboard_item_ting_small_picture)
        addItemType(5, R.layout.dashboard_item_ting_album)
    }

    override fun convert(holder: BaseViewHolder, item: DataItemEntity) {
        // The branch is picked by view type, and each branch then casts `dataBean`; if the cast
        // fails, that branch does nothing.
        when (holder.itemViewType) {
            0 -> {
                val bannerBean = item.dataBean
                // The banner holder is built for each new view bound as type 0 and kept on that
                // view, so later binds of the same view only push the new banner list into it.
                bannerHolder = holder.itemView.getTag(R.id.rv_banner_list) as? DashboardBannerHolder
                    ?: DashboardBannerHolder.create(context, holder.itemView, fragment = fragment).setupBannerView()
                        .also { holder.itemView.setTag(R.id.rv_banner_list, it) }
                if (bannerBean is DashboardBannerListBean)
                {
                    // Null entries are dropped; a null `bannerList` passes null to `updateBanner`.
                    bannerHolder?.updateBanner(bannerBean.bannerList?.filterNotNull())
                }
            }
            1 -> {
                // A non-title bean returns early, so the recycled view keeps whatever an earlier
                // bind put in it.
                val title = item.dataBean as? HomePageTitleBean ?:return
                val iconView = holder.itemView.findViewById<ImageView>(R.id.ivAddIcon)
                // A local resource icon wins over the remote one; a null `icon` gives
                // `UtilImageCoil.load` a null URL.
                if (title.iconLocal != null)
                {
                    iconView.setImageResource(title.iconLocal!!)
                }else{
                    UtilImageCoil.load(iconView, title.icon?.let { ImageUrlHelper.toScaledWebpUrl(it) })
                }
                holder.getView<TextView>(R.id.tvTitle).text = title.title
                holder.getView<TextView>(R.id.tvMoreTitle).text = title.moreTitle
                // The label is hidden for a null or empty link, but the click listener below is
                // still attached.
                holder.setGone(R.id.tvMoreTitle, title.moreLink.isNullOrEmpty())
                holder.getView<View>(R.id.tvMoreTitle).setOnClickListener {
                    SchemaController.handleJump(fragment.activity, title.moreLink)
                    // Only an `itemType` of 0 or below, or exactly 17, is tracked on click; any
                    // other value only jumps.
                    if (title.itemType <= 0) {
                        GeneralTrack.trackHomeContentTypeClick(title.title, title.position)
                    } else if (title.itemType == 17) {
                        RecommendationTracker.trackUrlRecommendClick(title.moreLink, title.itemId)
                    }
                }
                // This runs on every bind, so a type-17 title that scrolls back into view is
                // reported again.
                if (title.itemType == 17) {
                    RecommendationTracker.trackUrlRecommendSlip(title.moreLink, title.itemId)
                }
            }
            2 -> {
                (item.dataBean as? HomePageCategoryInfoBean)?.let { categoryInfo ->
                    val adapter = (holder.getView<RecyclerView>(R.id.list).adapter
                        ?: DashboardTingBigPictureHolder.create(context, holder).setupList().run {
                            holder.getView<RecyclerView>(R.id.list).adapter
                        }) as? DashboardTingBigPictureHolder.BigPictureListAdapter
                    // A null category list becomes an empty one, so the row is cleared rather than
                    // left with stale items.
                    adapter?.updateList(dashboardViewModel.itemWidthLarge, categoryInfo.list ?: arrayListOf())
                }
            }
            3 -> {
                (item.dataBean as? HomePageCategoryInfoBean)?.let { categoryInfo ->
                    val adapter = (holder.getView<RecyclerView>(R.id.list).adapter
                        ?: DashboardTingSmallPictureHolder.create(context, holder).setup().run {
                            holder.getView<RecyclerView>(R.id.list).adapter
                        }) as? DashboardTingSmallPictureHolder.SmallPictureListAdapter
                    adapter?.updateList(dashboardViewModel.itemWidthMedium, categoryInfo.list ?: arrayListOf())
                }
            }
            4->{
                (item.dataBean as? HomePageCategoryInfoBean)?.let { categoryInfo ->
                    val adapter = (holder.getView<RecyclerView>(R.id.list).adapter
                        ?: DashboardTingCustomizeHolder.create(context, holder).setupList().run {
                            holder.getView<RecyclerView>(R.id.list).adapter
                        }) as? DashboardTingCustomizeHolder.CustomizeListAdapter
                    adapter?.updateList(dashboardViewModel.itemWidthSmall, categoryInfo.list ?: arrayListOf())
                }
            }
            5 -> {
                (item.dataBean as? PageViewItemBaseInfo)?.let { categoryInfo ->
                    val adapter = (holder.getView<RecyclerView>(R.id.list).adapter
                        ?: DashboardTingAlbumHolder.create(context, categoryInfo, holder).setupAlbums().run {
                            holder.getView<RecyclerView>(R.id.list).adapter
                        }) as? DashboardTingAlbumHolder.TingAlbumListAdapter
                    adapter?.setAlbums(categoryInfo.albumList ?: arrayListOf())
                }
            }

        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The base adapter inflates the layout registered for this view type in `init`.
        val viewHolder = super.onCreateDefViewHolder(parent, viewType)

        // Only types 2 to 4 get a shared pool; album rows (type 5) keep the default pool of their
        // own inner list.
        when (viewType)
        {
            2 ->{
                viewHolder.getView<RecyclerView>(R.id.list).setRecycledViewPool(bigPicturePool)
            }
            3 -> {
                viewHolder.getView<RecyclerView>(R.id.list).setRecycledViewPool(smallPicturePool)
            }
            4->{
                viewHolder.getView<RecyclerView>(R.id.list).setRecycledViewPool(customizePool)
            }
        }
        return viewHolder
    }
}
