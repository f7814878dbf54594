/*
 * Binds a horizontal list of reading items of three view types (course cards, unit introduction
 * cards and road-board label cards), each registered in init against its own layout. Each holder's
 * width is fixed once in onCreateViewHolder from the screen's longer side. After that, convert
 * routes each item by view type to a bind method, but only when its dataBean has the matching bean
 * class. The bind methods set texts, images, visibility and click handlers, and clicks reach the
 * caller only through the four listener fields. Course status icons also read the shared view
 * model's current pay info at bind time, so a change in it shows only after the list is bound
 * again.
 */
package com.ximalaya.qiqi.android.container.read

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.setHeight
import com.albera.xmdisney.module.util.UtilFitPadView
import com.ximalaya.qiqi.android.model.info.FastReadBean
import com.ximalaya.qiqi.android.model.info.FastReadIntroduceBean
import com.ximalaya.qiqi.android.model.info.FastReadLabelBean
import com.ximalaya.qiqi.android.tool.ImageUrlHelper

class FastReadLandAdapter(private val viewModel: FastReadViewModel) : BaseMultiItemQuickAdapter<ReadItem, BaseViewHolder>(null) {

    /**
     * Click callbacks start as empty lambdas, so a click that happens before any setter is called
     * does nothing.
     */
    private var onCourseClickListener: (FastReadBean) -> Unit = {}
    private var onIntroduceClickListener: (FastReadIntroduceBean) -> Unit = {}
    private var onNextUnitClickListener: (FastReadIntroduceBean) -> Unit = {}
    private var onRoadBoardClickListener: (FastReadLabelBean) -> Unit = {}

    fun setOnCourseClick(listener: (FastReadBean) -> Unit) { onCourseClickListener = listener }
    fun setOnIntroduceClick(listener: (FastReadIntroduceBean) -> Unit) { onIntroduceClickListener = listener }
    fun setOnNextUnitClick(listener: (FastReadIntroduceBean) -> Unit) { onNextUnitClickListener = listener }
    fun setOnRoadBoardClick(listener: (FastReadLabelBean) -> Unit) { onRoadBoardClickListener = listener }

    /**
     * convert and applyItemWidth switch on these same constants. A type added here without
     * matching branches there gets WRAP_CONTENT width and is never bound.
     */
    init {
        addItemType(READ_STATUS_THREE, R.layout.recycle_item_fastread_land_course)
        addItemType(READ_STATUS_FOUR, R.layout.recycle_item_fastread_land_rel)
        addItemType(READ_STATUS_ROAD, R.layout.recycle_item_fastread_road_board)
    }

    /**
     * The safe casts skip an item whose dataBean does not match its view type. Such a holder keeps
     * whatever it last showed, since nothing is bound.
     */
    override fun convert(holder: BaseViewHolder, item: ReadItem) {
        when (holder.itemViewType) {
            READ_STATUS_THREE -> { (item.dataBean as? FastReadBean)?.let { bindCourse(holder, it) } }
            READ_STATUS_FOUR -> { (item.dataBean as? FastReadIntroduceBean)?.let { bindIntroduce(holder, it) } }
            READ_STATUS_ROAD -> { (item.dataBean as? FastReadLabelBean)?.let { bindLabel(holder, it) } }
        }
    }

    /**
     * Width depends only on view type and screen size, so setting it once per created holder
     * covers every later rebind of that holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        applyItemWidth(holder, viewType)
        return holder
    }

    // Item width is a fraction of the screen's longer side.
    private fun applyItemWidth(holder: BaseViewHolder, itemViewType: Int) {
        // For a 1920x1080 screen in either orientation the longer side is 1920. That gives 326 px
        // for READ_STATUS_FOUR (1920 × 0.17 = 326.4, truncated by toInt), 499 px for
        // READ_STATUS_THREE and 422 px for READ_STATUS_ROAD.
        val screenWidthHeight = maxOf(UtilScreen.getScreenWidth(), UtilScreen.getScreenHeight())
        UtilLog.d("FastReadLandAdapter", "itemViewType = $itemViewType")
        val itemWidth = when (itemViewType) {
            READ_STATUS_FOUR -> (screenWidthHeight * 0.17f).toInt()
            READ_STATUS_THREE -> (screenWidthHeight * 0.26f).toInt()
            READ_STATUS_ROAD -> (screenWidthHeight * 0.22f).toInt()
            else -> ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Mutates the holder's existing params in place; the new holder is not yet attached, so
        // the width takes effect at its first layout.
        holder.itemView.layoutParams.width = itemWidth
    }

    private fun bindLabel(holder: BaseViewHolder, bean: FastReadLabelBean) {
        // The whole card is clickable, and the listener is replaced on every bind, so a recycled
        // holder always reports the bean it currently shows.
        holder.itemView.setOnClickListener { onRoadBoardClickListener(bean) }

        // A null label name becomes an empty string, so a reused holder does not keep the previous
        // label's text.
        holder.getView<TextView>(R.id.self_review_aim).text = bean.labelName ?: ""
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.self_review_aim_img),
            bean.coverUrl?.let { url -> ImageUrlHelper.toScaledWebpUrl(url) },
            placeholder = R.drawable.icon_course_default,
            error = R.drawable.icon_course_default
        )

        val summaryText = holder.getView<TextView>(R.id.self_review_aim_summary)
        val summary1 = bean.labelDesc1
        // Null or blank descriptions hide the line entirely. The explicit VISIBLE in the else
        // branch undoes a GONE left by an earlier item on the same holder, and the second
        // description below follows the same rule.
        if (summary1.isNullOrBlank()) {
            summaryText.visibility = View.GONE
        } else {
            summaryText.visibility = View.VISIBLE
            summaryText.text = bean.labelDesc1
        }

        val summaryText2 = holder.getView<TextView>(R.id.self_review_aim_summary_two)
        val summary2 = bean.labelDesc2
        if (summary2.isNullOrBlank()) {
            summaryText2.visibility = View.GONE
        } else {
            summaryText2.visibility = View.VISIBLE
            summaryText2.text = bean.labelDesc2
        }

        val boardBg = holder.getView<View>(R.id.iv_board_bg)
        // Deferred with post because the background has no measured height until it has been laid
        // out; reading it directly during bind would give 0.
        boardBg.post {
            adjustBoardHeight(holder, boardBg)
        }
    }

    private fun adjustBoardHeight(holder: BaseViewHolder, boardBg: View) {
        val ivBoard = holder.getView<View>(R.id.iv_board)
        // The board takes 24% of the measured background height; for example, 500 px gives 120 px
        // after truncation.
        val boardHeight = (boardBg.height * 0.24f).toInt()
        ivBoard.setHeight(boardHeight)
    }

    private fun bindIntroduce(holder: BaseViewHolder, bean: FastReadIntroduceBean) {
        // Only the fl_bg area is clickable on introduction cards, unlike label cards where the
        // whole item view takes the click.
        val tvIntroduce = holder.getView<View>(R.id.fl_bg)
        tvIntroduce.setOnClickListener { dispatchIntroduceClick(bean, this, it) }

        val bgIcon = holder.getView<ImageView>(R.id.iv_bg)
        UtilImageCoil.load(
            bgIcon,
            bean.cover?.let { url -> ImageUrlHelper.toScaledWebpUrl(url) }
        )

        holder.setText(R.id.tv_course_title, bean.title)
        // A missing unit id always gets the locked styling and hides both tags. With a unit id,
        // nextUnlock == true gives the same locked styling with both tags hidden. False or null
        // instead shows the tags with the unlock icon, the color666666 title and the
        // icon_arrows_no arrow.
        if (bean.unitId.isNullOrEmpty()) {
            holder.setGone(R.id.tv_unit_tag, true)
            holder.setImageResource(R.id.iv_unlock_status, R.drawable.icon_lock)
            holder.setImageResource(R.id.iv_introduce_bg, R.drawable.icon_introduce_single)
            holder.setTextColorRes(R.id.tv_course_title, R.color.color713700)
            holder.setGone(R.id.tv_course_title_tag, true)
            holder.setImageResource(R.id.iv_arrows, R.drawable.icon_course_arrows)
        } else {
            holder.setGone(R.id.tv_unit_tag, bean.nextUnlock == true)
            holder.setGone(R.id.tv_course_title_tag, bean.nextUnlock == true)
            if (bean.nextUnlock == true) {
                holder.setImageResource(R.id.iv_unlock_status, R.drawable.icon_lock)
                holder.setImageResource(R.id.iv_introduce_bg, R.drawable.icon_introduce_single)
                holder.setTextColorRes(R.id.tv_course_title, R.color.color713700)
                holder.setImageResource(R.id.iv_arrows, R.drawable.icon_course_arrows)
            } else {
                holder.setImageResource(R.id.iv_unlock_status, R.drawable.icon_unlock)
                holder.setImageResource(R.id.iv_introduce_bg, R.drawable.icon_introduce_single_no)
                holder.setTextColorRes(R.id.tv_course_title, R.color.color666666)
                holder.setImageResource(R.id.iv_arrows, R.drawable.icon_arrows_no)
            }
        }

        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tv_course_title), R.dimen.font_14)
        UtilFitPadView.setViewWidth(holder.getView<View>(R.id.iv_arrows), R.dimen.size_8)

        // The cast relies on the parent handing out MarginLayoutParams, which RecyclerView's
        // LayoutParams extend. Assigning the params back at the end makes the view take up the
        // changed margins.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (bean.unitId.isNullOrBlank()) {
            layoutParams.marginStart = UtilResource.getDimensionPixelSize(R.dimen.margin_36)
            layoutParams.marginEnd = UtilResource.getDimensionPixelSize(R.dimen.margin_8)
        } else {
            layoutParams.marginStart = UtilResource.getDimensionPixelSize(R.dimen.margin_86)
            layoutParams.marginEnd = UtilResource.getDimensionPixelSize(R.dimen.margin_36)
        }
        holder.itemView.layoutParams = layoutParams
    }

    private fun bindCourse(holder: BaseViewHolder, bean: FastReadBean) {

        val flBg = holder.getView<View>(R.id.fl_bg)
        // Clicks on the course background forward the bound bean to onCourseClickListener through
        // dispatchCourseClick.
        flBg.setOnClickListener { dispatchCourseClick(this, bean, it) }

        val ivBg = holder.getView<ImageView>(R.id.iv_bg)
        UtilImageCoil.load(
            ivBg,
            bean.cover?.let { url -> ImageUrlHelper.toScaledWebpUrl(url) },
            placeholder = R.drawable.icon_course_default,
            error = R.drawable.icon_course_default
        )

        updateStatusIcons(holder, bean)
        bindStarRating(holder, bean)

        holder.setText(R.id.tv_book_name, bean.bookName)
        holder.setText(R.id.tv_tag, bean.lessonDesc)

        UtilFitPadView.setViewWidth(holder.getView<View>(R.id.iv_is_pay), R.dimen.size_24)
        UtilFitPadView.setViewWidth(holder.getView<View>(R.id.iv_icon2), R.dimen.size_24)

        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tv_book_name), R.dimen.font_16)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tv_tag), R.dimen.font_12)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tv_status), R.dimen.font_16)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tv_points), R.dimen.font_16)

        val levelTag = holder.getView<ImageView>(R.id.iv_level_tag)
        // The two basic content kinds share one tag image and CONSOLIDATE_READING gets the
        // advanced image. A null or any other contentType hides the tag.
        when (bean.contentType) {
            "BASIC_READING", "TEACHING" -> {
                levelTag.visibility = View.VISIBLE
                levelTag.setImageResource(R.mipmap.tag_basic)
            }
            "CONSOLIDATE_READING" -> {
                levelTag.visibility = View.VISIBLE
                levelTag.setImageResource(R.mipmap.tag_advanced)
            }
            else -> levelTag.visibility = View.GONE
        }
    }

    private fun dispatchCourseClick(adapter: FastReadLandAdapter, item: FastReadBean, view: View) =
        adapter.onCourseClickListener(item)

    private fun dispatchIntroduceClick(
        item: FastReadIntroduceBean,
        adapter: FastReadLandAdapter,
        view: View?
    ) {
        // A null or blank unit id routes to the introduce listener, and any other id goes to the
        // next-unit listener. bindIntroduce applies the same blank test when choosing margins, so
        // the click route matches the card's margin style.
        if (item.unitId.isNullOrBlank()) {
            adapter.onIntroduceClickListener(item)
        } else {
            adapter.onNextUnitClickListener(item)
        }
    }

    private fun updateStatusIcons(holder: BaseViewHolder, bean: FastReadBean) {
        // Every status view is hidden first because holders are reused. Each branch below then
        // shows only its own views, so a card never keeps icons from a previous course.
        holder.setGone(R.id.iv_status_unplayable, true)
        holder.setGone(R.id.iv_status_expired, true)
        holder.setGone(R.id.iv_is_pay, true)
        holder.setGone(R.id.iv_free_icon, true)
        holder.setGone(R.id.tv_status, true)
        holder.setGone(R.id.iv_status_icon, true)

        // Branches are tested in order and the first match wins. A trial lesson shows the free
        // icon even for an unpaid user, and hasPay == false outranks both status values and the
        // study limit. When infoLiveData holds no value, the pay branch is skipped.
        when {
            bean.tryListening == true -> {
                holder.setGone(R.id.iv_free_icon, false)
                holder.setGone(R.id.tv_status, false)
                holder.setGone(R.id.iv_status_icon, false)
                holder.setImageResource(R.id.iv_status_icon, R.drawable.icon_free_v2)
            }
            viewModel.infoLiveData.value?.hasPay == false -> {
                holder.setGone(R.id.iv_is_pay, false)
                holder.setGone(R.id.iv_status_icon, false)
                holder.setImageResource(R.id.iv_status_icon, R.drawable.icon_vip)
                holder.setImageResource(R.id.iv_is_pay, R.drawable.ic_vip)
            }
            // For example, a bean with tryListening null, status "0" and hasPay true shows the pay
            // icons. The same bean with status "1" and no study limit shows the text status with
            // the free icon.
            bean.status == "0" -> {
                holder.setGone(R.id.iv_is_pay, false)
                holder.setGone(R.id.iv_status_icon, false)
                holder.setImageResource(R.id.iv_status_icon, R.drawable.icon_no_buy)
                holder.setImageResource(R.id.iv_is_pay, R.drawable.ic_pay)
            }
            bean.hasStudyLimit -> {
                holder.setGone(R.id.iv_status_expired, false)
                holder.setGone(R.id.iv_status_icon, false)
                holder.setImageResource(R.id.iv_status_icon, R.drawable.icon_no_buy)
            }
            bean.status == "1" -> {
                holder.setGone(R.id.tv_status, false)
                holder.setGone(R.id.iv_status_icon, false)
                holder.setImageResource(R.id.iv_status_icon, R.drawable.icon_free_v2)
            }
            else -> {
                // Reached when nothing above matches, such as a status other than "0" or "1" with
                // no trial, no unpaid flag and no study limit.
                holder.setGone(R.id.iv_status_unplayable, false)
            }
        }
    }

    private fun bindStarRating(holder: BaseViewHolder, bean: FastReadBean) {
        // A non-numeric starNum parses to 0 and shows three empty stars, while a null starNum
        // leaves score null.
        val score = bean.starNum?.let {
            try {
                Integer.parseInt(it)
            } catch (e: Exception) {
                0
            }
        }
        // Only scores 0 to 3 set images. Null or any other number sets none, so the three star
        // views keep whatever images they last had.
        when (score) {
            3 -> {
                holder.setImageResource(R.id.iv_s1, R.drawable.ic_star_full)
                holder.setImageResource(R.id.iv_s2, R.drawable.ic_star_full)
                holder.setImageResource(R.id.iv_s3, R.drawable.ic_star_full)
            }
            2 -> {
                holder.setImageResource(R.id.iv_s1, R.drawable.ic_star_full)
                holder.setImageResource(R.id.iv_s2, R.drawable.ic_star_full)
                holder.setImageResource(R.id.iv_s3, R.drawable.ic_star)
            }
            1 -> {
                holder.setImageResource(R.id.iv_s1, R.drawable.ic_star_full)
                holder.setImageResource(R.id.iv_s2, R.drawable.ic_star)
                holder.setImageResource(R.id.iv_s3, R.drawable.ic_star)
            }
            0 -> {
                holder.setImageResource(R.id.iv_s1, R.drawable.ic_star)
                holder.setImageResource(R.id.iv_s2, R.drawable.ic_star)
                holder.setImageResource(R.id.iv_s3, R.drawable.ic_star)
            }
        }
    }

    /**
     * Writes the same field as setOnCourseClick, so whichever of the two is called later decides
     * the handler. The same holds for the three setters below and their set-On counterparts.
     */
    fun setCourseClickListener(onClick: (FastReadBean) -> Unit) {
        onCourseClickListener = onClick
    }

    fun setIntroduceClickListener(onClick: (FastReadIntroduceBean) -> Unit) {
        onIntroduceClickListener = onClick
    }

    fun setNextUnitClickListener(onClick: (FastReadIntroduceBean) -> Unit) {
        onNextUnitClickListener = onClick
    }

    fun setRoadBoardClickListener(onClick: (FastReadLabelBean) -> Unit) {
        onRoadBoardClickListener = onClick
    }

    companion object {
        /**
         * View type ids passed to addItemType. A ReadItem's type must equal one of these for
         * convert and applyItemWidth to handle it.
         */
        const val READ_STATUS_THREE = 0
        const val READ_STATUS_FOUR = 1
        const val READ_STATUS_ROAD = 2
    }
}
