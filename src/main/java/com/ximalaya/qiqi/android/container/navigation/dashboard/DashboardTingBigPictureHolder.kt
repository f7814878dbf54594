/*
 * Builds a horizontal row of square cover cards inside a host list row and routes taps on them.
 * The outer holder owns one horizontal LinearLayoutManager and one BigPictureListAdapter.
 * setupList finds the inner RecyclerView in the host view, attaches both, and installs the click
 * handler. Callers then pass a pixel width and the items to adapter.updateList, which stores the
 * width before handing the list over, so every card bound after that is sized from it. A tap
 * either posts the base-mode event, or opens the item's url and records the click.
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
import java.util.ArrayList

class DashboardTingBigPictureHolder private constructor(
    private val context: Context,
    private val holder: BaseViewHolder,
    private val baseMode: Boolean,
) {
    /**
     * Each instance keeps its own manager, because a RecyclerView needs one of its own and this
     * one is attached to the list found in setupList.
     */
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    var adapter: BigPictureListAdapter = BigPictureListAdapter()

    class BigPictureListAdapter : BaseQuickAdapter<HomePageCategoryListItemBean, BaseViewHolder>(R.layout.tnt_layout_item_home_recyclerview_bigpicture) {
        // Card width in pixels. The value 0 means no width has been given yet, and convert then
        // leaves the layout's own sizes untouched.
        var itemWidth: Int = 0

        // The width is stored first because setList rebinds rows through convert, which reads
        // itemWidth.
        fun updateList(widthPx: Int, list: ArrayList<HomePageCategoryListItemBean>) {
            this.itemWidth = widthPx
            setList(list)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: HomePageCategoryListItemBean
        ) {
            // The row height and the image size both come from the same itemWidth, so a recycled
            // view takes the current width.
            setItemHeight(holder.itemView)
            val iv = holder.getView<ImageView>(R.id.iv)
            setImageSize(iv)
            UtilImageCoil.load(
                target = iv,
                dataUrl = item.cover?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                placeholderRes = R.drawable.tnt_layout_shape_placeholder_01,
                error = R.drawable.tnt_layout_shape_placeholder_01,
                radius = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_10)
                    .toFloat()
            )

            holder.getView<TextView>(R.id.title).text = item.title
            holder.getView<TextView>(R.id.tv_des).text = item.subTitle
        }

        private fun setImageSize(view: ImageView) {
            if (itemWidth == 0) {
                return
            }

            val layoutParams = view.layoutParams
            // The image is square: a 300 px width gives a 300 by 300 px cover.
            layoutParams.width = itemWidth
            layoutParams.height = itemWidth
            view.layoutParams = layoutParams
        }

        private fun setItemHeight(view: View) {
            if (itemWidth == 0) {
                return
            }
            //调整item高度
            val layoutParams = view.layoutParams
            // The row is the square image plus the size_60 dimension. If that dimension resolves
            // to 180 px, a 300 px width gives a 480 px row.
            layoutParams.height = itemWidth +  UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_60)
            view.layoutParams = layoutParams
        }
    }

    /**
     * apply returns the holder, so create(...).setupList() chains. Each call adds one more
     * EdgePaddingItemDecoration to the same list.
     */
    fun setupList() = apply {
        // The base mode's row layout names its list rv_home_page, the listening home's list.
        holder.getView<RecyclerView>(if (baseMode) R.id.rv_home_page else R.id.list).apply {
            layoutManager = this@DashboardTingBigPictureHolder.layoutManager
            addItemDecoration(EdgePaddingItemDecoration())
            this@DashboardTingBigPictureHolder.adapter.setOnItemClickListener { _, _, position ->
                if (position >= this@DashboardTingBigPictureHolder.adapter.data.size) return@setOnItemClickListener
                if (baseMode) {
                    // In base mode a tap only posts true to the shared event. It skips both the
                    // jump and the tracking.
                    StoreManager.baseModeClickEvent().value = true
                    return@setOnItemClickListener
                }
                val bean = this@DashboardTingBigPictureHolder.adapter.getItem(position)
                UtilLog.d("DashboardTingBigPictureHolder", "position:$position,url:${bean.url}")

                // The jump needs a FragmentActivity. With any other context it is skipped, but the
                // click is still tracked below.
                if (context != null && context is FragmentActivity) {
                    SchemaController.handleJump(context as FragmentActivity, bean.url)
                }
                GeneralTrack.trackHomeAlbumClick(bean.contentType, bean.title, bean.id, position)
            }
            this.adapter = this@DashboardTingBigPictureHolder.adapter
        }
    }

    companion object {
        /**
         * baseMode defaults to false, which picks the list id and the normal jump-and-track tap
         * handling.
         */
        fun create(
            context: Context,
            holder: BaseViewHolder,
            baseMode: Boolean = false
        ): DashboardTingBigPictureHolder {
            return DashboardTingBigPictureHolder(context, holder, baseMode)
        }
    }
}
