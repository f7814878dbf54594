/*
 * Shows a horizontal row of wide cover cards, each with a fixed image aspect, inside a host list
 * row and handles taps on them. The holder pairs one horizontal LinearLayoutManager with one
 * CustomizeListAdapter. setupList looks up the inner RecyclerView by an id chosen from baseMode,
 * then attaches the manager, a padding decoration, the click handler and the adapter. After that,
 * adapter.updateList supplies the card width and the items. Each card's image height and row
 * height are derived from that width by the same factor.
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
import kotlin.math.roundToInt

class DashboardTingCustomizeHolder private constructor(
    private val context: Context,
    private val holder: BaseViewHolder,
    private val baseMode: Boolean
) {
    /**
     * The manager is per instance because it is attached to the list found in setupList, and a
     * RecyclerView cannot share one.
     */
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    var adapter: CustomizeListAdapter = CustomizeListAdapter()

    class CustomizeListAdapter : BaseQuickAdapter<HomePageCategoryListItemBean, BaseViewHolder>(R.layout.tnt_layout_item_home_recyclerview_customize) {
        // Card width in pixels. While it is 0, convert keeps the sizes from the item layout.
        private var itemWidth: Int = 0

        // The width must be set before setList, because setList rebinds rows through convert,
        // which sizes them from itemWidth.
        fun updateList(width: Int, list: ArrayList<HomePageCategoryListItemBean>) {
            this.itemWidth = width
            setList(list)
        }

        override fun convert(
            holder: BaseViewHolder,
            item: HomePageCategoryListItemBean
        ) {
            // The row height is set before the image so both use the same itemWidth on a recycled
            // view.
            setItemHeight(holder.itemView)
            val iv = holder.getView<ImageView>(R.id.iv)
            setImageSize(iv)
            UtilImageCoil.load(
                target = iv,
                dataUrl = item.cover?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                placeholderRes = R.drawable.tnt_layout_shape_placeholder02,
                error = R.drawable.tnt_layout_shape_placeholder02,
                radius = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_10)
                    .toFloat()
            )

            holder.getView<TextView>(R.id.title).text = item.title
            holder.getView<TextView>(R.id.tv_des).text = item.subTitle
        }

        /**
         * iv宽高比固定
         */
        private fun setImageSize(view: ImageView) {
            if (itemWidth == 0) {
                return
            }
            val ivWidthPx: Int = itemWidth

            // The height is the width times the fixed factor, rounded. For example, a 312 px width
            // gives 312 × 0.6217949 ≈ 194.0000, which rounds to 194 px.
            val ivHeightPx: Int = (ivWidthPx.toFloat() * 0.6217949f).roundToInt()
            val layoutParams = view.layoutParams
            layoutParams.width = ivWidthPx
            layoutParams.height = ivHeightPx
            view.layoutParams = layoutParams
        }

        private fun setItemHeight(view: View) {
            if (itemWidth == 0) {
                return
            }
            //调整item高度
            var ivHeight: Int = (itemWidth * 0.6217949f).roundToInt()
            // The size_60 dimension is added below the image. With a 312 px width and size_60 at
            // 180 px, the row is 194 + 180 = 374 px.
            ivHeight += UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_60)

            val layoutParams = view.layoutParams
            layoutParams.height = ivHeight
            view.layoutParams = layoutParams
        }
    }

    /**
     * apply returns the holder, so the call chains after create. Every call adds another
     * EdgePaddingItemDecoration to the list.
     */
    fun setupList() = apply {
        // The base mode's row layout names its list rv_home_page, the listening home's list.
        holder.getView<RecyclerView>(if (baseMode) R.id.rv_home_page else R.id.list).apply {
            layoutManager = this@DashboardTingCustomizeHolder.layoutManager
            addItemDecoration(EdgePaddingItemDecoration())
            this@DashboardTingCustomizeHolder.adapter.setOnItemClickListener { _, _, position ->
                if (position >= this@DashboardTingCustomizeHolder.adapter.data.size) return@setOnItemClickListener
                if (baseMode) {
                    // In base mode the tap only sets the shared StoreManager event to true. No
                    // jump or tracking follows.
                    StoreManager.baseModeClickEvent().value = true
                    return@setOnItemClickListener
                }
                val bean = this@DashboardTingCustomizeHolder.adapter.getItem(position)
                UtilLog.d("DashboardTingCustomizeHolder", "position:$position,url:${bean.url}")

                // Only a FragmentActivity context can open the item's url. The tracking call below
                // runs whether or not the jump happened.
                if (context != null && context is FragmentActivity) {
                    SchemaController.handleJump(context as FragmentActivity, bean.url)
                }
                // Only the title and the position are recorded for this row's clicks.
                GeneralTrack.trackHomeContentClick(bean.title, position)
            }
            this.adapter = this@DashboardTingCustomizeHolder.adapter
        }
    }

    companion object {
        /**
         * Without baseMode the holder reads the list id and uses the jump-and-track path on taps.
         */
        fun create(
            context: Context,
            holder: BaseViewHolder,
            baseMode: Boolean = false
        ): DashboardTingCustomizeHolder {
            return DashboardTingCustomizeHolder(context, holder, baseMode)
        }
    }
}
