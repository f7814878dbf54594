/*
 * Renders a mixed lesson list by item type. Type 0 is a package header showing at most two
 * teachers, 1 is a lesson status row, 2 is an expandable lesson entrance with a nested step list,
 * and 7 is a parent task card. convert dispatches on the view type and binds only when the payload
 * has the expected class. Entrance rows keep their expanded flag in the bean itself, so the state
 * survives recycling. toggleExpand and expandLesson change that flag, and updateExpandState
 * applies it to the views. The owner sets onClickLessonPlayback, which is passed to each nested
 * step adapter and to the playback call.
 */
package com.ximalaya.qiqi.android.container.live

import android.animation.LayoutTransition
import android.app.Activity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R as LibR
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.model.info.LiveLessonCommonStepInfo
import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.qiqi.android.model.info.LiveLessonListInfo
import com.ximalaya.qiqi.android.model.info.ParentTaskBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageCornerHelper

/**
 * 课程列表adapter
 */
class LiveLessonListAdapter :
    BaseMultiItemQuickAdapter<LiveLessonItem, BaseViewHolder>() {

    /**
     * Maps item types to layouts. Types 3, 5 and 6 are built only for the nested step list in
     * bindLessonEntrance and have no layout registered here.
     */
    init {
        addItemType(0, R.layout.item_coach_lesson_info)
        addItemType(1, R.layout.item_coach_lesson_status)
        addItemType(2, R.layout.item_coach_lesson_entrance)
        addItemType(7, R.layout.item_parent_task)
    }

    /**
     * If the payload's class does not match the view type, the method returns early and the row's
     * views stay as they were.
     */
    override fun convert(holder: BaseViewHolder, item: LiveLessonItem) {
        val data = item.data
        when (holder.itemViewType) {
            0 -> {
                data as? LiveLessonListInfo ?: return
                bindPackageInfo(holder, data)
            }
            1 -> {
                data as? LiveLessonEntranceBean ?: return
                bindLessonStatus(holder, data)
            }
            2 -> {
                data as? LiveLessonEntranceBean ?: return
                bindLessonEntrance(holder, data)
            }
            7 -> {
                data as? ParentTaskBean ?: return
                bindParentTask(holder, data)
            }
        }
    }

    /**
     * A fresh horizontal layout manager and teacher adapter are created on every bind, so a
     * recycled row never shows the previous package's teachers.
     */
    fun bindPackageInfo(holder: BaseViewHolder, data: LiveLessonListInfo) {
        holder.setText(R.id.tvTitle, data.packageName)
        holder.setText(R.id.tvLessonListTime, data.timeInfo)
        val rvTeacherList = holder.getView<RecyclerView>(R.id.rvTeacherList)
        //创建一个LinearLayoutManager的对象
        val linearLayoutManager = LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false)
        rvTeacherList.layoutManager = linearLayoutManager
        val adapter = LiveLessonTeacherAdapter()
        // Caps the list at two entries: with 5 teachers only indices 0 and 1 are shown; a null
        // list or one with 2 or fewer entries is passed as is.
        if (!data.liveTeacherVOList.isNullOrEmpty() && data.liveTeacherVOList!!.size > 2) {
            adapter.setList(data.liveTeacherVOList!!.subList(0, 2))
        } else {
            adapter.setList(data.liveTeacherVOList)
        }
        rvTeacherList.adapter = adapter
    }

    /**
     * Binds an expandable lesson row and rebuilds its nested step list from the bean on every
     * bind.
     */
    fun bindLessonEntrance(holder: BaseViewHolder, data: LiveLessonEntranceBean) {
        // The connecting line above the row is hidden only for the first item.
        if (data.isFirstIndex) {
            holder.setGone(R.id.topLine, true)
        } else {
            holder.setGone(R.id.topLine, false)
        }

        holder.setText(R.id.tvLiveTimeRange, data.liveTimeRange)
        holder.setText(R.id.tvTitle, data.liveTitle)


        val rvStepList = holder.getView<RecyclerView>(R.id.rvStepList)
        rvStepList.layoutManager = LinearLayoutManager(context)
        // The callback value is captured now, so assigning onClickLessonPlayback later does not
        // reach adapters that were already built.
        val adapter = LiveLessonStepListAdapter(onClickLessonPlayback)
        // The order is preview steps (type 3), one type 6 item carrying the lesson bean,
        // after-class steps (type 3), then one type 5 item. For example, 2 preview steps and 1
        // practice step give 3, 3, 6, 3, 5.
        val stepList = arrayListOf<LiveLessonItem>()
        data.previewBeforeClassStepVOList?.forEach {
            stepList.add(
                LiveLessonItem(
                    LiveLessonCommonStepInfo(data, it),
                    3
                )
            )
        }
        stepList.add(LiveLessonItem(data, 6))
        data.practiceAfterClassStepVOList?.forEach {
            stepList.add(
                LiveLessonItem(
                    LiveLessonCommonStepInfo(data, it),
                    3
                )
            )
        }
        stepList.add(LiveLessonItem(data, 5))
        adapter.setList(stepList)
        rvStepList.adapter = adapter

        val tvTips = holder.getView<TextView>(R.id.tvTips)
        tvTips.text = data.wordsGuide
        // Initial tip visibility depends only on the text. updateExpandState below overrides it,
        // hiding the tips whenever the row is expanded.
        if (data.wordsGuide.isNullOrBlank()) {
            tvTips.visibility = GONE

        } else {
            tvTips.visibility = VISIBLE
        }

        val ivArrow = holder.getView<ImageView>(R.id.ivArrow)
        // The arrow area flips between expanded and collapsed.
        holder.getView<View>(R.id.viewExpand).setOnClickListener {
            toggleExpand(data, this, ivArrow, rvStepList, tvTips, it)

        }
        val clTop = holder.getView<ViewGroup>(R.id.clTop)
        // If the header has a layout transition, the disappearing animation is set to zero
        // duration, so views removed from the header vanish at once.
        clTop.layoutTransition?.setDuration(LayoutTransition.DISAPPEARING, 0)
        // Tapping the header only expands the row; it never collapses it.
        clTop.setOnClickListener {
            expandLesson(data, this, ivArrow, rvStepList, tvTips, it)
        }


        // Applying the stored flag last makes a recycled view match this bean's expanded state.
        updateExpandState(data.expand, ivArrow, rvStepList, tvTips)
    }


    /**
     * Binds a lesson status row whose label, button style and indicator image depend on
     * liveStatus.
     */
    fun bindLessonStatus(holder: BaseViewHolder, data: LiveLessonEntranceBean) {
        if (data.isFirstIndex) {
            holder.setGone(R.id.topLine, true)
        } else {
            holder.setGone(R.id.topLine, false)
        }

        holder.setText(R.id.tvLiveTimeRange, data.liveTimeRange)
        holder.setText(R.id.tvTitle, data.liveTitle)
        val tvStatusBtn = holder.getView<TextView>(R.id.tvStatusBtn)
        val tvStatus = holder.getView<TextView>(R.id.tvStatus)

        // For status 3 the row shows the pre-live label with a green button. For 1 it shows the
        // live-now label with a red button, or a grey one when canEnterLive is false. For 2 it
        // hides the label and shows the extra status layout. Any other value matches no branch, so
        // those views keep whatever a previous binding set.
        when (data.liveStatus) {
            3 -> {
                holder.setGone(R.id.layoutStatusExtra, true)
                tvStatus.visibility = VISIBLE
                tvStatus.setText(R.string.live_pre)
                tvStatus.setTextColor(UtilResource.getColor(R.color.color_39beff))

                tvStatusBtn.setText(R.string.live_pre_btn)
                tvStatusBtn.setBackgroundResource(R.drawable.bg_green_btn_15)
                tvStatusBtn.setTextColor(UtilResource.getColor(R.color.color_ffffff))

                holder.setImageResource(R.id.ivLightColor, R.drawable.pic_live_status_grey)
            }
            1 -> {
                holder.setGone(R.id.layoutStatusExtra, true)
                tvStatus.visibility = VISIBLE
                tvStatus.setText(R.string.live_now)
                tvStatus.setTextColor(UtilResource.getColor(R.color.color_FF615C))

                tvStatusBtn.setText(R.string.live_enter_btn)
                if (data.canEnterLive()) {
                    tvStatusBtn.setBackgroundResource(R.drawable.bg_red_btn_15)
                    tvStatusBtn.setTextColor(UtilResource.getColor(R.color.color_ffffff))
                } else {
                    tvStatusBtn.setBackgroundResource(R.drawable.bg_grey_btn_15)
                    tvStatusBtn.setTextColor(UtilResource.getColor(R.color.color_333333))
                }

                holder.setImageResource(R.id.ivLightColor, R.drawable.pic_live_status_red)
            }
            2 -> {
                holder.setGone(R.id.layoutStatusExtra, false)
                tvStatus.visibility = GONE

                tvStatusBtn.setText(R.string.live_enter_btn)
                tvStatusBtn.setBackgroundResource(R.drawable.bg_red_btn_15)
                tvStatusBtn.setTextColor(UtilResource.getColor(R.color.color_ffffff))

                holder.setImageResource(R.id.ivLightColor, R.drawable.pic_live_status_grey)
            }
        }

        if (data.cmsLessonState == 2 || data.cmsLessonState == 3) {
            //状态为2或3时显示查看报告入口
            holder.setGone(R.id.tvModelCheck, false)
        } else {
            holder.setGone(R.id.tvModelCheck, true)
        }
        // The listener is attached even when the entry is hidden; openReport ignores a null or
        // blank URL.
        holder.getView<View>(R.id.tvModelCheck).setOnClickListener {
            openReport(data, this, it)
        }
        // Opens the lesson through enterLessonOrReplay with replay allowed and the adapter's
        // current callback.
        tvStatusBtn.setOnClickListener {
            openPlayback(this, data, it)
        }
    }

    /**
     * Binds a parent task card; the comment button and the card both open the same taskLink.
     */
    fun bindParentTask(holder: BaseViewHolder, data: ParentTaskBean) {
        holder.getView<TextView>(R.id.tvTitle).text = data.taskTitle
        val ivPic = holder.getView<ImageView>(R.id.ivPic)
        UtilImageCoil.load(
            target = ivPic,
            dataUrl = data.taskImageUrl,
            placeholderRes = R.drawable.icon_camp_lesson_default,
            size = R.drawable.icon_camp_lesson_default,
        )
        // The corner radius is applied after the image load call for every bind, using the
        // library's radius_8 dimension.
        ImageCornerHelper.setCornerRadius(ivPic, UtilResource.getDimensionPixelSize(LibR.dimen.radius_8))
        holder.getView<TextView>(R.id.btnComment).setOnClickListener {
            onTaskLinkClick(this, data, it)
        }
        holder.getView<View>(R.id.clTop).setOnClickListener {
            onTaskCardClick(this, data, it)

        }
    }

    /**
     * Defaults to a no-op. The owner should assign it before entrance rows bind, because each step
     * adapter captures the value at bind time.
     */
    var onClickLessonPlayback = { _: String -> }

    private fun toggleExpand(
        data: LiveLessonEntranceBean,
        adapter: LiveLessonListAdapter,
        ivArrow: ImageView,
        rvStepList: RecyclerView,
        tvTips: TextView,
        view: View
    ) {
        // The new state is stored in the bean before the views are updated, so later rebinds of
        // this position restore it.
        data.expand = !data.expand
        adapter.updateExpandState(data.expand, ivArrow, rvStepList, tvTips)
    }

    private fun expandLesson(
        data: LiveLessonEntranceBean,
        adapter: LiveLessonListAdapter,
        ivArrow: ImageView,
        rvStepList: RecyclerView,
        tvTips: TextView,
        view: View
    ) {
        // If the row is already expanded, nothing happens; only a collapsed row changes.
        if (data.expand) {
            return
        }
        data.expand = !data.expand
        adapter.updateExpandState(data.expand, ivArrow, rvStepList, tvTips)
    }

    /**
     * Shows the step list and the up arrow when expanded, and hides the tips. When collapsed, it
     * hides the list and shows the down arrow.
     */
    fun updateExpandState(
        isExpand: Boolean,
        ivArrow: ImageView,
        rvStepList: RecyclerView,
        tvTips: TextView
    ) {
        if (isExpand) {
            ivArrow.setImageResource(R.drawable.icon_arrow_up)
            rvStepList.visibility = VISIBLE
            tvTips.visibility = GONE
        } else {
            ivArrow.setImageResource(R.drawable.icon_arrow_down)
            rvStepList.visibility = GONE
            // Tips reappear on collapse only when their text is non-blank; otherwise their
            // visibility is left unchanged (GONE from bindLessonEntrance).
            if (tvTips.text.isNullOrBlank().not()) {
                tvTips.visibility = VISIBLE
            }
        }
    }

    private fun openReport(data: LiveLessonEntranceBean, adapter: LiveLessonListAdapter, view: View) {
        // A null or blank report URL does nothing; otherwise the URL is handed to Navigator with
        // the adapter's context.
        data.reportUrl?.takeIf {
            it.isNotBlank()
        }?.let {
            Navigator.openAction(adapter.context, it)
        }
    }

    private fun openPlayback(adapter: LiveLessonListAdapter, data: LiveLessonEntranceBean, view: View) {
        enterLessonOrReplay(
            context = adapter.context,
            data = data,
            allowReplay = true,
            onClickLessonPlayback = adapter.onClickLessonPlayback
        )
    }

    private fun onTaskLinkClick(adapter: LiveLessonListAdapter, data: ParentTaskBean, view: View) {
        // A context that is not an Activity is passed as null to openSchema.
        SchemaController.openSchema(adapter.context as? Activity, data.taskLink)
    }

    private fun onTaskCardClick(adapter: LiveLessonListAdapter, data: ParentTaskBean, view: View) {
        // Does the same as onTaskLinkClick, so tapping the card and tapping the button lead to the
        // same link.
        SchemaController.openSchema(adapter.context as? Activity, data.taskLink)
    }


}
