/*
 * Renders the live-lesson section of a recommendation feed as one card that hosts a vertical list
 * of lesson entries. The outer card adapter reports a single card, copies
 * recommendItem.livePackages into a mutable list and hands it, with source, fragment and the
 * shared jobs list, to the nested item adapter. That adapter binds each entry by liveStatus (1 not
 * started, 2 live, 3 finished), routes login-gated clicks to the live room, the camp page or the
 * add-teacher schema, and refreshes countdowns once a second. Countdown work is a per-holder
 * runnable map drained by one coroutine in the fragment's lifecycle scope, whose Job is also
 * appended to jobs.
 */
package com.ximalaya.qiqi.android.container.navigation.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import account2.AccountManager
import adapter.AdapterConfig
import adapter.BaseCardAdapter
import coil.transform.BlurTransformation
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilImageCoil
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.study.VisibilityCallback
import com.ximalaya.qiqi.android.model.info.LiveLessonEntranceBean
import com.ximalaya.qiqi.android.model.info.RecommendCItem
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.BJYHelper
import com.ximalaya.qiqi.android.tool.ClickUtil
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.NumberFormatUtil
import com.ximalaya.qiqi.android.track.LiveLessonTrack
import app.ui.binding.SimpleRecyclerBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 荐课：直播课模块
 */
class RecommendLiveLessonComponentAdapter(
    private val source: String?,
    private val recommendItem: RecommendCItem,
    private val fragment: Fragment,
    private val jobs: MutableList<Job>,
    adapterConfig: AdapterConfig<*>?) : BaseCardAdapter<MutableList<LiveLessonEntranceBean>, BaseViewHolder>(fragment.context, recommendItem, adapterConfig) {
    /**
     * Constant view type for the only card; getCardCount fixes the count at one, so position is
     * never used to choose a type.
     */
    override fun getCardViewType(position: Int): Int = 110

    override fun getCardCount(): Int = 1

    /**
     * 每一级都是rv->cl->item
     */
    override fun onCreateCardViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        // Inflated without attaching; the holder only wraps the root, and the nested list is
        // looked up by id at bind time.
        val binding = SimpleRecyclerBinding.inflate(LayoutInflater.from(context), parent, false)
        return BaseViewHolder(binding.root)
    }

    /**
     * The !! assertion throws if livePackages is null; toMutableList returns a new list, so the
     * item adapter never shares recommendItem's own collection.
     */
    override fun getCardData(position: Int): MutableList<LiveLessonEntranceBean> = recommendItem.livePackages!!.toMutableList()

    /**
     * 这里是给每一个item绑定onBindViewHolder，holder即item，position绑定位置，data数据
     */
    override fun onBindCardViewHolder(holder: BaseViewHolder, position: Int, data: MutableList<LiveLessonEntranceBean>) {
        val rv = holder.getView<RecyclerView>(com.baijiayun.live.ui.R.id.recyclerView)
        // A new layout manager and item adapter are installed on every bind, so a rebind rebuilds
        // the list from the current data instead of updating it in place.
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = RecommendLiveLessonComponentItemAdapter(source, fragment, recommendItem, jobs, data)

    }

    /**
     * Binds one LiveLessonEntranceBean per row; convert is both the normal bind entry point and
     * the path the countdown takes to redraw a row after flipping its item to live.
     */
    class RecommendLiveLessonComponentItemAdapter(
        val source: String?,
        val fragment: Fragment,
        private val recommendItem: RecommendCItem,
        private val jobs: MutableList<Job>,
        private val dataList: MutableList<LiveLessonEntranceBean>
        ) :
        BaseQuickAdapter<LiveLessonEntranceBean, BaseViewHolder>(R.layout.item_home_live_entrance, dataList)  {
        /**
         * The single ticking coroutine for all rows of this adapter; a new one is launched only
         * when this one is null or no longer active.
         */
        private var countDownJob: Job? = null
        /**
         * Tick actions keyed by view holder, so a recycled holder replaces its action instead of
         * adding a second one; the tick loop ends once this map is empty.
         */
        private val pendingRunnables = mutableMapOf<BaseViewHolder, Runnable>()

        override fun convert(holder: BaseViewHolder, item: LiveLessonEntranceBean) {
            // Fires on every bind, including the rebinds the countdown triggers.
            LiveLessonTrack.trackLiveCardStatusSlip(item, source)
            val ivTop: ImageView = holder.getView(R.id.iv_top)
            UtilImageCoil.load(
                ivTop,
                ImageUrlHelper.run { item.packageCover?.toScaledWebpUrl() },
                placeholder = R.drawable.ic_placeholder_top,
                error = R.drawable.ic_placeholder_top
            )
            holder.setText(R.id.tv_top_package_type, item.packageTypeName)
            holder.setText(R.id.tv_top_package_name, item.packageName)
            holder.setText(R.id.tv_course_title, item.liveTitle)
            holder.setText(R.id.tv_course_title_cover, item.livePrepareDesc)
            holder.setText(R.id.tv_course_title_cover_class, item.livePrepareDesc)
            holder.setText(R.id.tv_living_teacher, "${item.liveTeacher}正在直播上课...")
            // liveStartTime is in seconds, so it is multiplied by 1000 for the millisecond
            // formatter; the countdown code divides the current millis by 1000 to compare in the
            // same unit.
            holder.setText(R.id.tv_live_tips, UtilDate.getDateFormat(item.liveStartTime * 1000, "MM月dd日HH:mm开始直播"))
            // apply exposes the item's fields such as liveStatus, roomId, needAddTeacher and
            // addTeacherUrl without qualification inside this block.
            item.apply {
                // Shared by both add-teacher buttons: debounced, opens addTeacherUrl through the
                // schema controller, calls onVisibilityChanged(true) when the fragment implements
                // VisibilityCallback, then records a view event.
                fun addTeacher() {
                    if (!ClickUtil.isFastClick()) {
                        SchemaController.openSchema(fragment.activity, addTeacherUrl)
                        (fragment as? VisibilityCallback)?.onVisibilityChanged(true)
                        LiveLessonTrack.trackLiveCardView(item, source)
                    }
                }
                holder.getView<View>(R.id.btn_add_teacher).setOnClickListener {
                    addTeacher()
                }
                holder.getView<View>(R.id.btn_add_teacher_class).setOnClickListener {
                    addTeacher()
                }
                holder.getView<View>(R.id.tv_enter_live).setOnClickListener {
                    if (ClickUtil.isFastClick()) return@setOnClickListener
                    enterLive(item)
                    LiveLessonTrack.trackLiveCardClick(item, "按钮点击", source)
                }
                holder.getView<View>(R.id.tv_view_plan).setOnClickListener {
                    if (ClickUtil.isFastClick()) return@setOnClickListener
                    openCampPage(item)
                    LiveLessonTrack.trackLiveCardClick(item, "查看计划", source)
                }
                // Whole-card tap: guests go to login first; a lesson with status 2 enters the room
                // with its room id, partner key and class type, and any other status opens the
                // camp page. This checks liveStatus, whereas the enter button checks canEnterLive.
                holder.itemView.setOnClickListener {
                    if (ClickUtil.isFastClick()) return@setOnClickListener
                    if (!AccountManager.getInstance().isLoggedIn) {
                        Navigator.toLoginActivity()
                        return@setOnClickListener
                    }
                    if (liveStatus == 2) {
                        BJYHelper.enterRoom(
                            context,
                            roomId,
                            partnerKey,
                            liveBroadcastClassType.toString()
                        )
                    } else {
                        openCampPage(item)
                    }
                    LiveLessonTrack.trackLiveCardClick(item, "卡片点击", source)
                }
                // 处理倒计时
                // 开始时间
                formatCountDown(
                    holder.getView(R.id.tv_aheadTime),
                    holder.getView(R.id.tv_start_time),
                    item
                )
                // formatCountDown above writes tv_aheadTime, but the status switch below
                // overwrites it on bind; later ticks call formatCountDown again, so from the first
                // tick on the countdown's text is shown.
                handleCountDown(holder, item)

                // Reset to visible before the switch because holders are recycled and the status-1
                // branch may have hidden it for a previous item.
                holder.setGone(R.id.tv_view_plan, false)

                // 直播课程状态 1-未开课, 2-直播中, 3-已结课
                when (liveStatus) {
                    //未开课
                    1 -> {
                        // 上部封面
                        holder.setGone(R.id.cover_bottom, true)
                        // 直播时间
                        holder.setGone(R.id.tv_live_tips, false)
                        // 老师与称呼
                        holder.setText(R.id.tv_teacher_info, buildTeacherText(item))
                        // 加老师 & 关闭
                        holder.setGone(R.id.iv_close, true)

                        // Status 1 shows the add-teacher strip clClose, while status 2 uses
                        // iv_close instead; each shown prompt also logs a slip event.
                        if (needAddTeacher) {
                            holder.setGone(R.id.clClose, false)
                            LiveLessonTrack.trackLiveCardSlip(item, source)
                        } else {
                            holder.setGone(R.id.clClose, true)
                        }

                        // 按钮
                        if (canEnterLive()) {
                            holder.setText(R.id.tv_aheadTime, R.string.enter_live)
                        } else if (needCountDown()) {
                            holder.setText(R.id.tv_aheadTime, R.string.preview_class)
                        } else {
                            // Neither enterable nor counting down: the button reads no_live and
                            // the plan link is hidden.
                            holder.setText(R.id.tv_aheadTime, R.string.no_live)
                            holder.setGone(R.id.tv_view_plan, true)
                        }
                        holder.setBackgroundResource(R.id.tv_enter_live, R.drawable.selector_btn_home_btn_next_class)
                    }
                    //直播中
                    2 -> {
                        // 上部封面
                        holder.setGone(R.id.cover_bottom, false)
                        // 直播时间
                        holder.setGone(R.id.tv_live_tips, true)
                        // 人数展示
                        holder.setText(
                            R.id.tv_teacher_info,
                            "${NumberFormatUtil.formatCount(watchCount)}人次观看"
                        )
                        // 加老师
                        holder.setGone(R.id.clClose, true)
                        if (needAddTeacher) {
                            holder.setGone(R.id.iv_close, false)

                            LiveLessonTrack.trackLiveCardSlip(item, source)
                        } else {
                            holder.setGone(R.id.iv_close, true)
                        }
                        // 进入直播
                        holder.setText(R.id.tv_aheadTime, R.string.enter_live_now)
                        holder.setBackgroundResource(
                            R.id.tv_enter_live,
                            R.drawable.selector_btn_home_btn_next_class
                        )

                        // 高斯背景
                        val coverBg = holder.getView<ImageView>(R.id.iv_cover_bottom)
                        // Blurred copy of the package cover (radius 25, sampling 1) as the
                        // background of the live layout.
                        UtilImageCoil.load(
                            coverBg,
                            ImageUrlHelper.run { item.packageCover?.toScaledWebpUrl() },
                            transformations = listOf(BlurTransformation(context, 25f, 1f))
                        )
                        val liveAuditRoom = holder.getView<ImageView>(R.id.icNum)
                        // Teacher cover at half scale, with the footer icon as both placeholder
                        // and error image.
                        UtilImageCoil.load(
                            liveAuditRoom,
                            ImageUrlHelper.toHalfScaleWebpUrl(item.teacherCoverUrl),
                            placeholder = R.drawable.ic_home_footer,
                            error = R.drawable.ic_home_footer
                        )
                    }
                    //已结课
                    3 -> {
                        // 上部封面
                        holder.setGone(R.id.cover_bottom, true)
                        // 直播时间
                        holder.setGone(R.id.tv_live_tips, true)
                        // 老师与称呼
                        holder.setText(R.id.tv_teacher_info, buildTeacherText(item))
                        // 加老师 & 关闭
                        holder.setGone(R.id.clClose, true)
                        holder.setGone(R.id.iv_close, true)

                        // Finished lessons get the end-class selector; the button's click handler
                        // is unchanged, so a tap still goes through enterLive.
                        holder.setText(R.id.tv_aheadTime, R.string.course_has_been_over)
                        holder.setBackgroundResource(
                            R.id.tv_enter_live,
                            R.drawable.selector_btn_home_btn_end_class
                        )

                    }
                }
            }
        }

        /**
         * Registers or drops this holder's tick action and makes sure a ticking coroutine is
         * running; called from every convert.
         */
        private fun handleCountDown(
            holder: BaseViewHolder,
            liveInfo: LiveLessonEntranceBean
        ) {
            pendingRunnables.remove(holder)
            // A row that needs no countdown keeps no action, so it stops ticking as soon as it is
            // rebound.
            if (!liveInfo.needCountDown()) {
                return
            }
            // Each bind drops the holder's previous runnable, so a row only ticks for the item it
            // currently shows.
            if(pendingRunnables[holder] == null) {
                pendingRunnables[holder] = Runnable {
                    if (liveInfo.needCountDown()) {
                        val tvStartTime = holder.getViewOrNull<TextView>(R.id.tv_start_time)
                        val tvAheadTime = holder.getViewOrNull<TextView>(R.id.tv_aheadTime)
                        if (tvStartTime != null && tvAheadTime != null){
                            formatCountDown(tvAheadTime, tvStartTime, liveInfo)
                        }
                        // Seconds left until start; for example, two seconds past liveStartTime
                        // this is -2, which triggers the switch to live below.
                        val countDown: Long = liveInfo.liveStartTime - System.currentTimeMillis() / 1000
                        // When the remaining seconds reach zero or less, the item is marked live
                        // and rebound so the status switch shows the live layout.
                        if (countDown <= 0L && liveInfo.liveStatus != 2) {
                            // Mutates the shared bean, so the new status persists for later binds
                            // of this item; convert then runs handleCountDown again for this
                            // holder.
                            liveInfo.liveStatus = 2
                            convert(holder, liveInfo)
                        }
                    } else {
                        // Removing the entry here lets the loop end once every row has stopped
                        // needing a countdown.
                        pendingRunnables.remove(holder)
                        // A lesson still marked not started has reached its start time: it is
                        // marked live and rebound.
                        if (liveInfo.liveStatus == 1) {
                            liveInfo.liveStatus = 2
                            convert(holder, liveInfo)
                        }
                    }
                }
            }
            // One shared job ticks all holders. While the current job is active, no second
            // loop is launched.
            if (countDownJob?.isActive == true) {
                return
            }
            // Runs in the fragment's lifecycleScope so it is cancelled with that lifecycle; the
            // Job is also added to the caller-supplied jobs list.
            countDownJob = fragment.lifecycleScope.launch {
                // The loop condition is first checked after this delay; launch has returned by
                // then, so countDownJob already refers to this coroutine.
                delay(1000)
                while (fragment.activity != null && fragment.isAdded && countDownJob?.isCancelled == false && pendingRunnables.isNotEmpty()) {
                    // Iterates a snapshot because a runnable can remove its own entry or, through
                    // convert, replace entries while the loop is running.
                    pendingRunnables.values.toList().forEach {
                        it.run()
                    }
                    delay(1000)
                }
                // Reached when the loop condition fails (fragment detached, map empty); a
                // cancellation during delay throws instead and skips this. A later bind then
                // starts from an empty map and launches a new job.
                pendingRunnables.clear()
            }.also { jobs.add(it) }
        }

        /**
         * Guests are sent to login; otherwise canEnterLive decides between entering the room
         * directly and opening the camp page.
         */
        private fun enterLive(liveLesson: LiveLessonEntranceBean) {
            if (!AccountManager.getInstance().isLoggedIn) {
                Navigator.toLoginActivity()
                return
            }
            if (liveLesson.canEnterLive()) {
                BJYHelper.enterRoom(
                    context,
                    liveLesson.roomId,
                    liveLesson.partnerKey,
                    liveLesson.liveBroadcastClassType.toString()
                )
            } else {
                openCampPage(liveLesson)
            }
        }

        /**
         * Either view may be null when called from a tick on a holder lacking it; then nothing is
         * written.
         */
        private fun formatCountDown(
            tvAheadTime: TextView?,
            tvStartingTime: TextView?,
            liveLesson: LiveLessonEntranceBean
        ) {
            if (tvStartingTime == null || tvAheadTime == null) return
            val countDown = liveLesson.liveStartTime - System.currentTimeMillis() / 1000
            // 倒计时走完
            if (countDown < 0) {
                // Past the start time the remaining-time label is blanked to "0" and hidden,
                // leaving tv_aheadTime as it was.
                tvStartingTime.text = "0"
                tvStartingTime.visibility = View.GONE
                return
            }

            if (liveLesson.needCountDown()) {
                // Example: 3725 s left gives totalMinutes 62, hours 1, minutes 2, seconds 5 and
                // the label "01:02:05"; 125 s gives 0 hours and the short form "02:05".
                val totalMinutes = countDown / 60
                val hours = totalMinutes / 60 % 60
                val minutes = totalMinutes % 60
                val seconds = countDown % 60

                tvStartingTime.text =
                    if (hours > 0)
                        String.format("%02d:%02d:%02d", hours, minutes, seconds)
                    else
                        String.format("%02d:%02d", minutes, seconds)
                tvStartingTime.visibility = View.VISIBLE
                // 距开播的分钟数小于可提前进入的时间时显示进入直播
                if(totalMinutes < liveLesson.aheadOfTime){
                    tvAheadTime.setText(R.string.enter_live)
                }else{
                    tvAheadTime.setText(R.string.preview_class)
                }
            } else {
                tvStartingTime.visibility = View.GONE
            }
        }

        /**
         * Guests are sent to login; otherwise the lesson list opens for the item's camp, package
         * and semester ids.
         */
        private fun openCampPage(liveLesson: LiveLessonEntranceBean) {
            if (!AccountManager.getInstance().isLoggedIn) {
                Navigator.toLoginActivity()
                return
            }
            Navigator.toLiveLessonList(fragment.activity, liveLesson.campId, liveLesson.packageId,liveLesson.semesterId)
        }

        /**
         * 构建老师简介
         * @param liveInfo LiveLessonEntranceBean
         * @return String
         */
        private fun buildTeacherText(liveInfo: LiveLessonEntranceBean): String {
            // Joins teacher and title with " | ": "A" and "B" give "A | B", a blank title gives
            // "A", a blank teacher gives " | B", and both blank give an empty string.
            return StringBuilder().apply {
                if (!liveInfo.liveTeacher.isNullOrBlank()) {
                    append(liveInfo.liveTeacher)
                }
                if (!liveInfo.teacherTitle.isNullOrBlank()) {
                    append(" | ").append(liveInfo.teacherTitle)
                }
            }.toString()
        }
    }
}
