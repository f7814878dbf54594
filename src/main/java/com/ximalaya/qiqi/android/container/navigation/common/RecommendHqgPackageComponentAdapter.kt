/*
 * Shows a recommendation card whose single row holds a vertical list of reading packages taken
 * from the recommend item's hqgPackages. The outer adapter reports one item and inflates a list
 * layout. On bind it builds the nested item adapter over that list. The item adapter's convert
 * picks which views are visible from three flags: no equity, equity but not started, or started
 * with or without a lesson item. Click handlers pass through a fast-click guard, a login check
 * where required, a VisibilityCallback notice to the fragment and a tracking call.
 */
package com.ximalaya.qiqi.android.container.navigation.common

import android.app.Activity
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RecyclerListBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.study.VisibilityCallback
import com.ximalaya.qiqi.android.model.info.ReadingComponentBean
import com.ximalaya.qiqi.android.model.info.ReadingParentTaskBean
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.CampDayUtil
import com.ximalaya.qiqi.android.tool.ClickUtil
import com.ximalaya.qiqi.android.tool.ImageCornerHelper
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.TextCheckUtil
import com.ximalaya.qiqi.android.track.CardComponentTracker
import account2.AccountManager
import adapter.AdapterConfig
import adapter.BaseCardAdapter

/**
 * Wraps one recommend item, and sourceTag is passed unchanged into every tracking call the nested
 * adapter makes.
 */
class RecommendHqgPackageComponentAdapter(
    private val sourceTag: String?,
    private val recommendItem: RecommendCItem,
    val fragment: Fragment,
    adapterConfig: AdapterConfig<*>,
) : BaseCardAdapter<List<ReadingComponentBean>, BaseViewHolder>(
    fragment.context,
    recommendItem,
    adapterConfig
) {

    /**
     * Always one row, because the whole package list is shown inside the nested RecyclerView
     * rather than as rows of this adapter.
     */
    override fun getItemCount() = 1

    /**
     * Fixed view type for this card, returned for every position.
     */
    override fun getItemViewType(position: Int) = 118

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return BaseViewHolder(RecyclerListBinding.inflate(LayoutInflater.from(context), parent, false).root)
    }

    /**
     * Throws if hqgPackages is null, so this card must only be built for items that carry
     * packages.
     */
    override fun getItemData(position: Int) = recommendItem.hqgPackages!!

    /**
     * A new item adapter and layout manager are created on every bind, so a rebind replaces the
     * previous list rather than updating it.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, data: List<ReadingComponentBean>) {
        val itemAdapter = RecommendReadingPackageComponentItemAdapter(sourceTag, recommendItem, fragment, data)
        val recyclerView = holder.getView(com.baijiayun.live.ui.R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = itemAdapter
    }


    /**
     * dataList is copied into a mutable list at construction, so later changes to dataList do not
     * reach the adapter.
     */
    class RecommendReadingPackageComponentItemAdapter(
        private val sourceTag: String?,
        private val recommendItem: RecommendCItem,
        val fragment: Fragment,
        val dataList: List<ReadingComponentBean>
    ) : BaseQuickAdapter<ReadingComponentBean, BaseViewHolder>(R.layout.recommend_hqg_adapter, dataList.toMutableList()) {

        /**
         * Runs once per package. It first resets the views shared by all states: ratio, covers,
         * titles, and the default button text and background. The state branches below then toggle
         * visibility, so each branch must set every view it relies on or a recycled holder keeps
         * the old state.
         */
        override fun convert(holder: BaseViewHolder, item: ReadingComponentBean) {
            // The slip event fires on every bind, including rebinds of the same row.
            CardComponentTracker.trackReadingCardSlip(item, sourceTag, "8")
            val picHeight = holder.getView<ViewGroup>(R.id.pic).layoutParams as ConstraintLayout.LayoutParams
            // The ratio string is width:height. For example, 568:206 makes the picture about 2.76
            // times as wide as it is tall on tablets, while 311:150 gives about 2.07 on phones.
            if (UtilDevice.isTablet(context)) {
                picHeight.dimensionRatio = "568:206" //平板
            } else {
                picHeight.dimensionRatio = "311:150" //手机
            }
            // Assigning the params back makes the view lay out again with the new ratio.
            holder.getView<ViewGroup>(R.id.pic).layoutParams = picHeight
            //组件背景
            val bgImageUrl = item.packageCover?.let { ImageUrlHelper.toScaledWebpUrl(it) }
            UtilImageCoil.load(
                holder.getView<ImageView>(R.id.bgIv), bgImageUrl,
                placeholder = R.drawable.ic_placeholder,
                error = R.drawable.ic_placeholder
            )
            //上课图标
            val coverIv = holder.getView(R.id.lessonCover) as ImageView
            // lessonCover shows the package cover by default, and bindTodayLesson replaces it when
            // a lesson exists. This reset keeps a recycled holder from showing a stale lesson
            // image.
            ImageCornerHelper.setCornerRadius(coverIv, UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.radius_8))
            UtilImageCoil.load(
                coverIv, bgImageUrl,
                placeholder = R.drawable.ic_placeholder,
                error = R.drawable.ic_placeholder
            )
            //标题数据
            val sb = StringBuilder()
            // Level title and subtitle are joined with a middle dot, so "L1" and "Unit 2" give
            // "L1·Unit 2". With only a subtitle the text starts with the dot. With neither, the
            // text is empty and the view is hidden.
            if (!item.levelTitle.isNullOrBlank()) {
                sb.append(item.levelTitle)
            }
            if (!item.levelSubTitle.isNullOrBlank()) {
                sb.append("·")
                sb.append(item.levelSubTitle)
            }
            holder.setText(R.id.packageSubName, sb)
            holder.setGone(R.id.packageSubName, sb.isBlank())
            holder.setText(R.id.packageName, item.packageName)
            holder.setText(R.id.desc, item.readPrepareDesc)
            holder.setText(R.id.desc2, item.readPrepareDesc)
            // Default button text and blue background. The no-equity branch overrides both, the
            // started branch without a lesson changes only the text, and the other branches hide
            // the button.
            holder.setText(R.id.statusBtn, R.string.package_to_study)
            holder.setBackgroundResource(R.id.statusBtn, R.drawable.bg_0099ff_8dp)

            // No equity: the picture and a grey button with the package_unbind text are shown. The
            // start tag, today task, parent task and both add-teacher views are hidden.
            if (!item.hasEquity) {
                holder.setGone(R.id.pic, false)
                holder.setGone(R.id.startTag, true)
                holder.setGone(R.id.todayTaskLayout, true)
                holder.setGone(R.id.statusBtn, false)
                holder.setText(R.id.statusBtn, R.string.package_unbind)
                holder.setBackgroundResource(R.id.statusBtn, R.drawable.bg_bbb_8)
                holder.setGone(R.id.layoutParentTask, true)
                holder.setGone(R.id.addTeacherLayout, true)
                holder.setGone(R.id.addTeacherLayout2, true)
            } else {
                // Equity but not started: the start date tag replaces the button. When a teacher
                // must be added, addTeacherLayout is shown if a parent task exists and
                // addTeacherLayout2 if not.
                if (!item.hasStarted) {
                    holder.setGone(R.id.pic, false)
                    holder.setGone(R.id.startTag, false)
                    holder.setText(R.id.startTag, formatStartTime(item.startTime))
                    holder.setGone(R.id.todayTaskLayout, true)
                    holder.setGone(R.id.statusBtn, true)
                    if (!item.needAddTeacher) {
                        holder.setGone(R.id.addTeacherLayout, true)
                        holder.setGone(R.id.addTeacherLayout2, true)
                    } else {
                        if (item.hasParentTask()) {
                            holder.setGone(R.id.addTeacherLayout, false)
                            holder.setGone(R.id.addTeacherLayout2, true)
                        } else {
                            holder.setGone(R.id.addTeacherLayout, true)
                            holder.setGone(R.id.addTeacherLayout2, false)
                        }
                        // The add-teacher exposure is tracked only in this not-started branch, not
                        // when the started branch shows addTeacherLayout.
                        CardComponentTracker.trackReadingComponentSlip(item, sourceTag, "8")
                    }
                    // bindParentTask sets the visibility of layoutParentTask itself, so this
                    // branch leaves it alone.
                    bindParentTask(item, holder)
                } else {
                    // Started: the start tag and parent task are hidden. Without a lesson item,
                    // the picture stays and the default blue button shows package_professor_rest.
                    // With one, the today-task block replaces the picture.
                    holder.setGone(R.id.startTag, true)
                    holder.setGone(R.id.layoutParentTask, true)
                    if (item.learnLessonItemDto == null) {
                        holder.setGone(R.id.pic, false)
                        holder.setGone(R.id.todayTaskLayout, true)
                        holder.setGone(R.id.statusBtn, false)
                        holder.setText(R.id.statusBtn, R.string.package_professor_rest)
                    } else {
                        holder.setGone(R.id.pic, true)
                        bindTodayLesson(item, holder)
                        holder.setGone(R.id.todayTaskLayout, false)
                        holder.setGone(R.id.statusBtn, true)
                    }
                    // In the started state only addTeacherLayout can be shown, and
                    // addTeacherLayout2 is always hidden.
                    if (item.needAddTeacher) {
                        holder.setGone(R.id.addTeacherLayout, false)
                        holder.setGone(R.id.addTeacherLayout2, true)
                    } else {
                        holder.setGone(R.id.addTeacherLayout, true)
                        holder.setGone(R.id.addTeacherLayout2, true)
                    }
                }
            }
            // One handler serves both add-teacher views, and the fast-click guard covers both the
            // schema open and the visibility notice.
            val addTeacherClick: (View) -> Unit = {
                if (!ClickUtil.isFastClick()) {
                    SchemaController.open(fragment.activity, item.addTeacherUrl)
                    (fragment as? VisibilityCallback)?.onVisibilityChanged(true)
                }
            }
            //绑定老师
            holder.getView<View>(R.id.addTeacherLayout).setOnClickListener { addTeacherClick(it) }
            holder.getView<View>(R.id.addTeacherLayout2).setOnClickListener { addTeacherClick(it) }
            //老师来了
            holder.getView<View>(R.id.todayTaskLayout).setOnClickListener { openLessonPage(item) }
            // The background, more, button and start tag all lead to openGeneralModule. Hidden
            // views keep their listener but cannot be tapped.
            val toReadingList: (View) -> Unit = { openGeneralModule(item) }
            holder.getView<View>(R.id.bgIv).setOnClickListener { toReadingList(it) }
            holder.getView<View>(R.id.more).setOnClickListener { toReadingList(it) }
            holder.getView<View>(R.id.statusBtn).setOnClickListener { toReadingList(it) }
            holder.getView<View>(R.id.startTag).setOnClickListener { toReadingList(it) }
        }

        /**
         * Builds the month/day text plus the camp day from CampDayUtil. An exception from either
         * gives an empty string, which leaves the tag visible but blank.
         */
        fun formatStartTime(startTime: Long): String {
            return try {
                "${UtilDate.getDateFormat(startTime, "MM月dd日")}（${CampDayUtil.getCampDay(startTime)}）开营"
            } catch (e: Exception) {
                ""
            }
        }

        /**
         * The fast-click check runs before the login check, so a quick second tap does not open
         * login again. Logged-out users are sent to login and nothing is tracked.
         */
        private fun openGeneralModule(item: ReadingComponentBean) {
            if (ClickUtil.isFastClick()) return
            //阅读组件要求用户已登录
            if (!AccountManager.getInstance().isLoggedIn) {
                Navigator.toLoginActivity()
                return
            }
            (fragment as? VisibilityCallback)?.onVisibilityChanged(true)
            // Tracked only after the login check passes, with a fixed module label.
            CardComponentTracker.trackReadingCardShow(item, "\u901a\u7528\u6a21\u5757", sourceTag, "8")
            // Casts context to Activity, so this adapter must be attached to a RecyclerView whose
            // context is an Activity.
            Navigator.toMathList(
                context as Activity, item.levelId, item.packageId, item.currentUnitId,
                item.campId, item.semesterId, ""
            )
        }

        /**
         * Fills the today-task block. It returns without changes when there is no lesson item,
         * although convert only calls it when one exists.
         */
        private fun bindTodayLesson(item: ReadingComponentBean, holder: BaseViewHolder) {
            val task = item.learnLessonItemDto ?: return
            //老师头像
            if (task.isTodayTask) {//今日课程
                holder.setText(R.id.teacherHeadDesc, R.string.package_professor_come)
            } else {
                holder.setText(R.id.teacherHeadDesc, R.string.package_professor_recently_course)
            }
            //课程封面
            val imgV = holder.getView(R.id.lessonCover) as ImageView
            UtilImageCoil.load(
                imgV, task.coverUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                placeholder = R.drawable.ic_placeholder,
                error = R.drawable.ic_placeholder
            )
            //课程类型
            val typeTxv = holder.getView(R.id.todayTaskTypeTxv) as TextView
            // The type label is hidden when blank. Its background is replaced only when
            // colorToDrawable returns non-null; otherwise the layout's background stays.
            if (task.contentType.isNullOrBlank()) {
                typeTxv.visibility = View.GONE
            } else {
                typeTxv.visibility = View.VISIBLE
                typeTxv.text = task.contentType
                task.colorToDrawable()?.let { typeTxv.background = it }
            }
            //课程名称
            holder.setText(R.id.todayLessonNameTxv, task.lessonName)
            //课程标签
            val labelRc = holder.getView(R.id.todayTaskLabelRc) as RecyclerView
            // The layout manager is set even when the list is hidden. Clearing the adapter when
            // there are no labels stops a recycled holder from showing the previous lesson's
            // labels.
            labelRc.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            if (task.knowledgeCollect.isNullOrEmpty()) {
                labelRc.visibility = View.GONE
                labelRc.adapter = null
            } else {
                labelRc.visibility = View.VISIBLE
                val labelAdapter = TodayLessonLabelAdapter(task.knowledgeCollect!!.toMutableList())
                labelRc.adapter = labelAdapter
            }
            //课程状态
            if (task.isFinished) {
                //已学习
                holder.setGone(R.id.todayTaskContinue, true)
                // Exactly one of the continue and finish markers is visible, chosen by isFinished.
                holder.setGone(R.id.todayTaskFinish, false)
            } else {
                //未学习
                holder.setGone(R.id.todayTaskContinue, false)
                holder.setGone(R.id.todayTaskFinish, true)
            }
        }

        /**
         * The parent task is shown only when parentalTaskVO exists and hasParentalTask equals 1.
         * Any other value, such as 0 or 2, hides the block.
         */
        private fun bindParentTask(item: ReadingComponentBean, holder: BaseViewHolder) {
            //家长任务
            val layoutParentTask = holder.getView<View>(R.id.layoutParentTask)
            val taskBean = item.parentalTaskVO
            if (taskBean == null || taskBean.hasParentalTask != 1) {
                layoutParentTask.visibility = View.GONE
                return
            }
            layoutParentTask.visibility = View.VISIBLE
            holder.getView<TextView>(R.id.taskTitleTv).text = taskBean.taskTitle
            val taskIv = holder.getView<ImageView>(R.id.taskIv)
            UtilImageCoil.load(
                taskIv, taskBean.taskImageUrl?.let { ImageUrlHelper.toScaledWebpUrl(it) },
                placeholder = R.drawable.ic_placeholder,
                error = R.drawable.ic_placeholder
            )
            ImageCornerHelper.setCornerRadius(taskIv, UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.radius_8))
            // The whole block and its button both lead to the same taskLink jump with the same
            // tracking label.
            layoutParentTask.setOnClickListener { onParentTaskClick(taskBean, item, it) }
            holder.getView<View>(R.id.gotoParentTaskBtn).setOnClickListener { onParentTaskButtonClick(taskBean, item, it) }
        }

        private fun onParentTaskClick(taskBean: ReadingParentTaskBean, item: ReadingComponentBean, it: View) {
            if (!ClickUtil.isFastClick()) {
                // Jumps through the fragment, whereas the add-teacher path opens through the
                // fragment's activity.
                SchemaController.handleFragmentJump(fragment, taskBean.taskLink)
                CardComponentTracker.trackReadingCardShow(item, "\u5bb6\u957f\u4efb\u52a1", sourceTag, "8")
            }
        }

        private fun onParentTaskButtonClick(taskBean: ReadingParentTaskBean, item: ReadingComponentBean, it: View) {
            if (!ClickUtil.isFastClick()) {
                SchemaController.handleFragmentJump(fragment, taskBean.taskLink)
                CardComponentTracker.trackReadingCardShow(item, "\u5bb6\u957f\u4efb\u52a1", sourceTag, "8")
            }
        }

        /**
         * Uses the same fast-click and login guard as openGeneralModule. After the guard, the math
         * list opens first and then the reading scheme link.
         */
        private fun openLessonPage(item: ReadingComponentBean) {
            if (ClickUtil.isFastClick()) return
            //阅读组件要求用户已登录
            if (!AccountManager.getInstance().isLoggedIn) {
                Navigator.toLoginActivity()
                return
            }
            Navigator.toMathList(
                context as Activity, item.levelId, item.packageId, item.currentUnitId,
                item.campId, item.semesterId, ""
            )
            (fragment as? VisibilityCallback)?.onVisibilityChanged(true)
            //h5 调用参数
            val params = HashMap<String, String>()
            // Missing values become empty strings, so every key is present in the query.
            params["lessonId"] = item.learnLessonItemDto?.lessonId ?: ""
            // Only the lesson name goes through TextCheckUtil.urlEncode; the other values are
            // added as they are.
            params["lessonName"] = TextCheckUtil.urlEncode(item.learnLessonItemDto?.lessonName)
            params["levelId"] = item.levelId ?: ""
            params["campId"] = item.campId ?: ""
            params["unitId"] = item.currentUnitId ?: ""
            params["semesterId"] = item.semesterId ?: ""
            params["packageId"] = item.packageId ?: ""
            params["businessType"] = "8"
            val uri = Uri.parse("itingkid://wireless/cocos_h5?bundleName=")
            // Navigator.appendQueryParams adds the params built above to the base scheme.
            val schemeLink = Navigator.appendQueryParams(uri, params)
            Navigator.openReadingCocos(context as Activity, schemeLink)
            // Tracked after both navigations, with its own module label.
            CardComponentTracker.trackReadingCardShow(item, "\u4efb\u52a1\u6a21\u5757", sourceTag, "8")
        }

        /**
         * Shows one plain text label per knowledge item, in the horizontal list set up by
         * bindTodayLesson.
         */
        class TodayLessonLabelAdapter(
            data: MutableList<String>
        ) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.module_task_item_today_lesson_label, data) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.setText(R.id.tagTxv, item)
            }

        }


    }

}
