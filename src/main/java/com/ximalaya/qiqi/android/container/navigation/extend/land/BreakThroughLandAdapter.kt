/*
 * Binds lesson items into a horizontal list. Each view holder's width is fixed at creation from
 * the screen's longest side. convert fills view type 0 with cover, lock state, star animation and
 * a level label, all from one GameLessonBean. The label joins the view model's current
 * bckLessonType with the item index, read at bind time. Only type 0 is registered, and taps on
 * itemContainer are reported as child clicks. getItemWidth exposes the computed width to callers.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.land

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R as LibR
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.ximalaya.qiqi.android.MainApplication
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.container.navigation.extend.BreakThroughViewModel
import com.ximalaya.qiqi.android.container.navigation.extend.ExtendItem
import com.ximalaya.qiqi.android.model.info.GameLessonBean
import com.ximalaya.qiqi.android.model.info.colorParse
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import kotlin.math.max

class BreakThroughLandAdapter(
    private val viewModel: BreakThroughViewModel,
) : BaseMultiItemQuickAdapter<ExtendItem, BaseViewHolder>(null) {

    companion object {

        private const val TAG = "BreakThroughLandAdapter"

    }

    /**
     * Star values "1" to "3" map to Lottie raw resources; any other value, including null, has no
     * entry and hides the star view in bindStar.
     */
    private val starAnimations = mapOf(
        "1" to R.raw.gameover_rescuing_1start,
        "2" to R.raw.gameover_rescuing_2start,
        "3" to R.raw.gameover_rescuing_3start,
    )

    /**
     * The dimen value is only a starting point; init always replaces it.
     */
    private var itemWidth: Int = UtilResource.getDimensionPixelSize(LibR.dimen.size_144)

    init {
        addItemType(0, R.layout.layout_break_through_item_land)
        addChildClickViewIds(R.id.itemContainer)
        // Using the longer side keeps the width the same in either orientation. Example: a 2400 px
        // phone gives 480 px items; a 2000 px tablet gives 460 px.
        val screenLongestSide = max(UtilScreen.screenWidth, UtilScreen.screenHeight)

        UtilLog.d(TAG, "screenWidth = $screenLongestSide")

        itemWidth = (screenLongestSide * if (UtilDevice.isTablet(MainApplication.getInstance())) {
            0.23F
        } else {
            0.2F
        }).toInt()
    }


    override fun convert(holder: BaseViewHolder, item: ExtendItem) {
        when (holder.itemViewType) {
            0 -> {
                // Type 0 items must carry a GameLessonBean; any other data makes this cast throw.
                val data = item.data as GameLessonBean
                // Reset on every bind so a recycled view does not keep an earlier visibility.
                holder.setVisible(R.id.iv_unlock,false)
                bindCover(holder, data)
                bindState(holder, data)
                // Runs after bindState, so the star view's final visibility is decided by
                // bean.star rather than by the state branches.
                bindStar(holder, data)
                val bckLessonType =
                    (viewModel.breakThroughInfo.value)?.bckLessonType ?: ""
                // Example: bckLessonType "A" and index 5 give "A5"; with no breakThroughInfo, the
                // label is just "5".
                holder.setText(R.id.tv_level, "$bckLessonType${data.index}")
                val container = holder.getView<ViewGroup>(R.id.container)
                val layoutParams = container.layoutParams as ViewGroup.MarginLayoutParams
                // The margin is set on every bind so recycled rows match the current device type.
                if (UtilDevice.isTablet(context)){
                    layoutParams.marginEnd = (UtilResource.getDimensionPixelSize(LibR.dimen.margin_16))
                } else {
                    layoutParams.marginEnd = (UtilResource.getDimensionPixelSize(LibR.dimen.margin_12))
                }
                container.layoutParams = layoutParams
            }
        }
    }

    /**
     * 设置课程封面背景和封面图片
     */
    fun bindCover(holder: BaseViewHolder, item: GameLessonBean) {
        // A null cover URL passes null to the loader; the same drawable serves as placeholder and
        // error image.
        UtilImageCoil.load(holder.getView<ImageView>(R.id.iv_bg), item.lessonCoverUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) }, placeholder = R.drawable.progress_bk, error = R.drawable.progress_bk)

        // Color.WHITE is handed to colorParse as the fallback color.
        holder.getView<ImageView>(R.id.cover_desc_background).setBackgroundColor(
            item.lessonCoverRgb.colorParse(
                Color.WHITE
            )
        )
    }

    /**
     * 更新item多种样式
     * 1、解锁状态：有星样式、无星样式
     * 2、未解锁状态：非订阅状态、订阅状态
     */
    private fun bindState(holder: BaseViewHolder, bean: GameLessonBean) {
        // 1,首先判断课程是否已经订阅
        if (!bean.purchased) {
            // setVisible(false) leaves the star in place but invisible, while setGone(..., false)
            // shows the lock icon and setGone(..., true) removes the unsubscribed label.
            holder.setVisible(R.id.star, false)
            holder.setGone(R.id.iv_navigation_lock, false)
            holder.setGone(R.id.tv_course_group_unsubscribed, true)
            holder.setTextColorRes(R.id.tv_level, LibR.color.color999999)
            return
        }
        // 2,逐个判断课程是否解锁
        if ((bean.unLocked == false)) {
            holder.setVisible(R.id.star, false)
            // Here the lock icon is removed and the unsubscribed label shown, the reverse of the
            // unpurchased branch.
            holder.setGone(R.id.iv_navigation_lock, true)
            holder.setGone(R.id.tv_course_group_unsubscribed, false)
            holder.setTextColorRes(R.id.tv_level, LibR.color.color999999)
            return
        }

        // 3,逐个判断课程是否完成
        if (!bean.finished) {
            holder.setVisible(R.id.star, false)
            holder.setGone(R.id.iv_navigation_lock, true)
            holder.setGone(R.id.tv_course_group_unsubscribed, true)
            // Unfinished but unlocked lessons switch the level text from grey 999999 to dark
            // 333333.
            holder.setTextColorRes(R.id.tv_level, LibR.color.color333333)
            return
        }

        // 4,课程已完成，显示星级
        holder.setVisible(R.id.star, true)
        holder.setGone(R.id.iv_navigation_lock, true)
        holder.setGone(R.id.tv_course_group_unsubscribed, true)
        holder.setTextColorRes(R.id.tv_level, LibR.color.color333333)
    }


    /**
     * 设置课程星级
     */
    private fun bindStar(holder: BaseViewHolder, bean: GameLessonBean) {

        // Missing keys fall back to 0, which the check below treats as having no animation.
        val animationLess: Int = starAnimations[bean.star] ?: 0
        val lottie = holder.getView<LottieAnimationView>(R.id.star)
        if (animationLess <= 0) {
            lottie.visibility = View.GONE
        } else {
            lottie.visibility = View.VISIBLE
            lottie.setAnimation(animationLess)
            // The animation restarts on every bind, including when a row scrolls back into view.
            lottie.playAnimation()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val vh = super.onCreateViewHolder(parent, viewType)
        // Applied once per holder at creation; convert never changes the width.
        vh.itemView.layoutParams.width = itemWidth
        return vh
    }

    fun getItemWidth(): Int = itemWidth
}
