/*
 * Binds live course steps into one shared row layout, with four item types that differ only in
 * binder. convert first sets the timeline connectors and top margin from the row position. It then
 * casts the item payload to the type that matches the view type and hands it to one of three
 * binders. Each binder sets the title, subtitle, cover, status badges and enter button, and wires
 * the button to a lesson page, a report schema or the host-supplied playback callback.
 */
package com.ximalaya.qiqi.android.container.live

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.model.info.LiveLessonCommonStepInfo
import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ClickUtil
import com.ximalaya.qiqi.android.tool.TextCheckUtil

class LiveLessonStepListAdapter(
    private val onClickLessonPlayback: (courseId: String) -> Unit
) :
    BaseMultiItemQuickAdapter<LiveLessonItem, BaseViewHolder>() {

    /**
     * All four types inflate the same layout, so every binder must set or hide the same views on
     * its own. Otherwise recycled rows keep values from another type.
     */
    init {
        addItemType(LiveLessonItem.LIVE_COMMON_STEP, R.layout.item_course_lesson)
        addItemType(LiveLessonItem.LIVE_SYSTEM_STEP, R.layout.item_course_lesson)
        addItemType(LiveLessonItem.LIVE_CMS_ENTRANCE, R.layout.item_course_lesson)
        addItemType(LiveLessonItem.LIVE_LIVE_STEP, R.layout.item_course_lesson)
    }

    override fun convert(holder: BaseViewHolder, item: LiveLessonItem) {
        val layout = holder.getView<ViewGroup>(R.id.root_view)
        val params = layout.layoutParams as ViewGroup.MarginLayoutParams
        // The first row hides the connector above it and uses a smaller top margin. For example,
        // rows 0, 1 and 2 get margin_12, margin_28 and margin_28.
        if (holder.layoutPosition == 0) {
            holder.setGone(R.id.iv_line_top, true)
            params.topMargin = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_12)
        } else {
            holder.setGone(R.id.iv_line_top, false)
            params.topMargin = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_28)
        }
        layout.layoutParams = params

        // The last row, at index data.size - 1, hides the connector below it.
        if (holder.layoutPosition == data.size - 1) {
            holder.setGone(R.id.iv_line_bottom, true)
        } else {
            holder.setGone(R.id.iv_line_bottom, false)
        }

        val any = item.data
        // The two common-step types share one binder. If a payload is not of the expected class,
        // the cast yields null and no binder runs for that row.
        when {
            holder.itemViewType == LiveLessonItem.LIVE_COMMON_STEP
                    || holder.itemViewType == LiveLessonItem.LIVE_SYSTEM_STEP -> {
                (any as? LiveLessonCommonStepInfo)?.let {
                    bindCommonStep(holder, it)
                }
            }
            holder.itemViewType == LiveLessonItem.LIVE_CMS_ENTRANCE -> {
                (any as? LiveLessonEntranceBean)?.let {
                    bindCmsEntrance(holder, it)
                }
            }
            holder.itemViewType == LiveLessonItem.LIVE_LIVE_STEP -> {
                (any as? LiveLessonEntranceBean)?.let {
                    bindLiveStep(holder, it)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindLiveStep(holder: BaseViewHolder, bean: LiveLessonEntranceBean) {
        val item = bean.liveStepVO

        holder.setText(R.id.iv_title, item?.stepName)
        val btnEnter = holder.getView<TextView>(R.id.btn_enter)
        val tvTime = holder.getView<TextView>(R.id.tv_sub_title)
        tvTime.visibility = View.VISIBLE
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.iv_alpha),
            item?.stepCoverUrl,
            placeholderRes = R.drawable.bg_default_step,
            size = R.drawable.bg_default_step
        )

        // Status 1 is upcoming, 2 is live and 3 has ended. For any other value the subtitle text,
        // button label, colours and badges are left as they were.
        when (bean.liveStatus) {
            // not started
            1 -> {
                tvTime.text = "${item?.timeInfo}  未开始"
                btnEnter.setText(R.string.live_free)

                // An upcoming lesson gets the active sky style only when canEnterLive() is true.
                // That check affects styling alone, since the click listener below is set for
                // every status.
                if (bean.canEnterLive())
                {
                    btnEnter.setBackgroundResource(R.drawable.bg_button_sky)
                    btnEnter.setTextColor(UtilResource.getColor(R.color.color_0E90FF))
                }
                else
                {
                    btnEnter.setBackgroundResource(R.drawable.bg_button_gray)
                    btnEnter.setTextColor(UtilResource.getColor(R.color.color_8699B0))
                }

                // The live badge and red dot show only while the lesson is ongoing (status 2).
                holder.setGone(R.id.iv_live_status,true)
                holder.setGone(R.id.iv_red_point, true)
            }

            // ongoing
            2 -> {
                tvTime.text = item?.timeInfo
                btnEnter.setText(R.string.live_free)
                btnEnter.setBackgroundResource(R.drawable.bg_button_sky)
                btnEnter.setTextColor(UtilResource.getColor(R.color.color_0E90FF))
                holder.setGone(R.id.iv_live_status,false)
                holder.setGone(R.id.iv_red_point, false)
            }
            // finished
            3 -> {
                tvTime.text = "${item?.timeInfo}  已结束"
                btnEnter.setText(R.string.live_lesson_replay_text)
                btnEnter.setBackgroundResource(R.drawable.bg_button_blue)
                btnEnter.setTextColor(UtilResource.getColor(R.color.color_0E90FF))
                holder.setGone(R.id.iv_live_status,true)
                holder.setGone(R.id.iv_red_point, true)

            }
        }
        // The listener is set for every status, and the playback callback from the constructor is
        // passed on.
        btnEnter.setOnClickListener {
            enterLessonOrReplay(
                context,
                bean,
                false,
                onClickLessonPlayback
            )
        }
    }

    private fun bindCommonStep(holder: BaseViewHolder, info: LiveLessonCommonStepInfo) {
        // A step-less item returns before any view is touched.
        val step = info.step ?: return
        holder.setText(R.id.iv_title, step.stepName)
        holder.setGone(R.id.tv_sub_title, true)
        holder.setText(R.id.btn_enter, R.string.watch_demo)
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.iv_alpha),
            step.stepCoverUrl,
            placeholderRes = R.drawable.bg_default_step,
            size = R.drawable.bg_default_step
        )
        holder.setGone(R.id.iv_live_status,true)
        holder.setGone(R.id.iv_red_point, true)
        val btn = holder.getView<TextView>(R.id.btn_enter)
        btn.setOnClickListener {
            // Quick repeat taps are ignored.
            if (ClickUtil.isFastClick()) return@setOnClickListener
            // The same canClick flag chooses both the click action and the button style below, so
            // the two stay consistent. A null clickToast shows an empty toast.
            if (step.canClick) {
                openLessonPage(info)
            } else {
                UtilToast.showSafe(step.clickToast ?: "", context)
            }
        }
        if (step.canClick) {
            btn.setBackgroundResource(R.drawable.bg_button_blue)
            btn.setTextColor(UtilResource.getColor(R.color.color_0E90FF))
        } else {
            btn.setBackgroundResource(R.drawable.bg_button_gray)
            btn.setTextColor(UtilResource.getColor(R.color.color_8699B0))
        }
    }

    private fun bindCmsEntrance(holder: BaseViewHolder, bean: LiveLessonEntranceBean) {
        holder.setText(R.id.iv_title, R.string.class_course_summary)
        holder.setText(R.id.btn_enter, R.string.watch_demo)
        holder.setImageResource(R.id.iv_alpha, R.drawable.bg_live_report)
        holder.setGone(R.id.tv_sub_title, true)
        holder.setGone(R.id.iv_live_status,true)
        holder.setGone(R.id.iv_red_point, true)
        val btn = holder.getView<TextView>(R.id.btn_enter)
        btn.setOnClickListener {
            if (ClickUtil.isFastClick()) return@setOnClickListener
            // the report can only be opened in lesson states 2 and 3
            if (bean.cmsLessonState == 2
                || bean.cmsLessonState == 3
            ) {
                // If the context is not an Activity, null is passed as the activity.
                SchemaController.openSchema(context as? Activity, bean.reportUrl)
            } else {
                UtilToast.showSafe(UtilResource.getString(R.string.can_not_click_cms_broadcasting), context)
            }
        }
        if (bean.cmsLessonState == 2
            || bean.cmsLessonState == 3
        ) {
            btn.setBackgroundResource(R.drawable.bg_button_blue)
            btn.setTextColor(UtilResource.getColor(R.color.color_0E90FF))
        } else {
            btn.setBackgroundResource(R.drawable.bg_button_gray)
            btn.setTextColor(UtilResource.getColor(R.color.color_8699B0))
        }
    }


    /**
     * Builds the parameter map for the lesson route and sends the base uri with it through
     * Navigator. Any missing lesson or step field becomes an empty string, and only the lesson
     * title is URL-encoded. For example, a lesson with cmsLessonId "L1" and no unitId gives
     * lessonId=L1 and unitId as an empty value. The map is a HashMap, so its iteration order is
     * not fixed.
     */
    private fun openLessonPage(info: LiveLessonCommonStepInfo) {
        val step = info.step
        val lesson = info.lesson
        val bundleName = "xmkp-reading-cocos"
        val map = hashMapOf<String, String>()
        val packageId = step?.packageId ?: ""
        map["lessonId"] = lesson?.cmsLessonId ?: ""
        map["lessonName"] = TextCheckUtil.urlEncode(lesson?.liveTitle)
        map["levelId"] = lesson?.levelId ?: ""
        map["campId"] = lesson?.campId ?: ""
        map["unitId"] = lesson?.unitId ?: ""
        map["semesterId"] = lesson?.semesterId ?: ""
        map["stepId"] = step?.stepId ?: ""
        map["businessType"] = step?.businessType ?: ""
        map["packageId"] = packageId
        map["bundleName"] = bundleName
        var uri: Uri = Uri.parse("kitting://wireless/great_eng")
        val navigator = Navigator
        uri = navigator.appendQueryParams(uri, map)
        // A non-Activity context results in null being passed to routeUri.
        val activity = context as? Activity
        navigator.routeUri(activity, uri)
    }
}
