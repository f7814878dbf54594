/*
 * Shows a paged, level-filterable course list from the activity-scoped MyCourseViewModel, with
 * pull-to-refresh, load-more, a level popup and an optional add-teacher banner. onCreateView
 * builds the views and listeners, then setupData starts the first getCourseList call. A successful
 * load replaces the list through showCourseList, later pages are added through appendLessons, and
 * errors lead to showEmptyState. The view model's hasMore flag marks that the list must reload on
 * return: handlers that open another screen set it, and onResume then resets paging and reloads;
 * when it is not set, onResume only updates the last-learned lesson. Which layout is visible is
 * switched by showLoading, showEmptyState, showCourseList and refreshOrderState; refreshOrderState
 * reads the order result from StoreManager.
 */
package com.ximalaya.qiqi.android.container.mycourse

import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.DrawableRes
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talreto.common.android.lib.util.PermissionTipInfo
import com.talreto.common.android.lib.util.UtilBlueEye
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.isGrantAll
import com.talreto.common.android.lib.util.requestPermission
import com.talreto.common.android.lib.util.showPermissionGuideDialog
import com.talreto.common.android.lib.util.showPermissionTipDialog
import com.talreto.common.android.lib.util.somePermissionPermanentlyDenied
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.cocos.warm.CocosWarmProcessManager
import com.ximalaya.qiqi.android.container.medal.MedalGetDialog
import com.ximalaya.qiqi.android.container.navigation.NavigationViewModel
import com.ximalaya.qiqi.android.container.remind.util.ClassRemindHelper
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.CardBean
import com.ximalaya.qiqi.android.model.info.JumpBean
import com.ximalaya.qiqi.android.model.info.LessonBean
import com.ximalaya.qiqi.android.model.info.LessonResponseData
import com.ximalaya.qiqi.android.model.info.ListBizAddTeacherDetailBean
import com.ximalaya.qiqi.android.model.info.MultiItemEntity
import com.ximalaya.qiqi.android.model.medal.MedalInfo
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.track.CourseListTrack
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.kid.cocos.ORT
import inject.ApiEnv
import account2.AccountManager
import app.ui.binding.CardListBinding
import app.ui.binding.RefreshListBinding4
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyCourseFragment : BaseFragment() {

    /**
     * Created in setupView. It is nullable, so most callers reach it through ?. and do nothing
     * when it is absent.
     */
    private var courseAdapter: MyCourseAdapter? = null
    /**
     * Kept so scrollToPosition can call scrollToPositionWithOffset, which the generic
     * RecyclerView.LayoutManager type does not offer.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Created once per fragment instance, so its levels outlive a destroyed view. Whether its data
     * is empty decides if the level label is shown and if showLevelPopup opens at all.
     */
    private val levelAdapter = LevelListAdapter()
    /**
     * Built lazily on the first open in showLevelPopup and reused after that.
     */
    private var levelPopup: PopupWindow? = null
    /**
     * Last result of listBizAddTeacherDetail. It is null while a request is in flight or after a
     * failure, and null keeps the banner hidden.
     */
    private var addTeacherDetail: ListBizAddTeacherDetailBean? = null
    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that check it for null
     * return early once the view is gone.
     */
    private var binding: RefreshListBinding4? = null
    /**
     * Mirrors onHiddenChanged. While it is true, onResume skips the page-view report and the list
     * reload.
     */
    private var isFragmentHidden = false
    // 列表累计滚动距离，用于切换顶部栏背景
    private var scrolledDistance = 0

    /**
     * Scoped to the activity, so paging, hasMore, currentLesson and lastLearnLesson survive view
     * recreation and are shared with other fragments of that activity.
     */
    private val myCourseViewModel by activityViewModels<MyCourseViewModel>()
    /**
     * Assigned only in showCourseList. It holds the list most recently passed to the adapter.
     */
    private var dataList: MutableList<MultiItemEntity>? = null

    /**
     * Scoped to the activity. It supplies the order deduction used for courseType "1" and the
     * add-teacher details.
     */
    private val navigationViewModel by activityViewModels<NavigationViewModel>()


    /**
     * The order matters. setupView creates courseAdapter, which setupListener then wires up.
     * setupData runs last, so showLoading and the list callbacks find every view ready.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = RefreshListBinding4.inflate(inflater, container, false)
        setupView()
        setupListener()
        initPage(binding!!.root, loadingText)
        setupData()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that async callbacks arriving later see null instead of a dead
        // view.
        binding = null
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.ximalaya_qiqi_mycourse_fragment
    }


    /**
     * Branches are checked in order, so canJump wins over course type. For example, canJump true
     * with courseType "2" gives the jump text. "QMEnglish" resolves to the same string as the
     * default branch.
     */
    val loadingText: String
        get() = when {
            myCourseViewModel.canJump -> getString(R.string.ximalaya_qiqi_lesson_loading_jump)
            myCourseViewModel.courseType == "2" -> getString(R.string.ximalaya_qiqi_lesson_loading_old)
            myCourseViewModel.courseType == "QMEnglish" -> getString(R.string.ximalaya_qiqi_lesson_loading)
            else -> getString(R.string.ximalaya_qiqi_lesson_loading)
        }


    /**
     * The warm-up calls and the medal query run on every resume, even while the fragment is
     * hidden. Only the page view, the list work and the order check are skipped when hidden.
     */
    override fun onResume() {
        super.onResume()
        ORT.resumePreExtract()
        ORT.preExtract(requireContext())
        CocosWarmProcessManager.preheat(requireContext(), "my_course")
        // 查询勋章列表
        myCourseViewModel.queryMedalGetList()
        if (isFragmentHidden) return
        reportPageView()
        // When hasMore is set, the list reloads from the first page. Otherwise only lesson status
        // is refreshed, so the user's scroll position and loaded pages stay as they are.
        if (myCourseViewModel.hasMore) {
            myCourseViewModel.resetPaging()
            // 15L is passed as is; onRefresh and filterCourseList pass the same value, while
            // setupData and onRetryClick omit it.
            myCourseViewModel.getCourseList(15L,
                onError = { showEmptyState() }, { result ->
                    showCourseList(result, myCourseViewModel.buildItems(result))
                })
            // Cleared as soon as the request is issued, not when it completes, so a second resume
            // before the response takes the status-update branch instead of reloading again.
            myCourseViewModel.hasMore = false
        } else {
            myCourseViewModel.updateCourseStatus { result ->
                applyLearnedLesson(result)
            }
        }
        // Only courseType "1" re-runs the order deduction on resume, and then re-applies the
        // purchase-dependent layout.
        if (myCourseViewModel.courseType == "1") {
            navigationViewModel.deduceUserByOrder({ _ ->
                refreshOrderState()
            })
        }
    }

    /**
     * Finds the lesson opened last (currentLesson) in fresh status data by matching campRef and
     * lessonId, with a null lessonId compared as "". If isLastStudyLesson accepts it, the
     * last-learned mark moves from the old lesson to this one, the star count is copied, and both
     * rows are redrawn. currentLesson is then cleared so later resumes do not apply it again.
     */
    fun applyLearnedLesson(myData: LessonResponseData) {
        val findLesson = myData.lessonList?.firstOrNull { lesson ->
            val current = myCourseViewModel.currentLesson
            current != null && lesson.campRef == current.campRef &&
                    (lesson.lessonId ?: "") == myCourseViewModel.currentLesson?.lessonId
        }
        findLesson?.let { foundLesson ->
            if (myCourseViewModel.isLastStudyLesson(myData, foundLesson)) {
                myCourseViewModel.lastLearnLesson?.lastLearnLesson = false
                // Runs before lastLearnLesson is reassigned, so it finds and redraws the row of
                // the previous last-learned lesson.
                refreshItem(findLastLearnedPosition())
                myCourseViewModel.currentLesson?.star = foundLesson.star
                myCourseViewModel.currentLesson?.lastLearnLesson = true
                // lessonPosition was stored by setCurrentLessonAndPosition when the lesson was
                // opened.
                refreshItem(myCourseViewModel.lessonPosition)
                myCourseViewModel.lastLearnLesson = myCourseViewModel.currentLesson
                myCourseViewModel.currentLesson = null
                myCourseViewModel.jumpBean?.let { jumpBean ->
                    jumpBean.show = (myCourseViewModel.lastLearnLesson?.courseIndex ?: 0) > 10
                    refreshItem(findJumpPosition())
                }
            }
        }
    }

    /**
     * 申请权限功能
     */
    fun requestPermissions(
        activity: FragmentActivity,
        perms: Array<String>,
    ) {
        // If every permission is granted, the adapter redraws its permission state. If some are
        // permanently denied, a guide dialog points to manual enabling, with text naming the
        // notification permission resource. A plain denial that can still be asked again does
        // nothing.
        activity.requestPermission(*perms) { list ->
            when {
                list.isGrantAll() -> {
                    courseAdapter?.refreshPermissionState()
                }

                activity.somePermissionPermanentlyDenied(*perms) -> {
                    val title = getString(R.string.Open_permissions_failed)
                    val content = getString(R.string.go_manual_open,
                        getString(R.string.notification_permission_name)) // 权限名
                    activity.showPermissionGuideDialog(title, content)
                }
            }
        }
    }

    /**
     * Passed to MyCourseAdapter as a function reference. With permissions held, or
     * skipPermissionTip true, task runs on Dispatchers.Default and its result goes to callback on
     * the main thread. When needRequestPermission returns true, neither task nor callback runs.
     * The coroutine belongs to lifecycleScope, so it is cancelled with the fragment.
     */
    fun doSearchCalendarAsyncTask(task: () -> Any?, callback: (Any?) -> Unit, skipPermissionTip: Boolean?) {
        val perms = ClassRemindHelper.permissions
        val title = getString(R.string.permission_calendar_tip_title)
        val subTitle = getString(R.string.permission_calendar_tip_subtitle)
        if (!needRequestPermission(perms, skipPermissionTip, title, subTitle, R.drawable.dialog_permission_ic_calendar, "PermissionCalendarDialog")) {
            lifecycleScope.launch(Dispatchers.Default) {
                val result = task()
                withContext(Dispatchers.Main) {
                    callback(result)
                }
            }
        }
    }

    /**
     * 缺少权限且未跳过提示时弹出权限说明弹窗，返回 true 表示不能继续执行
     */
    fun needRequestPermission(
        perms: Array<String>,
        skipPermissionTip: Boolean?,
        title: String,
        subTitle: String,
        @DrawableRes icon: Int,
        tag: String
    ): Boolean {
        // Without an activity no dialog can be shown, so it returns true and the caller does not
        // continue.
        val activity = activity ?: return true
        // A null skipPermissionTip counts as false, so the tip dialog is shown.
        if (!activity.hasPermission(*perms) && skipPermissionTip != true) {
            showPermissionTipDialog(activity, activity.supportFragmentManager, tag,
                PermissionTipInfo(title, subTitle, icon), {
                    requestPermissions(activity, perms)
                })
            // Returns true right after showing the dialog, before the user answers. The system
            // request is made only from the dialog's confirm action.
            return true
        }
        return false
    }

    fun setupView() {
        val adapter = MyCourseAdapter(::doSearchCalendarAsyncTask)
        courseAdapter = adapter
        val inflater = LayoutInflater.from(context)
        // The footer is inflated with the RecyclerView's parent for layout params, but not
        // attached to it (false); the adapter adds it as a footer.
        val footer = inflater.inflate(R.layout.my_course_footer, binding!!.recyclerView.parent as ViewGroup, false)
        adapter.addFooterView(footer)
        // courseType is already set by this point, because onCreate copies it from the arguments
        // before the view is created.
        adapter.updateCourseType(myCourseViewModel.courseType)

        val layout = binding!!.refreshLayout
        layout.setEnableLoadMore(true)
        layout.setEnableAutoLoadMore(true)
        layout.setOnRefreshListener(::onRefresh)
        layout.setOnLoadMoreListener(::onLoadMore)
        // Finishing refresh and load-more on detach stops the refresh layout from staying in a
        // running state after it leaves the window.
        layout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                layout.finishRefresh()
                layout.finishLoadMore()
            }
        })

        layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.adapter = courseAdapter

        // Type "2" never shows the course-table button here. Other types show it, and
        // refreshOrderState may hide it again when the old camp was not bought.
        if (myCourseViewModel.courseType == "2") {
            binding!!.levelFilterBar.courseTableBtn.visibility = View.GONE
        } else {
            binding!!.levelFilterBar.courseTableBtn.visibility = View.VISIBLE
            refreshOrderState()
        }

        // A null arguments bundle gives null == false, which is false, so the back button and
        // title show. A bundle without the key gives getBoolean's default false, so they hide.
        if (arguments?.getBoolean(KEY_IS_SECOND_UI) == false) {
            binding!!.levelFilterBar.backBtn.visibility = View.GONE
            binding!!.levelFilterBar.titleText.visibility = View.GONE
        } else {
            binding!!.levelFilterBar.backBtn.visibility = View.VISIBLE
            binding!!.levelFilterBar.titleText.visibility = View.VISIBLE
        }
    }

    fun setupData() {
        // 用户未购买旧营，且是旧营业务类型时不加载课程
        if (StoreManager.deduceUserByOrderRet().value?.hasBuyOldCamp == false && myCourseViewModel.courseType == "1") {
            return
        }
        showLoading()
        myCourseViewModel.getCourseList(onError = {
            showEmptyState()
            notifyLoadResult(false, it)
        }, onSuccess = { result ->
            showCourseList(result, myCourseViewModel.buildItems(result))
            notifyLoadResult(true, null)
        })

        // Observed with viewLifecycleOwner, so the observer is removed with the view and re-added
        // when setupData runs for a new view.
        observeMedalList()
        loadAddTeacherDetail()
    }

    fun observeMedalList() {
        // A null value is ignored. Each non-null list shows the dialog and reports the medal
        // status once.
        myCourseViewModel.medalList.observe(viewLifecycleOwner) { medalList ->
            if (medalList != null) {
                showMedalDialog(medalList)
                myCourseViewModel.reportMedalStatus(medalList)
            }
        }
    }


    fun showMedalDialog(medalList: ArrayList<MedalInfo>) {
        MedalGetDialog.newInstance(medalList).showAllowingStateLoss(childFragmentManager, "")
        XmTrace.TraceBuilder().pageView(33077, "badgegetDialog").put("source", "lessonList")
            .createTrace()
    }

    fun loadAddTeacherDetail() {
        // Clears the old detail and hides the banner first, so stale data is not shown while the
        // new request is in flight.
        addTeacherDetail = null
        binding!!.addTeacherContainer.visibility = View.GONE
        // Once the user has closed the banner, the flag in Store.Config stops any further request.
        if (Store.Config.addTeacherClose) return
        // The success and failure callbacks both end in updateAddTeacherBanner. On failure the
        // detail stays null, so the banner stays hidden.
        navigationViewModel.listBizAddTeacherDetail("1,3,6",
            { detail ->
                addTeacherDetail = detail
                updateAddTeacherBanner()
            }, {
                addTeacherDetail = null
                updateAddTeacherBanner()
            }, 10L)
    }

    fun updateAddTeacherBanner() {
        val detail = addTeacherDetail
        val redirectUrl = detail?.redirectUrl

        // 旧营需已购买才展示
        val purchaseAllowed = if (myCourseViewModel.courseType == "1") {
            StoreManager.deduceUserByOrderRet().value?.hasBuyOldCamp == true
        } else {
            true
        }
        // All conditions must hold: not closed, purchase allowed, detail present, teacher not yet
        // added, and a non-blank redirect URL.
        val canShow = !Store.Config.addTeacherClose && purchaseAllowed && detail != null &&
                !detail.addedTeacher && !redirectUrl.isNullOrBlank()
        if (!canShow) {
            binding!!.addTeacherContainer.visibility = View.GONE
            return
        }

        // The container gets an empty listener so taps on it are consumed and do not reach views
        // below. Only bannerLayout opens the link.
        binding!!.addTeacherContainer.setOnClickListener(::onNoopClick)
        binding!!.bannerLayout.setOnClickListener { onAddTeacherClick(redirectUrl, it) }
        val container = binding!!.addTeacherContainer
        // The show event is tracked only when the banner changes to visible, so repeated calls
        // from refreshOrderState do not track it again.
        if (container.visibility != View.VISIBLE) {
            container.visibility = View.VISIBLE
            CourseListTrack.trackAddTeacherShow()
        }

    }

    fun setupListener() {
        binding!!.levelFilterBar.courseTableBtn.setOnClickListener(::onCourseTableClick)
        binding!!.levelFilterBar.selectLabel.setOnClickListener(::onLevelClick)
        binding!!.errorLayout.retryBtn.setOnClickListener(::onRetryClick)

        courseAdapter?.let { adapter ->
            adapter.setOnItemClickListener { baseAdapter, view, position ->
                if (view.id == R.id.lessonButton) return@setOnItemClickListener
                if (baseAdapter is MyCourseAdapter) {
                    handleItemClick(baseAdapter, view, position)
                }
            }
            adapter.setOnItemChildClickListener { baseAdapter, view, position ->
                if (baseAdapter is MyCourseAdapter) {
                    handleChildClick(baseAdapter, view, position)
                }
            }
        }

        binding!!.pleaseBtn.setOnClickListener(::onOldSaleClick)
        binding!!.levelFilterBar.root.setBackgroundResource(R.color.transparent)
        binding!!.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Measured in pixels, the same unit as dy.
            private val threshold = 120

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling down and negative when scrolling up, so the total
                // tracks net offset. For example, down 150 then up 40 gives 110, which is below
                // 120, so the bar turns transparent again.
                scrolledDistance += dy
                // 滚动超过阈值后顶部栏改为白色背景
                if (scrolledDistance >= threshold) {
                    // The white color comes from another library's R class, not this app's.
                    binding!!.levelFilterBar.root.setBackgroundResource(com.baijiayun.blive.R.color.white)
                } else {
                    binding!!.levelFilterBar.root.setBackgroundResource(R.color.transparent)
                }
            }
        })
        binding!!.addTeacherCloseBtn.setOnClickListener(::onAddTeacherCloseClick)
    }

    fun onLevelClick(view: View) {
        // isFastClick filters rapid repeated taps so the popup is not opened twice.
        if (isFastClick()) return
        // 显示下拉列表
        showLevelPopup(binding!!.levelFilterBar.root)
    }

    fun showLevelPopup(anchor: View) {

        // Returns when there are no levels to pick or the view is already destroyed.
        if (levelAdapter.data.isEmpty() || binding == null) {
            return
        }

        if (levelPopup == null) {
            val popupBinding = CardListBinding.inflate(LayoutInflater.from(context))
            popupBinding.recyclerView.apply {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(CourseItemDecoration())
                adapter = levelAdapter
            }
            levelAdapter.setOnItemClickListener(::onLevelItemClick)
            // The fourth argument makes the popup focusable. Together with isOutsideTouchable, a
            // tap outside dismisses it, and the dismiss listener hides the blur overlay.
            levelPopup = PopupWindow(
                popupBinding.root,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true
            ).apply {
                isTouchable = true
                isOutsideTouchable = true
            }.also {
                it.setOnDismissListener(::onLevelPopupDismiss)
            }
        }
        // The blur overlay is shown before the popup opens and hidden in onLevelPopupDismiss.
        binding!!.blur.visibility = View.VISIBLE
        // The blue-eye filter is applied again on every open, so it follows the current
        // Store.Config.blueEyeOpen value.
        levelPopup?.contentView?.findViewById<View>(R.id.card_view_card_list)?.let {
            UtilBlueEye.handleViewBlueEye(it, Store.Config.blueEyeOpen)
        }
        levelPopup?.showAsDropDown(
            anchor,
            0,
            0,
            Gravity.END or Gravity.TOP
        )
    }

    fun onLevelPopupDismiss() {
        binding!!.blur.visibility = View.GONE
    }

    /**
     * 老版本购买入口
     */
    fun onOldSaleClick(view: View) {
        // Acts only once the order result is loaded. hasMore is set so the list reloads when the
        // user comes back from the sale page.
        StoreManager.deduceUserByOrderRet().value?.let {
            myCourseViewModel.hasMore = true
            SchemaController.openUrl(activity, it.oldSalePageUrl)
        }
    }

    /**
     * 关闭加老师提醒
     */
    fun onAddTeacherCloseClick(view: View) {
        binding!!.addTeacherContainer.isVisible = false
        // Stored in Store.Config, where loadAddTeacherDetail and updateAddTeacherBanner read it,
        // so the banner stays closed.
        Store.Config.addTeacherClose = true
    }

    /**
     * 课表入口
     */
    fun onCourseTableClick(view: View) {
        // Set before opening the course table so onResume reloads the list on return.
        myCourseViewModel.hasMore = true

        SchemaController.openUrl(requireActivity(), COURSE_TABLE_URL)
    }

    /**
     * 加载重试
     */
    fun onRetryClick(view: View) {
        // Repeats the first load of setupData but resets paging first. It skips the purchase check
        // and does not reload medals or the add-teacher banner.
        myCourseViewModel.resetPaging()
        showLoading()
        myCourseViewModel.getCourseList(
            onError = { e ->
                showEmptyState()
                notifyLoadResult(false, e)
            }, onSuccess = { result ->
                showCourseList(result, myCourseViewModel.buildItems(result))
                notifyLoadResult(true, null)
            })
    }

    fun onRefresh(it: RefreshEvent) {
        // On error only the refresh animation stops and the current list is kept. On success the
        // list is replaced from page one.
        myCourseViewModel.resetPaging()
        myCourseViewModel.getCourseList(15L,
            onError = { stopRefreshing() }, { result ->
                finishRefreshing()
                showCourseList(result, myCourseViewModel.buildItems(result))
            })
    }

    fun onLoadMore(it: RefreshEvent) {
        // The first callback only ends the load-more animation. The trailing one appends the new
        // page.
        myCourseViewModel.loadMore({ finishLoadMore() }) { loadMoreList ->
            appendLessons(loadMoreList, myCourseViewModel.buildItems(loadMoreList))
        }
    }


    /**
     * Keeps a single selection: the previously checked level is unchecked and redrawn before the
     * tapped one is checked. The label shows the "all levels" string when originLevel is null or
     * empty, otherwise the level name. The list then reloads for that level and the popup closes.
     */
    fun onLevelItemClick(baseQuickAdapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val currentLevelItem = levelAdapter.getItem(position)
        val previous = levelAdapter.data.find { it.check }
        previous?.let {
            it.check = false
            levelAdapter.notifyItemChanged(levelAdapter.data.indexOf(it))
        }
        currentLevelItem.check = true
        levelAdapter.notifyItemChanged(position)

        // 设置筛选条件
        myCourseViewModel.currentLevel = currentLevelItem
        // 设置筛选文本
        binding!!.levelFilterBar.selectLabel.text = if (currentLevelItem.originLevel.isNullOrEmpty()) {
            UtilResource.getString(R.string.ximalaya_qiqi_mycourse_level_all)
        } else {
            currentLevelItem.level
        }

        // 刷新列表
        filterCourseList(currentLevelItem.originLevel)

        // 埋点
        XmTrace.TraceBuilder().click(32451).put("targetLevel", currentLevelItem.level)
            .put("businessType", businessType).put("currPage", "course_list").put("screenType", "0")
            .put("metaName", "levelchangeButtonClick").createTrace()

        levelPopup?.dismiss()
    }

    fun filterCourseList(levelName: String?) {
        // The level name is stored in lastStudyLessonRef for the list request. resetNoMoreData
        // clears the layout's "no more data" state left from an earlier last page; showCourseList
        // enables load-more again when more pages exist.
        myCourseViewModel.lastStudyLessonRef = levelName
        myCourseViewModel.resetPaging()
        binding!!.refreshLayout.resetNoMoreData()
        myCourseViewModel.getCourseList(15L,
            onError = { e ->
                showEmptyState()
            }, { result ->
                showCourseList(result, myCourseViewModel.buildItems(result))
            })
    }


    fun handleChildClick(adapter: MyCourseAdapter, view: View, position: Int) {
        UtilLog.d("MyCourseFragment", "click child $position")
        // A position with no item, such as the footer, returns without action.
        val item = adapter.getItemOrNull(position) ?: return

        val data = item.dataBean
        when (view.id) {
            R.id.bottomButton -> {
                (data as? LessonBean)?.let { lessonBean ->
                    if (lessonBean.lock) {
                        UtilToast.showSafe(getString(R.string.ximalaya_qiqi_mycourse_course_pre_order_tip),
                            context)
                    } else {
                        // Card type "2" opens the worksheet page. It does not record the lesson as
                        // current, so applyLearnedLesson does not run for it.
                        if (lessonBean.cardType == "2") { // 作业单
                            SchemaController.openUrl(requireActivity(),
                                buildWorkSheetUrl(lessonBean.campRef,
                                    lessonBean.lessonId ?: "",
                                    lessonBean.pdfSrcName ?: "",
                                    lessonBean.pdfSrc ?: "")
                            )
                        } else {
                            SchemaController.openUrl(
                                requireActivity(), buildGreatEngUrl(
                                    bundleName = SchemaController.getSubjectName(myCourseViewModel.courseType),
                                    lessonId = lessonBean.lessonId ?: "",
                                    campRef = lessonBean.campRef,
                                    lessonLevel = lessonBean.level ?: "",
                                    diamond = lessonBean.diamond?.toInt() ?: 0,
                                    lessonTitle = lessonBean.title ?: "",
                                    albumId = lessonBean.albumId ?: "",
                                    isCurrentDate = lessonBean.isCurrentDate,
                                ))
                            // Records the lesson and its row so applyLearnedLesson can match and
                            // redraw it when the user returns.
                            myCourseViewModel.setCurrentLessonAndPosition(lessonBean, position)
                        }

                    }
                    reportLessonClick(lessonBean)

                }
            }

            R.id.jump_button -> {

                val lastPosition = findLastLearnedPosition()
                // -1 means the last-learned lesson is unknown or not among the loaded rows. In
                // that case a list containing it is fetched, the adapter data is replaced and the
                // view scrolls to it. Otherwise the view scrolls directly.
                when (lastPosition) {
                    -1 -> {
                        UtilLog.d("MyCourseFragment", "jump fetch data")
                        myCourseViewModel.getCanJumpLessonList({ finishLoadMore() }) { result ->
                            showCourseList(result, myCourseViewModel.buildItems(result))
                            scrollToJumpPosition()
                        }
                    }

                    else -> {
                        UtilLog.d("MyCourseFragment", "jump scroll $lastPosition")
                        scrollToPosition(lastPosition)
                    }
                }

            }

            R.id.study_report_btn -> {
                (data as? LessonBean)?.let { lessonBean ->
                    SchemaController.openUrl(requireActivity(),
                        buildStudyReportUrl(lessonBean.campRef, lessonBean.lessonId))
                    reportLessonClick(lessonBean)

                }
            }

            R.id.searchIconBtn -> {
                SchemaController.openUrl(requireActivity(), SEARCH_URL)
            }

            // Same deep link as the unlocked bottomButton path, but without the lock check.
            R.id.lessonButton -> {
                (data as? LessonBean)?.let { lessonBean ->
                    SchemaController.openUrl(
                        requireActivity(), buildGreatEngUrl(
                            bundleName = SchemaController.getSubjectName(myCourseViewModel.courseType),
                            lessonId = lessonBean.lessonId ?: "",
                            campRef = lessonBean.campRef,
                            lessonLevel = lessonBean.level ?: "",
                            diamond = lessonBean.diamond?.toInt() ?: 0,
                            lessonTitle = lessonBean.title ?: "",
                            albumId = lessonBean.albumId ?: "",
                            isCurrentDate = lessonBean.isCurrentDate,
                        ))
                    myCourseViewModel.setCurrentLessonAndPosition(lessonBean, position)
                    reportLessonClick(lessonBean)
                }
            }

            R.id.continueIconLayout -> {
                (data as? CardBean)?.let { cardBean ->
                    myCourseViewModel.hasMore = true
                    CoursePrepareActivity.start(context, cardBean, myCourseViewModel.courseType)
                }
            }
        }
    }


    fun handleItemClick(adapter: MyCourseAdapter, view: View, position: Int) {

        UtilLog.d("MyCourseFragment", "click item $position ${view.id}")
        // The item is read from courseAdapter, the same adapter that setupListener passes in.
        val item = courseAdapter?.getItem(position) ?: return
        val data = item.dataBean
        // Dispatches on view type: type 4 carries a CardBean for course preparation, and type 5
        // carries a LessonBean for the survey.
        when (adapter.getItemViewType(position)) {
            4 -> {
                if (data is CardBean) {
                    myCourseViewModel.hasMore = true
                    CoursePrepareActivity.start(context, data, myCourseViewModel.courseType)
                }
            }

            5 -> {
                if (data is LessonBean) {
                    // 跳转到问卷调查
                    val account = AccountManager.getInstance().getCurrentAccount() ?: return

                    // Type "2" uses the lesson's own activityURL. Other types build the survey URL
                    // from activityid and the account id.
                    if (myCourseViewModel.courseType == "2") { // 旧营利用活动的链接
                        SchemaController.openUrl(requireActivity(), data.activityURL ?: "")
                    } else {
                        SchemaController.openUrl(requireActivity(),
                            buildActivityUrl(data.activityid ?: "", account.id))
                    }

                    reportLessonClick(data)

                }

            }
        }
    }

    /**
     * Returns -1 when there is no last-learned lesson, no adapter or no match. Only type 2 entries
     * are checked, and each must carry a LessonBean, since its dataBean is cast directly.
     */
    fun findLastLearnedPosition(): Int {
        if (myCourseViewModel.lastLearnLesson == null) return -1
        return courseAdapter?.data?.indexOfFirst { multiEntity ->
            if (multiEntity.type != 2) return@indexOfFirst false
            (multiEntity.dataBean as LessonBean).run {
                val isSameClassType = (myCourseViewModel.lastLearnLesson?.campRef == campRef)
                isSameClassType && ((lessonId ?: "") == myCourseViewModel.lastLearnLesson?.lessonId)

            }
        } ?: -1

    }

    fun refreshItem(position: Int) {
        courseAdapter?.notifyItemChanged(position)
    }

    fun findJumpPosition(): Int {
        // Returns -1 when the view model has no jump entry, even if the list contains one.
        if (myCourseViewModel.jumpBean == null) return -1
        return courseAdapter?.data?.indexOfFirst {
            it.dataBean is JumpBean
        } ?: -1
    }

    fun scrollToPosition(itemPosition: Int) {
        // An offset of 0 puts the row at the top of the list.
        layoutManager?.scrollToPositionWithOffset(itemPosition, 0)
    }

    fun scrollToJumpPosition() {
        val position = findLastLearnedPosition()
        UtilLog.d("MyCourseFragment", "jump scroll $position")
        // Does nothing when the fetched list still lacks the last-learned lesson.
        if (position == -1) {
            return
        }
        scrollToPosition(position)
    }

    //region 埋点 =============================================================

    val businessType: String
        get() {
            return when (myCourseViewModel.courseType) {
                "2" -> ""
                "QMEnglish" -> ""
                else -> ""
            }
        }

    override fun getPageName() = "牛津树1.0路线图页面"

    /**
     * Called from onResume when the fragment is not hidden, and from onHiddenChanged each time it
     * becomes visible.
     */
    fun reportPageView() {
        XmTrace.TraceBuilder().pageView(31032, "课程列表页面").put("currPage", "course_list")
            .put("businessType", businessType).put("screenType", "0").put("metaName", "roadmapPageView")
            .put("subjectType", "").createTrace()
    }

    fun reportLessonClick(lessonBean: LessonBean) {
        // A null star is sent as null. semesterRef and campRef are sent as strings.
        XmTrace.TraceBuilder().pageView(31459, "课程列表页面").put("currPage", "course_list")
            .put("businessType", businessType).put("cardType", lessonBean.cardType).put("lessonID", lessonBean.lessonId)
            .put("starNumber", lessonBean.star?.toString()).put("semesterRef", lessonBean.semesterRef.toString())
            .put("campID", lessonBean.campRef.toString()).put("screenType", "0").put("metaName", "lessonButtonClick")
            .createTrace()
    }

    fun stopRefreshing() {
        binding?.refreshLayout?.finishRefresh()
    }

    fun finishRefreshing() {
        binding?.refreshLayout?.finishRefresh()
    }

    fun finishLoadMore() {
        binding?.refreshLayout?.finishLoadMore()
    }

    fun appendLessons(loadMoreList: LessonResponseData, moreList: List<MultiItemEntity>) {
        if (binding == null) return

        // pageNum equal to totalPage means the last page. For example, page 2 of 3 keeps load-more
        // on, while page 3 of 3 marks no more data and disables it.
        if (loadMoreList.pageNum != loadMoreList.totalPage) {
            binding!!.refreshLayout.finishLoadMore()
            UtilLog.d("MyCourseFragment", "请求more 还有其他页面")
        } else {
            binding!!.refreshLayout.finishLoadMoreWithNoMoreData()
            binding!!.refreshLayout.setEnableLoadMore(false)
            UtilLog.d("MyCourseFragment", "请求more 最后一页")
        }
        // Appends to the adapter data. dataList is not updated here.
        courseAdapter?.addData(moreList)
    }

    fun showCourseList(loadMoreList: LessonResponseData, moreList: MutableList<MultiItemEntity>) {
        if (binding == null) return
        binding!!.contentLayout.background = null
        binding!!.contentLayout.visibility = View.GONE
        binding!!.errorLayout.root.visibility = View.GONE
        binding!!.refreshLayout.visibility = View.VISIBLE

        // Runs before the level list is replaced, so its label check sees the previous levels. The
        // assignment at the end of this method decides the label's final visibility.
        refreshOrderState()

        if (loadMoreList.pageNum != loadMoreList.totalPage) {
            binding!!.refreshLayout.setEnableLoadMore(true)
            UtilLog.d("MyCourseFragment", "请求 还有其他页面")
        } else {
            binding!!.refreshLayout.finishLoadMoreWithNoMoreData()
            binding!!.refreshLayout.setEnableLoadMore(false)
            UtilLog.d("MyCourseFragment", "请求 最后一页")
        }

        dataList = moreList
        courseAdapter?.setNewInstance(moreList)
        // Type "2" builds levels from levelList, other types from levelNameList.
        levelAdapter.setList(myCourseViewModel.buildLevelList(if (myCourseViewModel.courseType == "2") {
            loadMoreList.levelList
        } else {
            loadMoreList.levelNameList
        }))

        // Only an explicit false hides the label. A null order result counts as allowed here,
        // while refreshOrderState requires true.
        val showLevel = StoreManager.deduceUserByOrderRet().value?.hasBuyOldCamp != false
        binding!!.levelFilterBar.selectLabel.visibility =
            if (showLevel && levelAdapter.data.isNotEmpty()) View.VISIBLE else View.GONE
    }

    // 仅消费点击事件
    fun onNoopClick(view: View) {
    }

    fun onAddTeacherClick(redirectUrl: String?, view: View) {
        SchemaController.openUrl(activity, redirectUrl)
        CourseListTrack.trackAddTeacherClick()
    }

    fun showLoading() {
        // contentLayout is the view shown while loading. Every other state view, including the
        // no-purchase layout, is hidden.
        binding!!.contentLayout.visibility = View.VISIBLE
        binding!!.errorLayout.root.visibility = View.GONE
        binding!!.loadAboutNewCamp.visibility = View.GONE
        binding!!.refreshLayout.visibility = View.GONE
        binding!!.levelFilterBar.selectLabel.visibility = View.GONE
    }

    fun showEmptyState() {
        UtilLog.d("MyCourseFragment", "")
        // Exits when the view is gone, because request failures can arrive after onDestroyView.
        if (binding == null) return
        binding!!.errorLayout.root.visibility = View.VISIBLE
        binding!!.contentLayout.visibility = View.GONE
        binding!!.refreshLayout.visibility = View.GONE
        binding!!.levelFilterBar.selectLabel.visibility = View.GONE
    }

    fun refreshOrderState() {
        // Does nothing until an order result exists.
        val orderInfo = StoreManager.deduceUserByOrderRet().value ?: return

        // Only an explicit false shows the no-purchase screen. A true or null value shows the
        // list, and the level label then needs true plus at least one level.
        if (orderInfo.hasBuyOldCamp == false) {
            // 没有购买老营，展示无购买权限界面
            binding!!.loadAboutNewCamp.visibility = View.VISIBLE
            binding!!.refreshLayout.visibility = View.GONE
            binding!!.levelFilterBar.selectLabel.visibility = View.GONE
            binding!!.levelFilterBar.courseTableBtn.visibility = View.GONE
            binding!!.contentLayout.visibility = View.GONE
            binding!!.addTeacherContainer.visibility = View.GONE
        } else {
            binding!!.loadAboutNewCamp.visibility = View.GONE
            binding!!.refreshLayout.visibility = View.VISIBLE
            binding!!.levelFilterBar.selectLabel.visibility =
                if (orderInfo.hasBuyOldCamp == true && levelAdapter.data.isNotEmpty()) View.VISIBLE else View.GONE
            binding!!.levelFilterBar.courseTableBtn.visibility = View.VISIBLE
        }
        // Re-checks the banner after the layout switch. For course types other than "1" the
        // purchase check passes, so the banner can be shown again here.
        updateAddTeacherBanner()
    }

    companion object {
        private const val KEY_IS_SECOND_UI = "is_second_ui"
        private const val KEY_BUSINESS_TYPE = "key_business_type"

        @JvmField
        var COURSE_TABLE_URL = "${ApiEnv.host.baseUrl}/gatekeeper/xmkp-ort-h5/courseTable"

        @JvmField
        var SEARCH_URL = "${ApiEnv.host.baseUrl}/gatekeeper/xmkp-ort-h5/search"

        private fun buildGreatEngUrl(
            bundleName: String,
            lessonId: String,
            campRef: Long,
            lessonLevel: String,
            diamond: Int,
            lessonTitle: String,
            albumId: String,
            isCurrentDate: Boolean
        ): String {
            // Only lessonTitle is URL-encoded. The other values are inserted as they are, so they
            // must already be safe for a query string.
            return "itingkid://wireless/great_eng?bundleName=$bundleName&screenName=init" +
                    "&orientation=1&lessonId=$lessonId&campRef=$campRef&lessonLevel=$lessonLevel" +
                    "&diamondNum=$diamond&lessonTitle=${Uri.encode(lessonTitle)}&albumId=$albumId&isToday=$isCurrentDate"
        }

        private fun buildStudyReportUrl(campRef: Long, lessonId: String?) =
            "${ApiEnv.host.baseUrl}/gatekeeper/xmkp-ort-h5/studyReport?campRef=${campRef}&lessonId=${lessonId}"

        fun buildActivityUrl(activityId: String, accountId: Long) =
            "https://survey.example/jq/$activityId.aspx?sojumpparm=$accountId"

        fun buildWorkSheetUrl(campRef: Long, lessonId: String, pdfName: String, pdfSrc: String): String =
            "${ApiEnv.host.baseUrl}/gatekeeper/xmkp-ort-h5/workSheet/$campRef/${lessonId}/?filename=${pdfName}&pdfSrc=${pdfSrc}"

        /**
         * The business type is read in onCreate and the second-UI flag in setupView.
         */
        fun newInstance(businessType: String, isSecondUi: Boolean): MyCourseFragment {
            return MyCourseFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_BUSINESS_TYPE, businessType)
                    putBoolean(KEY_IS_SECOND_UI, isSecondUi)
                }
            }
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 获取业务类型
        arguments?.getString(KEY_BUSINESS_TYPE)?.let {
            if (it.isNotBlank()) {
                myCourseViewModel.courseType = it
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.isFragmentHidden = hidden
        // Becoming visible only reports a page view. Reloading the list is left to onResume and
        // the hasMore flag.
        if (!hidden) {
            reportPageView()
        }
    }
}
