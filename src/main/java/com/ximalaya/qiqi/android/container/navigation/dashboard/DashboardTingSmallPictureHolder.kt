/*
 * Shows a horizontal strip of small cover cards inside a row of a larger list. create wraps the
 * row holder, and setup attaches a horizontal layout manager, an edge-padding decoration, the
 * click handler and the nested adapter to the row's RecyclerView. The adapter's updateList stores
 * the image size that the following binds apply, then replaces the data. In base mode a click only
 * sets a StoreManager event; otherwise it opens the item's url and sends a tracking event.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baijiayun.live.ui.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.HomePageCategoryListItemBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.GeneralTrack

/**
 * 小图滑动列表
 */
class DashboardTingSmallPictureHolder private constructor(private val context: Context, private val holder: BaseViewHolder, private val isBaseMode: Boolean) {
    companion object {
        /**
         * The constructor is private, so holders are built here; isBaseMode defaults to false,
         * which selects R.id.list and the jump-and-track click path.
         */
        fun create(context: Context, holder: BaseViewHolder, isBaseMode: Boolean = false): DashboardTingSmallPictureHolder {
            return DashboardTingSmallPictureHolder(context, holder, isBaseMode)
        }
    }

    val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private var adapter = SmallPictureListAdapter()

    /**
     * Returns this so it can be chained after create; each call adds another
     * EdgePaddingItemDecoration to the same RecyclerView.
     */
    fun setup(): DashboardTingSmallPictureHolder {
        // The base mode's row layout names its list rv_home_page, the listening home's list.
        val recyclerView = holder.getView<RecyclerView>(if (isBaseMode) R.id.rv_home_page else R.id.list)

        recyclerView.layoutManager = layoutManager
        recyclerView.addItemDecoration(EdgePaddingItemDecoration())
        // The lambda captures recyclerView so onItemClick can use its context for the jump.
        adapter.setOnItemClickListener { _, _, position: Int ->
            onItemClick(recyclerView, position)
        }

        recyclerView.adapter = adapter
        return this
    }

    private fun onItemClick(recyclerView: RecyclerView, position: Int) {
        // A position outside the current data is ignored.
        if (position >= adapter.data.size) return
        if (isBaseMode) {
            // Base-mode clicks neither open the item nor track it; they only set the shared event
            // to true.
            StoreManager.baseModeClickEvent().setValue(true)
            return
        }

        val item = adapter.getItem(position)
        UtilLog.d("DashboardTingSmallPictureHolder", "-----position:$position,url:${item.url}")
        // The jump needs a FragmentActivity context; tracking below still runs when the context is
        // something else.
        if (recyclerView.context is FragmentActivity) {
            SchemaController.handleJump(recyclerView.context as FragmentActivity, item.url)
        }

        // contentType holds the category title that DashboardTingViewModel.parseHomePageInfo
        // copies onto each item.
        GeneralTrack.trackHomeAlbumClick(item.contentType, item.title, item.id, position)
    }

    class SmallPictureListAdapter :
        BaseQuickAdapter<HomePageCategoryListItemBean, BaseViewHolder>(R.layout.list_item_small_picture) {

        /**
         * Zero keeps the sizes from the item layout; updateList sets it.
         */
        private var imageSize = 0

        override fun convert(holder: BaseViewHolder, item: HomePageCategoryListItemBean) {
            // The item height becomes the image size plus the size_60 dimension; the item width is
            // left unchanged.
            applyItemHeight(holder.itemView)

            holder.getView<ImageView>(R.id.iv).apply {
                applyImageSize(this)

                // 加载图片
                UtilImageCoil.load(this, ImageUrlHelper.toScaledWebpUrl(item.cover), placeholderRes = R.drawable.image_error,
                    error = R.drawable.image_error, radius = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_10).toFloat()
                )
            }

            holder.getView<TextView>(R.id.tv_title).apply { text = item.title }
            holder.getView<TextView>(R.id.tv_subtitle).apply { text = item.subTitle }
        }

        private fun applyImageSize(view: ImageView) {
            // 为0时不调整尺寸
            if (imageSize == 0) return

            view.layoutParams = view.layoutParams.apply {
                width = imageSize
                height = imageSize
            }
        }

        private fun applyItemHeight(view: View) {
            // 为0时不调整尺寸
            if (imageSize == 0) return

            view.layoutParams = view.layoutParams.apply {
                height = imageSize.plus(UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_60))
            }
        }

        /**
         * The size is stored before setList so the rebind uses it; for example, 300 gives a 300 by
         * 300 image in an item 300 plus size_60 tall.
         */
        fun updateList(imageSize: Int, list: ArrayList<HomePageCategoryListItemBean>) {
            this.imageSize = imageSize
            setList(list)
        }
    }
}
