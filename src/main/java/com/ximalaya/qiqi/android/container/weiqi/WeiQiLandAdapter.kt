/*
 * Shows two kinds of rows in one list: course cards and new-user resource icons. Each row's item
 * type picks both its layout and its bind branch. Row width is set once when a holder is created,
 * based on the longer screen side. convert casts the item's dataBean to the matching bean and
 * delegates to a bind method. Course cards read the view model's landInfoLiveData to find the last
 * studied lesson. Click callbacks start as no-ops and are replaced through the two setters.
 */
package com.ximalaya.qiqi.android.container.weiqi

import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R as LibR
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.albera.xmdisney.module.util.UtilFitPadView
import com.lihang.ShadowLayout
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.model.info.WeiQiBean
import com.ximalaya.qiqi.android.model.info.WeiQiIconBean
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import kotlin.math.max

class WeiQiLandAdapter(private val viewModel: WeiQiLandViewModel) : BaseMultiItemQuickAdapter<WeiQiMultiItem, BaseViewHolder>() {
    /**
     * Empty lambdas so that a click before a setter is called does nothing instead of failing.
     */
    private var onCourseClickListener: (WeiQiBean) -> Unit = {}
    private var onNewUserResClickListener: (WeiQiIconBean) -> Unit = {}

    companion object {
        private const val TAG = "WeiQiLandAdapter"
        /**
         * These are the values registered with addItemType in init; an item whose type matches
         * neither gets no layout mapping.
         */
        const val TYPE_COURSE = 0
        const val TYPE_NEW_USER_RES = 1
    }

    init {
        addItemType(TYPE_COURSE, R.layout.item_weiqi_land)
        addItemType(TYPE_NEW_USER_RES, R.layout.item_weiqi_land_new_user_res)
    }

    override fun convert(holder: BaseViewHolder, item: WeiQiMultiItem) {
        // If dataBean is not the class that matches the view type, the cast yields null and the
        // row is left as a previous bind left it.
        when (holder.itemViewType) {
            TYPE_COURSE -> {
                (item.dataBean as? WeiQiBean)?.also { weiQiLevelBean ->
                    bindCourseItem(holder, weiQiLevelBean)
                }
            }
            TYPE_NEW_USER_RES -> {
                (item.dataBean as? WeiQiIconBean)?.also { newUserResItem ->
                    bindNewUserResItem(holder, newUserResItem)
                }
            }
        }
    }

    /**
     * Called only from onCreateViewHolder, so a recycled holder keeps the width it was created
     * with. Example: with a longer side of 2400, a course card is 624 px and a resource icon is
     * 552 px. Any other type gets WRAP_CONTENT.
     */
    fun setItemWidth(holder: BaseViewHolder, viewType: Int) {
        val screenWidth = max(UtilScreen.getScreenWidth(), UtilScreen.getScreenHeight())
        UtilLog.d(TAG, "itemViewType = $viewType")
        val width: Int = run {
            when (viewType) {
                TYPE_COURSE -> (screenWidth * 0.26f).toInt()
                TYPE_NEW_USER_RES -> (screenWidth * 0.23f).toInt()
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
        holder.itemView.layoutParams.width = width
    }

    fun bindCourseItem(holder: BaseViewHolder, data: WeiQiBean) {
        // The listener is set again on every bind, so it captures the current data and a recycled
        // view reports the item it now shows.
        holder.getView<View>(R.id.item_weiqi_land_root).setOnClickListener {
            onCourseClickListener.invoke(data)
        }
        // The same default cover is used both while loading and on error.
        UtilImageCoil.load(
            holder.getView(R.id.item_weiqi_land_img),
            data.cover?.let { ImageUrlHelper.toScaledWebpUrl(it) },
            placeholder = R.drawable.iv_land_cover_default,
            error = R.drawable.iv_land_cover_default
        )
        bindPurchaseState(holder, data)
        bindStars(holder, data)
        holder.setText(R.id.item_weiqi_land_title, data.title)
        holder.setText(R.id.item_weiqi_land_time, data.lessonDesc)
        holder.getView<ShadowLayout>(R.id.item_weiqi_land_corner).apply {
            if (UtilDevice.isTablet(this@WeiQiLandAdapter.context)) {
                q(UtilResource.getDimensionPixelSize(LibR.dimen.margin_18))
            } else {
                q(UtilResource.getDimensionPixelSize(LibR.dimen.radius_12))
            }
        }
        holder.getView<ShadowLayout>(R.id.item_weiqi_land_corner_shadow)
            .r(UtilResource.getColor(R.color.corner_pink))
        holder.setText(R.id.item_weiqi_land_corner_txt, data.label)
        // The corner badge is hidden when the label is null, empty or only whitespace.
        holder.setGone(R.id.item_weiqi_land_corner_shadow, data.label.isNullOrBlank())

        UtilFitPadView.setTextSize(holder.getView(R.id.item_weiqi_land_corner_txt), LibR.dimen.font_12)


        UtilFitPadView.setViewWidth(holder.getView(R.id.item_weiqi_land_lock), LibR.dimen.size_24)
        UtilFitPadView.setTextSize(holder.getView(R.id.item_weiqi_land_title), LibR.dimen.font_16)
        UtilFitPadView.setTextSize(holder.getView(R.id.item_weiqi_land_time), LibR.dimen.font_12)
        UtilFitPadView.setTextSize(holder.getView(R.id.item_weiqi_land_studying), LibR.dimen.font_16)
    }

    fun bindNewUserResItem(holder: BaseViewHolder, newUserResItem: WeiQiIconBean) {
        holder.getView<View>(R.id.item_weiqi_land_root).setOnClickListener {
            onNewUserResClickListener.invoke(newUserResItem)
        }
        UtilImageCoil.load(
            holder.getView(R.id.item_weiqi_land_icon),
            newUserResItem.iconUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
        )
    }

    /**
     * Hides all four overlays first so that a recycled holder never carries visibility from an
     * earlier item, then shows only what the branch needs. Status is compared as a string.
     * Unpurchased items show the lock and play icons, status "0" uses the wait/disable pair, and
     * status "1" shows the studying state only for the last studied lesson. Any other status shows
     * the cover.
     */
    fun bindPurchaseState(holder: BaseViewHolder, data: WeiQiBean) {
        holder.setGone(R.id.item_weiqi_land_cover, true)
        holder.setGone(R.id.item_weiqi_land_lock, true)
        holder.setGone(R.id.item_weiqi_land_studying, true)
        holder.setGone(R.id.item_weiqi_land_play, true)

        if (!data.hasPurchase) {
            // 未购买：显示锁和播放图标
            holder.setGone(R.id.item_weiqi_land_lock, false)
            holder.setGone(R.id.item_weiqi_land_play, false)
            holder.setImageResource(R.id.item_weiqi_land_play, R.drawable.iv_land_play)
            holder.setImageResource(R.id.item_weiqi_land_lock, R.drawable.iv_land_lock)
            return
        }

        if (data.status == "0") {
            // 已购买、状态为 0：显示锁和播放图标，换用另一组图片
            holder.setGone(R.id.item_weiqi_land_lock, false)
            holder.setGone(R.id.item_weiqi_land_play, false)
            holder.setImageResource(R.id.item_weiqi_land_play, R.drawable.iv_land_disable)
            holder.setImageResource(R.id.item_weiqi_land_lock, R.drawable.iv_land_wait)
            return
        }

        if (data.status == "1") {
            // 已购买、状态为 1：最后学习的课显示学习中和播放图标，否则显示封面
            if (data.lessonId == viewModel.landInfoLiveData.value?.lastStudyLessonId) {
                holder.setGone(R.id.item_weiqi_land_studying, false)
                holder.setGone(R.id.item_weiqi_land_play, false)
                holder.setImageResource(R.id.item_weiqi_land_play, R.drawable.iv_land_play_studying)
            } else {
                holder.setGone(R.id.item_weiqi_land_cover, false)
            }
            return
        }

        // 其它状态：默认显示封面
        holder.setGone(R.id.item_weiqi_land_cover, false)
    }

    /**
     * Each setter replaces the previous callback, so only one listener of each kind is active.
     */
    fun setOnCourseClickListener(onClick: (WeiQiBean) -> Unit) {
        onCourseClickListener = onClick
    }

    fun setOnNewUserResClickListener(onClick: (WeiQiIconBean) -> Unit) {
        onNewUserResClickListener = onClick
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // super inflates the layout registered for viewType, so the itemView has layoutParams by
        // the time setItemWidth writes the width.
        val vh = super.onCreateViewHolder(parent, viewType)
        setItemWidth(vh, viewType)
        return vh
    }

    /**
     * Each branch sets all three stars, so a recycled row never keeps a stale star. A starNum
     * outside 0..3 matches no branch and leaves the images as they were.
     */
    fun bindStars(holder: BaseViewHolder, data: WeiQiBean) {
        when (data.starNum) {
            0 -> {
                holder.setImageResource(R.id.item_weiqi_land_star1, R.drawable.ic_star_empty)
                holder.setImageResource(R.id.item_weiqi_land_star2, R.drawable.ic_star_empty)
                holder.setImageResource(R.id.item_weiqi_land_star3, R.drawable.ic_star_empty)
            }

            1 -> {
                holder.setImageResource(R.id.item_weiqi_land_star1, R.drawable.ic_star_full)
                holder.setImageResource(R.id.item_weiqi_land_star2, R.drawable.ic_star_empty)
                holder.setImageResource(R.id.item_weiqi_land_star3, R.drawable.ic_star_empty)
            }

            2 -> {
                holder.setImageResource(R.id.item_weiqi_land_star1, R.drawable.ic_star_full)
                holder.setImageResource(R.id.item_weiqi_land_star2, R.drawable.ic_star_full)
                holder.setImageResource(R.id.item_weiqi_land_star3, R.drawable.ic_star_empty)
            }

            3 -> {
                holder.setImageResource(R.id.item_weiqi_land_star1, R.drawable.ic_star_full)
                holder.setImageResource(R.id.item_weiqi_land_star2, R.drawable.ic_star_full)
                holder.setImageResource(R.id.item_weiqi_land_star3, R.drawable.ic_star_full)
            }
        }
    }
}
