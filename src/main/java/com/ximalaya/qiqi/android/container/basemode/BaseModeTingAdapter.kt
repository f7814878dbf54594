/*
 * Binds the home list rows built by BaseModeTingViewModel: type 0 is a banner, 1 a category title,
 * and 2, 3 and 4 are horizontal lists of big, small or customized pictures. Each row reads its
 * data from DataItemEntity._dataBean and binds only when that bean has the expected type. List
 * rows create their inner adapter on first bind and afterwards only push the view model's card
 * width and the category items into it. Inner lists of one type share a RecycledViewPool, attached
 * when the row holder is created.
 */
package com.ximalaya.qiqi.android.container.basemode

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.container.navigation.dashboard.DashboardBannerHolder
import com.ximalaya.qiqi.android.container.navigation.dashboard.DashboardTingBigPictureHolder
import com.ximalaya.qiqi.android.container.navigation.dashboard.DashboardTingCustomizeHolder
import com.ximalaya.qiqi.android.container.navigation.dashboard.DashboardTingSmallPictureHolder
import com.ximalaya.qiqi.android.model.info.DashboardBannerListBean
import com.ximalaya.qiqi.android.model.info.HomePageCategoryInfoBean
import com.ximalaya.qiqi.android.tool.ImageUrlHelper

 /**
  * The base adapter starts with a null data list, so rows are supplied later by the caller.
  */
 class BaseModeTingAdapter(
    private val dashboardViewModel: BaseModeTingViewModel,
    private val fragment: Fragment
) : BaseMultiItemQuickAdapter<DataItemEntity, BaseViewHolder>(null) {

    companion object

    /**
     * Created from the first banner row bound. Later banner binds update this same holder while
     * they come from the same item view; a different item view gets a new holder.
     */
    private var bannerHolder: DashboardBannerHolder? = null
    /**
     * The item view that bannerHolder was created for, compared by identity to notice when the
     * banner row is bound to a different view.
     */
    private var bannerItemView: View? = null

    /**
     * One pool per list type lets inner card views that leave one row be reused by another row of
     * the same type, while each type keeps its cards apart because they come from different holder
     * classes.
     */
    private val bigPictureRecycledPool = RecyclerView.RecycledViewPool()//大图
    private val smallPictureRecycledPool = RecyclerView.RecycledViewPool()//小图
    private val customizeRecycledPool = RecyclerView.RecycledViewPool()//定制

    /**
     * These ids must match the types the view model writes into DataItemEntity. Types 2 to 4
     * inflate the same recycler layout and differ only in the inner adapter set up in convert.
     */
    init {
        addItemType(0, R.layout.dashboard_item_tv_home_page_banner)
        addItemType(1, R.layout.dashboard_item_tv_home_page_title)
        addItemType(2, R.layout.dashboard_item_tv_home_page_recycle)
        addItemType(3, R.layout.dashboard_item_tv_home_page_recycle)
        addItemType(4, R.layout.dashboard_item_tv_home_page_recycle)
        // Taps on the sub-title go to the adapter's child-click listener instead of the row click.
        addChildClickViewIds(R.id.tv_home_page_sub_title)
    }

    override fun convert(holder: BaseViewHolder, item: DataItemEntity) {
        when (holder.itemViewType) {
            0 -> {
                val data = item._dataBean
                // A new holder is built when none exists or when this bind uses another item view
                // than the cached one, so the holder always wraps the view on screen. Rebinding
                // the same view only updates the banners.
                if (bannerHolder == null || bannerItemView !== holder.itemView) {
                    bannerItemView = holder.itemView
                    bannerHolder = DashboardBannerHolder.create(
                        context,
                        holder.itemView,
                        fragment,
                        true
                    )
                        .setupBannerView()
                }
                if (data is DashboardBannerListBean) {
                    // Null entries are dropped, and a null bannerList is passed on as null.
                    bannerHolder?.updateBanner(data.bannerList?.filterNotNull())
                }
            }
            1 -> {
                val data = item._dataBean
                if (data is HomePageCategoryInfoBean) {
                    val icon = holder.itemView.findViewById<ImageView>(R.id.iv_home_page_icon)
                    // A null icon URL is passed on as null; otherwise ImageUrlHelper converts it
                    // before loading.
                    UtilImageCoil.load(icon, data.categoryIcon?.let { url ->
                        ImageUrlHelper.toScaledWebpUrl(url)
                    })
                    holder.getView<TextView>(R.id.tv_home_page_title).text = data.categoryTitle
                    holder.getView<TextView>(R.id.tv_home_page_sub_title).text =
                        data.categorySubTitle
                    // Hidden when the sub-title is null or empty, which also removes its click
                    // target.
                    holder.setGone(
                        R.id.tv_home_page_sub_title,
                        data.categorySubTitle.isNullOrEmpty()
                    )
                }
            }
            2 -> {
                val data = item._dataBean
                if (data is HomePageCategoryInfoBean) {
                    var bigPictureAdapter =
                        holder.getView<RecyclerView>(R.id.rv_home_page).adapter
                    // A recycled row keeps its inner adapter, so setup runs only on the first
                    // bind, and the adapter is read again after setup to pick up the one it
                    // attached. If the RecyclerView holds some other adapter type, the cast yields
                    // null and the row is left as it was. A null list is sent as an empty one.
                    if (bigPictureAdapter == null) {
                        DashboardTingBigPictureHolder.create(context, holder, true)
                            .setupList()
                        bigPictureAdapter =
                            holder.getView<RecyclerView>(R.id.rv_home_page).adapter
                    }
                    (bigPictureAdapter as? DashboardTingBigPictureHolder.BigPictureListAdapter)?.updateList(
                        dashboardViewModel.bigPictureWidth,
                        data.list ?: arrayListOf()
                    )
                }
            }
            3 -> {
                val data = item._dataBean
                if (data is HomePageCategoryInfoBean) {
                    var smallPictureAdapter =
                        holder.getView<RecyclerView>(R.id.rv_home_page).adapter
                    // Same lazy setup as the big-picture row, using the small-picture holder and
                    // its list adapter.
                    if (smallPictureAdapter == null) {
                        DashboardTingSmallPictureHolder.create(context, holder, true)
                            .setup()
                        smallPictureAdapter =
                            holder.getView<RecyclerView>(R.id.rv_home_page).adapter
                    }
                    (smallPictureAdapter as? DashboardTingSmallPictureHolder.SmallPictureListAdapter)?.updateList(
                        dashboardViewModel.smallPictureWidth,
                        data.list ?: arrayListOf()
                    )
                }
            }

            4 -> {
                val data = item._dataBean
                if (data is HomePageCategoryInfoBean) {
                    var customizePictureAdapter =
                        holder.getView<RecyclerView>(R.id.rv_home_page).adapter
                    // Same lazy setup again, with the customize holder and its list adapter.
                    if (customizePictureAdapter == null) {
                        DashboardTingCustomizeHolder.create(context, holder, true).setupList()
                        customizePictureAdapter =
                            holder.getView<RecyclerView>(R.id.rv_home_page).adapter
                    }
                    (customizePictureAdapter as? DashboardTingCustomizeHolder.CustomizeListAdapter)?.updateList(
                        dashboardViewModel.customizeWidth,
                        data.list ?: arrayListOf()
                    )
                }
            }
        }
    }

    /**
     * Runs once for each new row holder, before its first bind, so every inner RecyclerView of
     * types 2 to 4 is given its type's shared pool exactly once. Other types have no inner list.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateDefViewHolder(parent, viewType)
        when (viewType) {
            2 -> {//大图
                holder.getView<RecyclerView>(R.id.rv_home_page)
                    .setRecycledViewPool(bigPictureRecycledPool)
            }

            3 -> {//小图
                holder.getView<RecyclerView>(R.id.rv_home_page)
                    .setRecycledViewPool(smallPictureRecycledPool)
            }

            4 -> {//定制
                holder.getView<RecyclerView>(R.id.rv_home_page)
                    .setRecycledViewPool(customizeRecycledPool)
            }
        }

        return holder
    }

}
