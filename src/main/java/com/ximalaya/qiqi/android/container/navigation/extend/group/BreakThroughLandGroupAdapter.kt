/*
 * Binds a horizontal list of mixed cards (lessons, a parents-see card, unit headers, expand books
 * and task entrances) from ExtendItem rows into five registered layouts, each chosen by the row's
 * item type. Creating a holder fixes its width once, as a fraction of the longer screen side.
 * After that, convert runs on every bind: it casts the row's data to the type the view type
 * expects and hands it to the matching bind method. Each bind method sets every visibility, text
 * and image it uses, because holders are recycled and would otherwise show a previous row's state.
 * Clicks go out through the public lambda fields, and tracking calls are tagged with sourcePage.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.group

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.albera.xmdisney.module.util.UtilFitPadView
import com.lihang.ShadowLayout
import com.ximalaya.qiqi.android.container.navigation.extend.BreakThroughViewModel
import com.ximalaya.qiqi.android.container.navigation.extend.ExtendItem
import com.ximalaya.qiqi.android.model.info.GameExpandBook
import com.ximalaya.qiqi.android.model.info.GameLessonBean
import com.ximalaya.qiqi.android.model.info.GameReadPrepare
import com.ximalaya.qiqi.android.model.info.TaskEntranceBean
import com.ximalaya.qiqi.android.model.info.UnitBean
import com.ximalaya.qiqi.android.model.info.colorParse
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.RoadmapTrack
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.max

/**
 * Passing null to the base adapter starts it with no rows. Rows arrive later through the base
 * adapter's data methods. The view model is read during binding for the bottom captions of lessons
 * and expand books.
 */
class BreakThroughLandGroupAdapter(
    private val viewModel: BreakThroughViewModel
) : BaseMultiItemQuickAdapter<ExtendItem, BaseViewHolder>(null) {

    /**
     * The host replaces these no-op defaults. A lambda assigned after rows are bound still takes
     * effect, because each click listener calls the field when clicked rather than capturing its
     * value.
     */
    var onCourseClickListener: (GameLessonBean) -> Unit = {}
    var onExpandClickListener: (GameExpandBook) -> Unit = {}
    var onParentsSeeClickListener: () -> Unit={}
    var onReadPrepareListener: () -> Unit = {}
    var onPrepareNewListener: (TaskEntranceBean) -> Unit = {}
    /**
     * Passed to every RoadmapTrack call in this adapter. Set it before the first bind, or the view
     * events tracked during binding are sent with an empty page.
     */
    var sourcePage = ""

    /**
     * Each ExtendItem's item type must be one of these five keys. The same keys drive convert and
     * applyItemWidth, so adding a type means touching all three places.
     */
    init {
        // 0:课程 1:家长看 2:单元 3:拓展书 4:任务入口
        addItemType(0, R.layout.item_course_land)
        addItemType(3, R.layout.item_expand_book_land)
        addItemType(1, R.layout.item_course_parentssee_land)
        addItemType(2, R.layout.item_course_unit_land)
        addItemType(4, R.layout.item_course_task_land)
    }

    private fun bindParentsSeeItem(holder: BaseViewHolder) {
        // Only the click is bound here, so this card's content comes entirely from its layout, and
        // convert never reads the row's data for type 1.
        holder.getView<View>(R.id.flContainer).setOnClickListener { onParentsSeeClickListener() }
    }

    private fun bindUnit(holder: BaseViewHolder, data: UnitBean) {
        holder.getView<View>(R.id.tvReadPrepareHint).setOnClickListener {
            onReadPrepareListener()
            RoadmapTrack.trackReadPrepareClick(sourcePage)
        }
        holder.setText(R.id.tvTitle, data.unitName)
        holder.setText(R.id.tvLessonSum, context.getString(R.string.total_lessons, data.bookNum ?: ""))
        holder.setText(R.id.tvWordNum, context.getString(R.string.word_num, data.vocabularyNum ?: ""))
        holder.setText(R.id.tvSentenceNum, context.getString(R.string.word_num, data.sentenceNum ?: ""))

        // Three outcomes. A null readPrepare hides the task group. A readPrepare whose
        // task-entrance list is null or empty shows the group with its start date. A non-empty
        // list hides it, because those tasks appear as their own type-4 cards.
        data.readPrepare?.let { readPrepare ->
            //没有任务入口时显示开营信息
            if (readPrepare.bckV3RoadmapExperienceTaskEntranceDtos.isNullOrEmpty()) {
                holder.setGone(R.id.clTaskGroup, false)
                bindReadPrepareDate(holder, readPrepare)
                // This fires on every bind, so scrolling a unit card back into view reports the
                // event again.
                RoadmapTrack.trackCourseListSlip(sourcePage)
            } else {
                holder.setGone(R.id.clTaskGroup, true)
            }
        } ?: run {
            holder.setGone(R.id.clTaskGroup, true)
        }

        // The cast works because RecyclerView's item LayoutParams extend MarginLayoutParams.
        // Setting the params back afterwards makes the view lay out again with the new start
        // margin.
        val mlp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Both branches assign the margin, so a recycled holder that showed the first unit does
        // not keep its smaller margin.
        if (data.isFirstUnit) {
            mlp.marginStart = UtilResource.getDimensionPixelSize(R.dimen.margin_40)
        } else {
            mlp.marginStart = UtilResource.getDimensionPixelSize(R.dimen.size_80)
        }
        holder.itemView.layoutParams = mlp

        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvReadPrepareTime),R.dimen.font_14)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvTitle),R.dimen.font_18)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvLessonSum),R.dimen.font_12)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvUnitPractise),R.dimen.font_14)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvWordNum),R.dimen.font_14)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvSentencePractise),R.dimen.font_14)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvSentenceNum),R.dimen.font_14)

    }

    private fun bindReadPrepareDate(holder: BaseViewHolder, readPrepare: GameReadPrepare) {
        // A startDateShow of null or false takes the else branch, the same as false.
        if (readPrepare.startDateShow == true) {
            try {
                // The pattern prints two-digit month and day between literal Chinese characters.
                // Formatting uses the device's default time zone, so the day shown can differ by
                // zone.
                val sdf = SimpleDateFormat("MM月dd日开营", Locale.CHINA)
                // A null startDate becomes 0L, which formats as the epoch date, not as a blank.
                val dateStr = sdf.format(Date(readPrepare.startDate ?: 0L))
                holder.setText(R.id.tvReadPrepareTime, dateStr)
            } catch (e: Exception) {
                // If formatting throws, tvReadPrepareTime keeps whatever text the recycled holder
                // had. The hint below is still updated.
                e.printStackTrace()
            }
            holder.setText(R.id.tvReadPrepareHint, R.string.read_prepare_hint2)
        } else {
            holder.setText(R.id.tvReadPrepareTime, R.string.read_prepare_task)
            holder.setText(R.id.tvReadPrepareHint, R.string.read_prepare_hint)
        }
    }

    private fun bindExpandBook(holder: BaseViewHolder, data: GameExpandBook) {
        // The lambda captures this row's book, so a recycled holder always reports the row it
        // currently shows.
        holder.getView<View>(R.id.flContainer).setOnClickListener { onExpandClickListener(data) }
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.ivCover),
            data.bookCoverUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
            placeholder = R.drawable.game_lesson_cover_default,
            error = R.drawable.game_lesson_cover_default
        )


        // colorParse is given white as its fallback color for the cover tint.
        holder.getView<ImageView>(R.id.ivCoverRgb).setBackgroundColor(data.bookCoverRgb.colorParse(Color.WHITE))
        // This reads the LiveData's current value at bind time. If the info has not loaded yet,
        // the caption is set to null, and rows bound before loading are not refreshed when it
        // arrives.
        holder.setText(R.id.lessonLevel, viewModel.breakThroughInfoV3.value?.bookBottomDesc)

        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.lessonLevel),R.dimen.font_12)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvLessonTime),R.dimen.font_16)



        // 获取 ShadowLayout 并动态设置颜色
        val shadowLayout = holder.getView<ShadowLayout>(R.id.shadowLayout)
        val colorInt = UtilResource.getColor(R.color.color_8FD0FF)
        shadowLayout.r(colorInt)


        // The lock icon's width is set on every bind, whichever branch below runs.
        UtilFitPadView.setViewWidth(holder.getView<View>(R.id.ivLessonLock),R.dimen.size_24)

        // 根据锁定状态设置不同的ui
        when{
            //未购买,显示长时间锁,时间视图隐藏
            data.purchased == false -> {
                holder.setGone(R.id.ivLessonLock, false)
                holder.setImageResource(R.id.ivLessonLock, R.drawable.game_ic_lock_day)

                holder.setGone(R.id.ivLessonState, false)
                holder.setImageResource(R.id.ivLessonState, R.drawable.ic_lesson_item_long_lock)

                holder.setGone(R.id.ivExpandDone, true) // 隐藏完成标记
                holder.setGone(R.id.tvLessonStateTodo, true) // 隐藏待学习按钮

                holder.setGone(R.id.tvLessonTime, true)

            }
            //已购买,未解锁
            data.unLocked == false -> {
                holder.setGone(R.id.ivLessonLock, false)
                holder.setImageResource(R.id.ivLessonLock, R.drawable.course_lesson_quick_unlock)

                holder.setGone(R.id.ivLessonState, false)
                holder.setImageResource(R.id.ivLessonState, R.drawable.ic_lesson_item_short_lock)

                holder.setGone(R.id.ivExpandDone, true) // 隐藏完成标记
                holder.setGone(R.id.tvLessonStateTodo, true) // 隐藏待学习按钮

                // A purchased but locked book shows its unlock time only when there is non-blank
                // text for it. Otherwise the time view is hidden and only the lock icons remain.
                if (data.unlockTimeStr.isNullOrBlank()){

                    holder.setGone(R.id.tvLessonTime, true)

                }else{

                    holder.setGone(R.id.tvLessonTime, false)

                    holder.setText(R.id.tvLessonTime, data.unlockTimeStr)

                }


            }
            //未完成
            data.finished == false -> {
                holder.setGone(R.id.ivLessonLock, true)
                holder.setGone(R.id.ivLessonState, false)
                holder.setImageResource(R.id.ivLessonState, R.drawable.ic_lesson_item_todo)
                holder.setGone(R.id.ivExpandDone, true)
                holder.setGone(R.id.tvLessonStateTodo, false)
                holder.setGone(R.id.tvLessonTime, true) // 隐藏时间显示
            }
            else -> {
                holder.setGone(R.id.ivLessonLock, true)
                holder.setGone(R.id.ivLessonState, true)
                holder.setGone(R.id.ivExpandDone, false) // 显示完成标记
                holder.setGone(R.id.tvLessonStateTodo, true)
                holder.setGone(R.id.tvLessonTime, true)
            }
        }

    }

    override fun convert(holder: BaseViewHolder, item: ExtendItem) {
        // The switch uses the holder's view type, which came from the row's item type. A row whose
        // data is not the expected class fails the safe cast and is skipped, leaving the holder's
        // old content on screen.
        when (holder.itemViewType) {
            0 -> {
                val data = item.data as? GameLessonBean
                data?.let { bindLesson(holder, it) }
            }
            3 -> {
                val data = item.data as? GameExpandBook
                data?.let { bindExpandBook(holder, it) }
            }
            2 -> {
                val data = item.data as? UnitBean
                data?.let { bindUnit(holder, it) }
            }

            1 -> {
                bindParentsSeeItem(holder)
            }
            4->{
                val data = item.data as? TaskEntranceBean
                data?.let { bindTaskEntrance(holder, it) }
            }
        }
    }

    private fun bindTaskEntrance(holder: BaseViewHolder, data: TaskEntranceBean) {
        // Both tracking labels are computed once per bind and captured by the click listeners
        // below. A hasCompleted of null counts as not completed.
        val taskTraceTypeStr = formatTaskType(data.taskType)
        val traceStatusStr = if (data.hasCompleted == true) "已完成" else "未完成"
        // Tapping the date text opens the same read-prepare flow as a unit card, but tracks it
        // with the date label instead of the card-button label.
        holder.getView<View>(R.id.tvReadPrepareTime).setOnClickListener{
            onReadPrepareListener()
            RoadmapTrack.trackRoadmapTaskClick(taskTraceTypeStr, traceStatusStr, "开营日期", sourcePage)
        }
        // The card and its background image share one handler, so either tap calls
        // onPrepareNewListener once and tracks it as the card button.
        holder.getView<View>(R.id.clTaskCard).setOnClickListener{
            notifyTaskEntranceClick(taskTraceTypeStr, traceStatusStr, data)
        }
        holder.getView<View>(R.id.ivParentsInviteBg).setOnClickListener {
            notifyTaskEntranceClick(taskTraceTypeStr, traceStatusStr, data)
        }
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.ivParentsInviteBg),
            data.taskImage?.let { ImageUrlHelper.toHalfScaleWebpUrl(it) },
            placeholder = R.drawable.game_lesson_cover_default,
            error = R.drawable.game_lesson_cover_default
        )
        // The prefix is followed directly by data.index, so an index of 2 is shown right after the
        // prefix with no separator.
        holder.setText(R.id.lessonLevel,"学习准备${data.index}")
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.lessonLevel),R.dimen.font_12)
        val shadowLayout = holder.getView<ShadowLayout>(R.id.shadowLayout)
        val colorInt = UtilResource.getColor(R.color.color_B3E2FF)
        shadowLayout.r(colorInt)
        holder.setText(R.id.tvParentsInviteLessonDesc,data.taskName)
        try {
            val sdf = SimpleDateFormat("MM月dd日开营准备", Locale.CHINA)

            // As on the unit card, a missing readPrepare or startDate formats as the epoch date. A
            // formatting failure leaves the previous text in place.
            val dateStr = sdf.format(Date(data.readPrepare?.startDate ?: 0L))
            holder.setText(R.id.tvReadPrepareTime, dateStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //任务完成状态，未完成则显示按钮文案，已完成则显示已完成
        holder.setGone(R.id.ivLessonState, false)
        if (data.hasCompleted == true) {
            holder.setText(R.id.tvLessonStateTodo,"已完成")
            holder.setTextColor(R.id.tvLessonStateTodo,UtilResource.getColor(R.color.color999999))
            holder.setImageResource(R.id.ivLessonState,R.drawable.ic_lesson_item_short_lock)
        }
        else {
            holder.setImageResource(R.id.ivLessonState,R.drawable.ic_lesson_item_todo)
            holder.setTextColor(R.id.tvLessonStateTodo,UtilResource.getColor(R.color.color713700))
            // When the server sends no button text, the fixed default label is shown.
            holder.setText(R.id.tvLessonStateTodo, data.buttonDisplay?:"去完成")
        }
        // A view event is tracked on every bind, so rebinding the same card reports it again.
        RoadmapTrack.trackRoadmapTaskView(taskTraceTypeStr, traceStatusStr, sourcePage)

        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvLessonStateTodo),R.dimen.font_16)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvParentsInviteLessonDesc),R.dimen.font_16)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvReadPrepareTime),R.dimen.font_14)

        UtilFitPadView.setMarginTop(holder.getView<View>(R.id.tvReadPrepareTime),R.dimen.margin_30)
    }

    /**
     * 任务类型转为埋点文案
     */
    private fun formatTaskType(type: Int?):String {
        // A null type or any value other than 0, 1 or 2 maps to the unknown-type label, so
        // tracking always receives a non-null string.
        return when (type) {
            0 -> "认识牛津树一家人"
            1 -> "加老师"
            2 -> "关注公众号"
            else -> "未知任务类型"
        }
    }

    /**
     * 回调任务入口点击并上报埋点
     */
    private fun notifyTaskEntranceClick(taskTraceTypeStr: String, traceStatusStr: String, data: TaskEntranceBean) {

        // The host callback runs before the click is tracked. If the callback throws, the click is
        // not tracked.
        onPrepareNewListener(data)
        RoadmapTrack.trackRoadmapTaskClick(taskTraceTypeStr, traceStatusStr, "卡片按钮", sourcePage)
    }

    private fun bindLesson(holder: BaseViewHolder, item: GameLessonBean) {
        // Cover, status and stars are bound first. The caption below then depends only on
        // lessonCategory and the view model.
        holder.getView<View>(R.id.flContainer).setOnClickListener { onCourseClickListener(item) }
        bindLessonCover(holder, item)
        bindLessonStatus(holder, item)
        bindStarRating(holder, item)

        // 课程标题
        holder.setText(R.id.tvTitle, item.lessonTitle)
        holder.setText(R.id.tvDesc, item.lessonDesc)

        // Category "2" gets a fixed caption on a light background. Every other category gets the
        // view model's lessonBottomDesc followed by the lesson index.
        if (item.lessonCategory == "2"){
            holder.setText(R.id.lessonLevel, R.string.level_finished_bottom)
            holder.setBackgroundResource(R.id.lessonLevel, R.color.color_F9F9F9)
        }
        else {
            // With lessonBottomDesc "L" and index 4, the caption is "L4". If the info has not
            // loaded yet, the caption is just "4".
            val level = viewModel.breakThroughInfoV3.value?.lessonBottomDesc ?: ""
            // 底部文字加课程序号
            holder.setText(R.id.lessonLevel, "$level${item.index}")
            holder.setBackgroundResource(R.id.lessonLevel, R.color.color_87BAFD)

        }

        // 获取 ShadowLayout 并动态设置颜色
        val shadowLayout = holder.getView<ShadowLayout>(R.id.shadowLayout)
        val colorInt = UtilResource.getColor(R.color.color_87BAFD)
        shadowLayout.r(colorInt)


        // Both icon widths are set on every bind, even when the status branch hides the view.
        UtilFitPadView.setViewWidth(holder.getView<View>(R.id.ivLessonLock),R.dimen.size_24)
        UtilFitPadView.setViewWidth(holder.getView<View>(R.id.ivLessonTime),R.dimen.size_24)


        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvTitle),R.dimen.font_16)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvDesc),R.dimen.font_12)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.lessonLevel),R.dimen.font_12)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvLessonStateTodo),R.dimen.font_16)
        UtilFitPadView.setTextSize(holder.getView<TextView>(R.id.tvLessonTime),R.dimen.font_16)

    }




    //绑定课程封面
    private fun bindLessonCover(holder: BaseViewHolder, item: GameLessonBean) {
        UtilImageCoil.load(
            holder.getView<ImageView>(R.id.ivCover),
            item.lessonCoverUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
            placeholder = R.drawable.game_lesson_cover_default,
            error = R.drawable.game_lesson_cover_default
        )
        // The tint falls back to white, the same as on expand-book covers.
        val coverMaskColor = item.lessonCoverRgb.colorParse(Color.WHITE)
        holder.getView<ImageView>(R.id.ivCoverRgb).setBackgroundColor(coverMaskColor)
    }

    //绑定课程状态信息
    /**
     *     试听:ic_lesson_item_todo
     *     未购买:ic_lesson_item_long_lock,game_ic_lock_day
     *     已购买未解锁:ic_lesson_item_short_lock,course_lesson_quick_unlock
     *     今日学习上限:ic_lesson_item_short_lock
     *     已解锁未完成:ic_lesson_item_todo
     *     已完成:显示完成标记
     */
    private fun bindLessonStatus(holder: BaseViewHolder, item: GameLessonBean) {
        // The order of these checks decides precedence. A try-listening lesson shows as playable
        // even when it is not purchased, and the daily limit is only checked for purchased,
        // unlocked lessons. Each branch sets all six status views, so no recycled state leaks
        // through.
        when{
            //1.试听
            item.tryListening == true ->{
                holder.setGone(R.id.tvLessonStateDone, true)
                holder.setGone(R.id.llLessonTime, true)
                holder.setGone(R.id.ivLessonLock, true)

                holder.setGone(R.id.ivLessonTryListening, false)
                holder.setGone(R.id.tvLessonStateTodo, false)
                holder.setGone(R.id.ivLessonState, false)
                holder.setImageResource(R.id.ivLessonState, R.drawable.ic_lesson_item_todo)


            }
            //2.未购买:ic_lesson_item_long_lock
            !item.purchased ->{
                holder.setGone(R.id.tvLessonStateDone, true)
                holder.setGone(R.id.llLessonTime, true)
                holder.setGone(R.id.ivLessonLock, false)
                holder.setGone(R.id.ivLessonTryListening, true)
                holder.setGone(R.id.tvLessonStateTodo, true)

                holder.setGone(R.id.ivLessonState, false)
                holder.setImageResource(R.id.ivLessonState, R.drawable.ic_lesson_item_long_lock)
                holder.setImageResource(R.id.ivLessonLock, R.drawable.game_ic_lock_day)
            }
            // 3.未解锁: ic_lesson_item_short_lock,course_lesson_quick_unlock
            item.unLocked == false -> {

                holder.setGone(R.id.tvLessonStateDone, true)
                holder.setGone(R.id.llLessonTime, true)
                holder.setGone(R.id.ivLessonTryListening, true)
                holder.setGone(R.id.tvLessonStateTodo, true)
                holder.setGone(R.id.ivLessonState, false)

                // Without unlock time text, both lock icons show. With text, for example "明天解锁",
                // the lock icon is hidden, llLessonTime is shown and tvLessonTime holds that text.
                if (item.unlockTimeStr.isNullOrBlank()){
                    holder.setGone(R.id.ivLessonLock, false)
                    holder.setImageResource(R.id.ivLessonState, R.drawable.ic_lesson_item_short_lock)
                    holder.setImageResource(R.id.ivLessonLock, R.drawable.course_lesson_quick_unlock)
                }else{
                    holder.setGone(R.id.ivLessonLock, true)
                    holder.setGone(R.id.llLessonTime, false)
                    holder.setImageResource(R.id.ivLessonState, R.drawable.ic_lesson_item_short_lock)
                    holder.setText(R.id.tvLessonTime, item.unlockTimeStr)
                }


            }
            //4.今日学习上限
            item.todayStudyLimit == true -> {
                holder.setGone(R.id.tvLessonStateDone, true)
                holder.setGone(R.id.llLessonTime, false) // 显示今日上限提示
                holder.setGone(R.id.ivLessonLock, true)
                holder.setGone(R.id.ivLessonTryListening, true)
                holder.setGone(R.id.tvLessonStateTodo, true)

                holder.setGone(R.id.ivLessonState, false)
                holder.setImageResource(R.id.ivLessonState, R.drawable.ic_lesson_item_short_lock)

                holder.setText(R.id.tvLessonTime, R.string.btn_learn_today_limit)

            }


            //5.已解锁未完成
            !item.finished -> {

                // 隐藏其他状态视图
                holder.setGone(R.id.tvLessonStateDone, true)
                holder.setGone(R.id.llLessonTime, true)
                holder.setGone(R.id.ivLessonLock, true)
                holder.setGone(R.id.ivLessonTryListening, true)

                holder.setGone(R.id.tvLessonStateTodo, false)
                holder.setGone(R.id.ivLessonState, false)
                holder.setImageResource(R.id.ivLessonState, R.drawable.ic_lesson_item_todo)
            }
            else -> {

                holder.setGone(R.id.tvLessonStateDone, false)

                // 隐藏其他状态视图
                holder.setGone(R.id.llLessonTime, true)
                holder.setGone(R.id.ivLessonLock, true)
                holder.setGone(R.id.ivLessonTryListening, true)
                holder.setGone(R.id.tvLessonStateTodo, true)
                holder.setGone(R.id.ivLessonState, true)

            }
        }

    }

    private fun bindStarRating(holder: BaseViewHolder, item: GameLessonBean) {
        // If the conversion throws or the star is null, the rating counts as 0 stars. A value
        // outside 0..3 matches no branch, so the three star images keep whatever drawables they had.
        val star = try {
            // For a value of 2, the when block below lights the first two stars and turns the
            // third off.
            item.star?.toInt() ?: 0
        } catch (e: Exception) {
            0
        }

        // 根据星数设置星星亮度
        when (star) {
            0 -> {
                // 无星星
                holder.setImageResource(R.id.ivStar1, R.drawable.game_lesson_star_off)
                holder.setImageResource(R.id.ivStar2, R.drawable.game_lesson_star_off)
                holder.setImageResource(R.id.ivStar3, R.drawable.game_lesson_star_off)
            }
            1 -> {
                // 1星亮（最左边）
                holder.setImageResource(R.id.ivStar1, R.drawable.game_lesson_star_on)
                holder.setImageResource(R.id.ivStar2, R.drawable.game_lesson_star_off)
                holder.setImageResource(R.id.ivStar3, R.drawable.game_lesson_star_off)
            }
            2 -> {
                // 2星亮（左边和中间）
                holder.setImageResource(R.id.ivStar1, R.drawable.game_lesson_star_on)
                holder.setImageResource(R.id.ivStar2, R.drawable.game_lesson_star_on)
                holder.setImageResource(R.id.ivStar3, R.drawable.game_lesson_star_off)
            }
            3 -> {
                // 全亮
                holder.setImageResource(R.id.ivStar1, R.drawable.game_lesson_star_on)
                holder.setImageResource(R.id.ivStar2, R.drawable.game_lesson_star_on)
                holder.setImageResource(R.id.ivStar3, R.drawable.game_lesson_star_on)
            }
        }
    }

    private fun applyItemWidth(holder: BaseViewHolder, viewType: Int) {
        // Taking the larger side keeps card widths the same in either orientation. On a 1080×2400
        // screen, maxSide is 2400, so type 0, 3 and 4 cards are 624 px wide, type 1 is 552 px and
        // type 2 is 456 px.
        val maxSide = max(UtilScreen.getScreenWidth(), UtilScreen.getScreenHeight())

        // The width is written into the existing params and not assigned back. It takes effect
        // because this runs before the holder is first attached and laid out.
        val lp = holder.itemView.layoutParams
        when (viewType) {
            1 -> {
                lp.width = (maxSide * 0.23f ).toInt()
            }
            0 -> {
                lp.width = (maxSide * 0.26f).toInt()
            }
            3 -> {
                lp.width = (maxSide *0.26f).toInt()
            }
            2 -> {
                lp.width = (maxSide *0.19f).toInt()
            }
            4 -> {
                lp.width = (maxSide *0.26f).toInt()
            }
            else -> {
                // Any view type not registered in init falls back to wrap-content width.
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The base adapter inflates the layout registered for viewType. The width is set once
        // here, not in convert, so recycled holders keep it and a change in screen size does not
        // resize existing holders.
        val holder = super.onCreateViewHolder(parent, viewType)
        applyItemWidth(holder, viewType)
        return holder
    }
}
