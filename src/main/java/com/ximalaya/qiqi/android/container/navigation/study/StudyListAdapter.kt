/*
 * Binds course cards into a list, choosing between two layouts. Cards whose subject is "bck" with
 * a version of at least 3.0 get a layout whose parts each have their own click handler, plus
 * preparation blocks set up by bindPrepareView. All other cards get a plain layout where every
 * clickable view opens the card's linkUrl. Clicks end in SchemaController.openUrl plus a tracking
 * call, and two flows schedule a second navigation to linkUrl: openStudyPage observes
 * StoreManager.webCloseEvent, and toCocos keeps one broadcast receiver in pendingCocosReceiver.
 * The adapter's context is cast to Activity throughout, and fragment must be set before the
 * preparation flow runs.
 */
package com.ximalaya.qiqi.android.container.navigation.study

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilFastClick
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.extend.land.UrlParamBuilder
import com.ximalaya.qiqi.android.container.navigation.extend.land.WebViewLandActivity
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.CourseCardBean
import com.ximalaya.qiqi.android.model.info.GameLessonBean
import com.ximalaya.qiqi.android.model.info.StudyPrepareBean
import com.ximalaya.qiqi.android.model.info.episodeStatus
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.trackCardClick
import com.ximalaya.qiqi.android.track.trackCardSlip
import com.ximalaya.qiqi.android.track.trackSlipSubjectCard
import com.ximalaya.qiqi.android.track.trackSubjectCardClick

/**
 * The constructor is protected, so instances are created through a subclass.
 */
class StudyListAdapter protected constructor() : BaseQuickAdapter<CourseCardBean, BaseViewHolder>(0) {

    /**
     * Passed to trackSlipSubjectCard and trackSubjectCardClick, and may stay null.
     */
    var pageSource: String? = null
    /**
     * Must be assigned before openStudyPage reaches its preparation branch, or reading it throws
     * UninitializedPropertyAccessException; its viewLifecycleOwner scopes the web-close observer.
     */
    lateinit var fragment: BaseFragment
    /**
     * At most one Cocos exit receiver is held: toCocos unregisters the old one before adding a new
     * one, and a receiver clears this field when it fires.
     */
    private var pendingCocosReceiver: BroadcastReceiver? = null

    public override fun convert(holder: BaseViewHolder, item: CourseCardBean) {
        val llBottom = holder.getView<View>(R.id.ll_bottom)
        val ivIcon = holder.getView<ImageView>(R.id.iv_cover)
        val ivLevelIcon = holder.getView<ImageView>(R.id.iv_level)

        // The cover is converted to a WebP url only when present; a null coverUrl is passed on as
        // null.
        UtilImageCoil.load(
            ivIcon,
            item.coverUrl?.let { ImageUrlHelper.toWebpUrl(it) },
            error = R.drawable.ic_no_pic,
            radius = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_8).toFloat()
        )
        //today task
        val ivLesson = holder.getView<ImageView>(R.id.iv_lesson)
        UtilImageCoil.load(
            ivLesson,
            item.lesson?.lessonCoverUrl?.let { with(ImageUrlHelper) { it.toScaledWebpUrl() } } ?: "",
            placeholder = R.drawable.ic_default_circle,
            error = R.drawable.ic_default_circle,
            radius = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_6).toFloat()
        )
        // Lesson image and texts are bound on both branches, although the plain branch hides
        // ll_today_task.
        holder.setText(R.id.tv_today_title, item.lesson?.lessonTitle)
        holder.setText(R.id.tv_today_desc, item.lesson?.lessonDesc)

        // Subject types other than these four set no background or level icon, so a reused holder
        // keeps the drawables from the item it showed before.
        when (item.subjectType) {
            "swkd" -> {
                llBottom.setBackgroundResource(R.drawable.ic_bottom_btn_turn)
                ivLevelIcon.setImageResource(R.drawable.ic_level_turn)
            }

            "weiqi" -> {
                llBottom.setBackgroundResource(R.drawable.ic_bottom_btn_weiqi)
                ivLevelIcon.setImageResource(R.drawable.ic_level_weiqi)
            }

            "art" -> {
                llBottom.setBackgroundResource(R.drawable.ic_bottom_btn_art)
                ivLevelIcon.setImageResource(R.drawable.ic_level_art)
            }

            "bck" -> {
                llBottom.setBackgroundResource(R.drawable.ic_bottom_btn_bck)
                ivLevelIcon.setImageResource(R.drawable.ic_level_level)
            }
        }

        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        // A missing or non-numeric bckVersion counts as 0.0, so "3" or "3.5" selects the bck
        // layout, while "2.9", "v3" or null fall to the plain layout.
        val vStatus = item.bckVersion?.toDoubleOrNull() ?: 0.0
        val isBckStudent = isBckSubject(item) && vStatus >= 3.0
        // This tracking runs on every bind, so a card scrolled back into view is recorded again.
        if (isBckStudent) {
            trackSlipSubjectCard(pageSource, item)
            holder.setGone(R.id.ll_bottom_level, false)
            holder.setGone(R.id.ll_today_task, false)
            holder.setGone(R.id.tv_rcmd_label, true)
            tvTitle.setTextColor(UtilResource.getColor(R.color.color_ff4f47))
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_bck_new, 0, 0, 0)
            // hide status-specific layouts initially
            holder.setGone(R.id.ll_card_status, true)
            // Holders are reused, so all four status views are hidden first and the when below
            // reveals only those for the current status.
            holder.setGone(R.id.fl_today_task, true)
            holder.setGone(R.id.tv_teacher_add, true)
            holder.setGone(R.id.ll_start_study, true)

            // Statuses -1 and 3 show the teacher button, 1 shows the today task without the start
            // button, and 2 shows both. Status 0 and any unlisted value, such as 4, show
            // ll_card_status.
            when (item.status) {
                -1 -> holder.setGone(R.id.tv_teacher_add, false)
                0 -> holder.setGone(R.id.ll_card_status, false)
                1 -> {
                    holder.setGone(R.id.fl_today_task, false)
                    holder.setGone(R.id.ll_start_study, true)
                }

                2 -> {
                    holder.setGone(R.id.fl_today_task, false)
                    holder.setGone(R.id.ll_start_study, false)
                }

                3 -> holder.setGone(R.id.tv_teacher_add, false)
                else -> holder.setGone(R.id.ll_card_status, false)
            }

            holder.setGone(R.id.iv_button, true)
            holder.setGone(R.id.tv_card_empty, true)

            // In this branch a tap on the card body does nothing; only the sub-views wired below
            // react.
            holder.itemView.setOnClickListener {
                ignoreClick(it)
            }

            holder.getView<View>(R.id.iv_cover).setOnClickListener {
                onViewPlanClick(item, it)
            }

            holder.getView<View>(R.id.tv_teacher_add).setOnClickListener {
                onActionButtonClick(item, it)
            }

            holder.getView<View>(R.id.tv_start).setOnClickListener {
                onStartStudyClick(item, it)
            }

            holder.getView<View>(R.id.tv_today_task).setOnClickListener {
                onTodayTaskClick(item, it)
            }

            // Runs after the status switch, so for status 0 with preparation data it can hide
            // ll_card_status again.
            bindPrepareView(holder, item)

        } else {
            // Plain layout: the bck level bar and today-task row are hidden, and the bck title
            // colour and icon are reset.
            holder.setGone(R.id.ll_bottom_level, true)
            holder.setGone(R.id.ll_today_task, true)
            // hide the recommend label when it is blank
            holder.setGone(R.id.tv_rcmd_label, item.rcmdLabel.isNullOrBlank())
            tvTitle.setTextColor(UtilResource.getColor(com.talreto.common.android.lib.R.color.color333333))
            tvTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            holder.setGone(R.id.fl_today_task, true)
            holder.setGone(R.id.ll_card_status, false)
            holder.setGone(R.id.tv_teacher_add, true)

            // shown only when the user has studied today
            holder.setGone(R.id.iv_button, item.todayHasStudy != true)
            // show or hide the un-started label according to whether unStartedLabel is present
            holder.setGone(R.id.tv_card_empty, item.unStartedLabel.isNullOrBlank())

            // One listener is shared by the card and every button, so all of them open linkUrl and
            // track without a button label.
            val jumpOriginListener: (View) -> Unit = {
                SchemaController.openUrl(context as Activity, item.linkUrl)
                trackSubjectCardClick(pageSource, item)
            }
            holder.itemView.setOnClickListener(jumpOriginListener)
            holder.getView<View>(R.id.tv_start).setOnClickListener(jumpOriginListener)
            holder.getView<View>(R.id.iv_cover).setOnClickListener(jumpOriginListener)
            holder.getView<View>(R.id.tv_today_task).setOnClickListener(jumpOriginListener)
            holder.getView<View>(R.id.tv_teacher_add).setOnClickListener(jumpOriginListener)
        }

        // always apply texts regardless of layout branch
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_desc, item.subTitle)
        // Applies on both branches: a blank subTitle hides the description line.
        holder.setGone(R.id.tv_desc, item.subTitle.isNullOrBlank())
        // buttonDesc goes into three button views; which one is visible depends on the branch and
        // status.
        holder.setText(R.id.tv_start, item.buttonDesc)
        holder.setText(R.id.tv_button, item.buttonDesc)
        holder.setText(R.id.tv_teacher_add, item.buttonDesc)
        holder.setText(R.id.tv_rcmd_label, item.rcmdLabel)
        holder.setText(R.id.tv_card_empty, item.unStartedLabel)
    }

    /**
     * Two separate checks on the same preparation data. Status 0 shows the before-class block, and
     * statuses 1 to 3 show the class-finished block. Both also need studyPreparationDto to be
     * present with addTeacher false; in every other case both blocks stay hidden.
     */
    fun bindPrepareView(holder: BaseViewHolder, bean: CourseCardBean) {
        val prepare = bean.studyPreparationDto
        // hidden unless one of the cases below applies
        holder.setGone(R.id.ll_preparation_content, true)
        val preparationText = holder.getView<TextView>(R.id.preparation_text)
        holder.setGone(R.id.preparation_text, true)
        // not started yet and no teacher added
        if (bean.status == 0 && prepare != null && !prepare.addTeacher) {
            // setVisible(true) undoes the setGone above for this bind only.
            holder.setVisible(R.id.ll_preparation_content, true)
            holder.getView<TextView>(R.id.tv_before_class_title).text = prepare.title
            holder.getView<TextView>(R.id.tv_before_class_sub_title).text = prepare.subTitle
            val tvBtn = holder.getView<TextView>(R.id.tv_before_class_button)
            tvBtn.text = prepare.buttonContent
            // The button and its surrounding container both open addTeacherUrl and track the card.
            tvBtn.setOnClickListener { onAddTeacherClick(prepare, bean, it) }
            holder.getView<View>(R.id.ll_before_class_button).setOnClickListener { onAddTeacherButtonClick(prepare, bean, it) }
            val ivAvatar = holder.getView<ImageView>(R.id.iv_before_class_avatar)
            UtilImageCoil.load(
                ivAvatar,
                prepare.picUrl?.let { with(ImageUrlHelper) { it.toScaledWebpUrl() } } ?: "",
                placeholder = R.drawable.ic_default_circle,
                error = R.drawable.ic_default_circle,
                radius = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_6).toFloat()
            )
            // Tracked on every bind that shows this block.
            trackCardSlip(bean)
            // Replaces the status view that convert showed for status 0 with the card title in
            // preparation_text.
            holder.setGone(R.id.ll_card_status, true)
            preparationText.text = bean.title
            preparationText.visibility = View.VISIBLE
        }
        // status 1 to 3 and no teacher added
        holder.setGone(R.id.ll_class_finished, true)
        // Runs independently of the status-0 check; at most one of the two can match a given
        // status.
        if ((bean.status == 1 || bean.status == 2 || bean.status == 3) && prepare != null && !prepare.addTeacher) {
            trackCardSlip(bean)
            holder.setVisible(R.id.ll_class_finished, true)
            holder.getView<TextView>(R.id.tv_class_finished_content).text = prepare.afterCourseContent
            val tvAdd = holder.getView<TextView>(R.id.tv_class_finished_button)
            tvAdd.text = prepare.buttonContent
            tvAdd.setOnClickListener { onAddTeacherIconClick(prepare, bean, it) }
            // Both the finished block and its button open addTeacherUrl.
            holder.getView<View>(R.id.ll_class_finished).setOnClickListener { onAddTeacherCardClick(prepare, bean, it) }
        }
    }

    private fun onViewPlanClick(bean: CourseCardBean, view: View) {
        SchemaController.openUrl(context as Activity, bean.linkUrl)
        // Tracking uses a fixed label instead of buttonDesc.
        trackSubjectCardClick(pageSource, bean, "查看计划")
    }

    private fun onActionButtonClick(bean: CourseCardBean, view: View) {
        SchemaController.openUrl(context as Activity, bean.linkUrl)
        // Tracking uses the card's buttonDesc as the label.
        trackSubjectCardClick(pageSource, bean, bean.buttonDesc)
    }

    private fun onStartStudyClick(bean: CourseCardBean, view: View) {
        openStudyPage(bean)
    }

    /**
     * Shared entry for the start button. Rapid repeat taps are dropped by UtilFastClick.
     */
    fun openStudyPage(bean: CourseCardBean) {
        if (UtilFastClick.isFastClick()) return
        val activity = context as Activity
        val prepareUrl = bean.readPrepareJumpUrl
        // Only a not-started card with a preparation url takes the detour. startDate and campId
        // are appended, and a null value becomes "", so a null startDate gives startDate=.
        if (bean.status == 0 && !prepareUrl.isNullOrBlank()) {
            val params = hashMapOf(
                "startDate" to (bean.startDate?.toString().orEmpty()),
                "campId" to (bean.campId.orEmpty())
            )
            val url = UrlParamBuilder.appendParams(prepareUrl, params)
            WebViewLandActivity.start(activity, url)
            trackSubjectCardClick(pageSource, bean, "前往准备")
            // once the preparation page is closed, continue to the course link
            StoreManager.webCloseEvent()
                .observe(fragment.viewLifecycleOwner, WebCloseObserver(activity, bean))
        } else {
            SchemaController.openUrl(activity, bean.linkUrl)
            trackSubjectCardClick(pageSource, bean, "开始学习")
        }

    }

    private fun onTodayTaskClick(bean: CourseCardBean, view: View) {
        // Opens the lesson first, then records the click.
        toCocos(bean)
        trackSubjectCardClick(pageSource, bean, "今日任务")
    }

    /**
     * The four add-teacher handlers behave the same: each opens addTeacherUrl and tracks the card,
     * and none uses the view.
     */
    private fun onAddTeacherClick(bean: StudyPrepareBean, item: CourseCardBean, view: View) {
        SchemaController.openUrl(context as Activity, bean.addTeacherUrl)
        trackCardClick(item)
    }

    private fun onAddTeacherButtonClick(bean: StudyPrepareBean, item: CourseCardBean, view: View) {
        SchemaController.openUrl(context as Activity, bean.addTeacherUrl)
        trackCardClick(item)
    }

    private fun onAddTeacherIconClick(bean: StudyPrepareBean, item: CourseCardBean, view: View) {
        SchemaController.openUrl(context as Activity, bean.addTeacherUrl)
        trackCardClick(item)
    }

    private fun onAddTeacherCardClick(bean: StudyPrepareBean, item: CourseCardBean, view: View) {
        SchemaController.openUrl(context as Activity, bean.addTeacherUrl)
        trackCardClick(item)
    }

    // clicks on the card itself are consumed without action
    private fun ignoreClick(view: View) {

    }

    /**
     * The match is exact, so "BCK" or " bck" does not count.
     */
    fun isBckSubject(bean: CourseCardBean): Boolean = bean.subjectType == "bck"

    /**
     * Steps run in order: drop fast taps, require a lesson, open its Cocos page, discard any
     * earlier receiver, then register a follow-up only if lessonId parses as a Long. For example,
     * lessonId "abc" still opens the page but sets no follow-up.
     */
    fun toCocos(bean: CourseCardBean) {
        if(UtilFastClick.isFastClick()) return
        val lesson = bean.lesson ?: return
        val target = buildCocosUrl(lesson)
        SchemaController.openUrl(context as Activity, target)
        // Ensures only the most recently opened lesson can trigger the follow-up link.
        pendingCocosReceiver?.let { context.unregisterReceiver(it) }
        pendingCocosReceiver = null
        val expectedId = lesson.lessonId?.toLongOrNull() ?: return
        // when the lesson's cocos page exits, open the course link
        val cocosEventReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                // A broadcast without the extra reads as 0L, so it matches only if expectedId is
                // 0.
                if (intent.getLongExtra("extra_cocos_lesson_id", 0L) != expectedId) return
                context.unregisterReceiver(this)
                // Cleared only if the field still points at this receiver, so a newer receiver
                // stays registered.
                if (pendingCocosReceiver === this) pendingCocosReceiver = null
                SchemaController.openUrl(context as Activity, bean.linkUrl)
            }
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(
            context,
            cocosEventReceiver,
            IntentFilter("com.ximalaya.qiqi.android.action.COCOS_ACTIVITY_EXIT"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        pendingCocosReceiver = cocosEventReceiver
    }

    /**
     * String values are percent-encoded. campId falls back to empty, and any other null field is
     * written as "null", for example "lessonId=null".
     */
    fun buildCocosUrl(bean: GameLessonBean): String {
        return buildString {
            // Fixed prefix: bundle, screen and orientation are always the same.
            append("itingkid://wireless/great_eng?").append("bundleName=").append("QMEnglish").append("&screenName=init").append("&orientation=").append("1").append("&")
            append("lessonId=").append(Uri.encode(bean.lessonId)).append("&")
            append("campRef=").append(Uri.encode(bean.campId ?: "")).append("&")
            // Numeric and flag fields are appended unencoded; star is sent as diamondNum and
            // campId as campRef. A lessonTitle of "A B" is sent as A%20B.
            append("lessonLevel=").append(bean.lessonLevel).append("&")
            append("diamondNum=").append(bean.star).append("&")
            append("lessonTitle=").append(Uri.encode(bean.lessonTitle)).append("&")
            append("episodeStatus=").append(bean.episodeStatus).append("&")
            append("tryListening=").append(bean.tryListening)
        }
    }

}
