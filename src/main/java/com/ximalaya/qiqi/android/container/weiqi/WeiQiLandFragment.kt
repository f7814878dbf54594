/*
 * Shows a horizontal, landscape list of course lessons, with a second horizontal list of resource
 * entries and a retention popup on exit. Data flows from the activity-scoped WeiQiLandViewModel:
 * loadData() starts the query, and the landInfoLiveData observer hides the loading state, shows
 * the content, loads resource locations and renders the lessons. The view model's refreshType
 * gates reloading: click handlers that leave the page set it to REFRESH_ALL, so the next onResume
 * fetches again. One main-thread handler delays the loading indicator, and every path that ends
 * loading clears it.
 */
package com.ximalaya.qiqi.android.container.weiqi

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notch.NotchDetector
import app.notch.NotchManager
import app.ui.binding.ImageCardBinding
import app.ui.binding.ListPanelBinding2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.util.UtilFitPadView
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.extend.land.RefreshType
import com.ximalaya.qiqi.android.model.info.NewUserRetainInfo
import com.ximalaya.qiqi.android.model.info.WeiQiBean
import com.ximalaya.qiqi.android.model.info.WeiQiLandInfo
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.CourseListTrack
import com.ximalaya.qiqi.android.track.CourseTrack
import kotlin.math.max

class WeiQiLandFragment : BaseFragment(), BaseDialogView {

    companion object {
        private const val TAG = "WeiQiLandFragment"

        fun newInstance(): WeiQiLandFragment {
            return WeiQiLandFragment()
        }
    }

    /**
     * Backing field for the view binding; it is set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: ListPanelBinding2? = null
    override var dialog: CommonDialog? = null

    /** 横排课程列表的适配器 **/
    private var adapter: WeiQiLandAdapter? = null

    /** 横排课程列表的布局管理器 **/
    private var layoutManager: LinearLayoutManager? = null

    /** 资源位列表的数据适配器 **/
    private var resourceAdapter: ResourceLocationListAdapter? = null

    /**
     * Scoped to the hosting activity, so the fragment reads subjectType, extraInfo and refreshType
     * from the shared instance.
     */
    private val viewModel: WeiQiLandViewModel by activityViewModels()

    /**
     * Holds only the delayed loading-indicator callback; every removeCallbacksAndMessages(null)
     * call cancels it.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Throws if accessed before onCreateView or after onDestroyView, which is why async callbacks
     * check _binding first.
     */
    private val binding: ListPanelBinding2 get() = _binding!!

    /**
     * 获取fragment内容要显示的layout
     *
     * @return [LayoutRes]
     */
    override fun getContentLayoutRes(): Int {
        return R.layout.list_panel2
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = ListPanelBinding2.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
        // Cancels a pending delayed loading indicator so it cannot fire once the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, but loadData returns early unless refreshType was set to something
        // other than NONE.
        loadData()
        val source = viewModel.extraInfo
        UtilLog.d(TAG, "source = $source")
        // On the first resume the live data may still be empty, so the page-view event can carry
        // an empty subject name.
        val subjectTypeName = viewModel.landInfoLiveData.value?.subjectTypeName.orEmpty()
        CourseListTrack.trackRoadmapPageView(
            subjectType = subjectTypeName,
            source = source,
            businessType = viewModel.subjectType
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // updateBackground must run before setupView, because setupView reads viewModel.iconResId
        // for the right icon.
        super.onViewCreated(view, savedInstanceState)
        // 背景图片根据学科类型变更
        updateBackground()
        setupView()
        setListeners()
    }

    private fun setupView() {
        binding.listView.let { view ->
            // create new layout manager for recyclerView
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            view.layoutManager = layoutManager
            adapter = WeiQiLandAdapter(viewModel)
            view.adapter = adapter
        }
        // fit notch, need's fit notch with landscape and portrait mode
        try {
            // Exceptions from the notch check are only printed, so the view setup continues.
            observeFitScreen()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        binding.rightIcon.setImageResource(viewModel.iconResId)
        // Fits the left icon's width to the size_32 dimension.
        UtilFitPadView.setViewWidth(binding.leftIcon, com.talreto.common.android.lib.R.dimen.size_32)

        resourceAdapter = ResourceLocationListAdapter()
        binding.secondListView.let { view ->
            view.layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            view.adapter = resourceAdapter
        }
    }

    private fun setListeners() {
        binding.leftIcon.setOnClickListener { onBackClick(it) }
        binding.itemInclude.dividerView.setOnClickListener { onRefreshClick(it) }
        // Each emission of non-null info ends any loading state, switches to the content view,
        // reloads resource locations and re-renders the lessons.
        viewModel.landInfoLiveData.observe(viewLifecycleOwner) { info ->
            info ?: return@observe
            // The observer is tied to viewLifecycleOwner, but the binding is still checked because
            // later steps dereference it.
            if (_binding == null) return@observe
            // Drops the pending one-second loading indicator if data arrived before it fired.
            handler.removeCallbacksAndMessages(null)
            setLoadingIndicator(activity, false)
            showContent(true)
            // query data of resource location
            loadResourceLocations()
            applyInfo(info)
        }
        // Each listener ignores rapid repeated taps through isFastClick.
        adapter?.setOnCourseClickListener { bean ->
            if (isFastClick()) return@setOnCourseClickListener
            // 点击到课程，根据课程的购买、开课状态 跳转到对应的页面
            handlePurchaseClick(bean)
            trackLessonClick(bean)
        }
        adapter?.setOnNewUserResClickListener { icon ->
            if (isFastClick()) return@setOnNewUserResClickListener
            // The click is tracked even when linkUrl is blank and no jump happens.
            if (!icon.linkUrl.isNullOrBlank()) {
                SchemaController.handleJump(requireActivity(), icon.linkUrl)
            }
            val subjectTypeName = viewModel.landInfoLiveData.value?.subjectTypeName.orEmpty()
            CourseTrack.trackProductRecommendClick(
                subjectType = subjectTypeName,
                businessType = viewModel.subjectType,
                toUrl = icon.linkUrl
            )
        }
        // Registered on the resource adapter created in setupView, so setupView must run before
        // setListeners.
        resourceAdapter?.setOnItemClickListener { adapter, view, position ->
            onResourceItemClick(adapter, view, position)
        }
    }

    //<editor-fold  desc="ClickListener">

    private fun onBackClick(view: View) {
        if (isFastClick()) return
        // The activity may finish only after the retention-popup query answers, so the tracking
        // below runs first.
        handleBackClick()
        val subjectTypeName = viewModel.landInfoLiveData.value?.subjectTypeName.orEmpty()
        // 返回按钮埋点
        CourseTrack.trackBackButtonClick(
            subjectTypeName = subjectTypeName,
            sourceType = "3"
        )
    }

    private fun onRefreshClick(view: View) {
        if (isFastClick()) return
        // Forces a reload because loadData returns early when refreshType is NONE.
        viewModel.refreshType = RefreshType.REFRESH_ALL
        loadData()
    }

    private fun onResourceItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        if (isFastClick()) return
        // click item to open url of bean
        val bean = resourceAdapter?.getItem(position)
        if (bean != null) {
            if (!bean.linkUrl.isNullOrBlank()) {
                SchemaController.handleJump(requireActivity(), bean.linkUrl)
            }
            // The click is tracked whenever the item exists, whether or not a jump happened.
            CourseTrack.trackRoadmapButtonClick(
                bean.subjectTypeName.orEmpty(),
                bean.businessType.orEmpty(),
                bean.resourceName.orEmpty(),
            )
        }
    }

    //</editor-fold>

    /**
     * 处理购买点击事件
     */
    private fun handlePurchaseClick(bean: WeiQiBean) {
        // Checks run in a fixed order: whole-course purchase, then lesson purchase, then lesson
        // status. Each branch that leaves the page sets REFRESH_ALL so the list reloads on return.
        val info = viewModel.landInfoLiveData.value
        if (info == null) {
            return
        }
        // Without the overall purchase, every lesson tap goes to the purchase entrance link.
        if (!info.hasPurchase) {
            // 未购买打开购买页面
            viewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, info.purchaseEntranceInfo?.linkUrl)
            return
        }
        // 判断课程是否已购买
        if (!bean.hasPurchase) {
            viewModel.refreshType = RefreshType.REFRESH_ALL
            SchemaController.handleJump(activity, info.customerServiceInfo?.linkUrl)
            return
        }
        // Status "0" counts as not yet unlocked, which matches the unlocked flag sent in
        // trackLessonClick.
        if (bean.status == "0") {
            // 课程未开课提示
            UtilToast.showSafe(UtilResource.getString(R.string.listen_to_lesson_tip), context)
            return
        }
        viewModel.refreshType = RefreshType.REFRESH_ALL
        SchemaController.handleJump(activity, bean.jumpUrl)
    }

    override fun setLoadingIndicator(
        activity: FragmentActivity?,
        enable: Boolean,
        message: String?,
    ) {
        // Delegates explicitly to the BaseDialogView implementation, since both supertypes can
        // supply this method.
        super<BaseDialogView>.setLoadingIndicator(activity, enable, message)
    }

    /**
     * Whether to display the content.
     *
     * @param show true show content else show error.
     */
    private fun showContent(show: Boolean) {
        // The itemInclude layout is the error view, whose dividerView triggers a reload; it and
        // sectionLayout are always shown one at a time.
        if (show) {
            binding.itemInclude.root.visibility = View.GONE
            binding.sectionLayout.visibility = View.VISIBLE
        } else {
            binding.itemInclude.root.visibility = View.VISIBLE
            binding.sectionLayout.visibility = View.GONE
        }
    }

    private fun applyInfo(info: WeiQiLandInfo) {
        renderLessons(info)
    }

    /**
     * render list lessons, and scroll item of last study lesson at middle
     */
    private fun renderLessons(info: WeiQiLandInfo) {
        // 加载课程之前需要先清空
        adapter?.setList(emptyList())
        // 转载横向课程列表数据
        val lessons = mutableListOf<WeiQiMultiItem>()
        // The header entry is added only when lessons exist, so an empty lesson list renders an
        // empty adapter.
        if (!info.lessonList.isNullOrEmpty()) {
            // 资源位信息放在列表头部
            // 获取资源位数据，如果没有头，就不显示资源信息
            val sourceInfo = info.resourceInfo
            // The header needs a non-blank icon and link and showSwitch set; its exposure is
            // tracked once for each render that adds it.
            if (sourceInfo != null
                && sourceInfo.iconUrl.isNullOrBlank().not()
                && sourceInfo.linkUrl.isNullOrBlank().not()
                && sourceInfo.showSwitch
            ) {
                // View type 1 is the resource header and type 0 a lesson, which is the pair of
                // types this list builds.
                val item = WeiQiMultiItem(info.resourceInfo, 1)
                lessons.add(item)
                // 商品推荐引导区域-展示
                val subjectTypeName = viewModel.landInfoLiveData.value?.subjectTypeName.orEmpty()
                CourseTrack.trackProductRecommendView(
                    subjectType = subjectTypeName,
                    businessType = viewModel.subjectType,
                    toUrl = sourceInfo.linkUrl
                )
            }
            info.lessonList.forEach { bean ->
                val item = WeiQiMultiItem(bean, 0)
                lessons.add(item)
            }
        }
        // 找到上次学习课程的位置
        val index = kotlin.run {
            if (info.lastStudyLessonId.isNullOrEmpty()) {
                return@run -1
            }
            lessons.forEachIndexed { index, bean ->
                val dataBean = bean.dataBean
                if (dataBean is WeiQiBean) {
                    if (dataBean.lessonId == info.lastStudyLessonId) {
                        return@run index
                    }
                }
            }
            -1
        }
        adapter?.setList(lessons)
        // Uses the larger screen side as the landscape width regardless of the current
        // orientation.
        val screenW = max(UtilScreen.getScreenWidth(), UtilScreen.getScreenHeight())
        // next to target
        layoutManager?.scrollToPositionWithOffset(index, (screenW - (screenW * 0.26f).toInt()) / 2)
    }

    /**
     * 加载资源位信息
     */
    private fun loadResourceLocations() {
        // Uses the current live-data value, which the observer has just delivered.
        val info = viewModel.landInfoLiveData.value ?: return
        info.subjectType?.let {
            // The success callback shows the second list only after data arrives, and any error
            // hides it.
            viewModel.queryResourceLocationList(it, onSuccess = {
                binding.secondListView.visibility = View.VISIBLE
                resourceAdapter?.setList(it)
            }, onError = {
                binding.secondListView.visibility = View.GONE
            })
        }
    }

    /**
     * fit screen,make sure the foot area can be seen by user
     */
    private fun observeFitScreen() {
        NotchManager.getInstance().checkNotch(activity) {
            handleFitScreenNotchChange(it)
        }
    }

    private fun handleFitScreenNotchChange(result: NotchDetector.NotchResult) {
        UtilLog.d(TAG, "fitScreenHasCamera = ${result.hasNotch}")
        // The notch result arrives through a callback, so the view may already be destroyed, and
        // the binding getter would throw.
        if (_binding == null) return
        // A notch gives the footer 12dp-based horizontal padding. The else branch resets it, so a
        // repeated check does not keep stale padding.
        if (result.hasNotch) {
            val padding = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_12)
            binding.footerLayout.setPadding(
                padding,
                0,
                padding,
                0,
            )
        } else {
            binding.footerLayout.setPadding(0, 0, 0, 0)
        }
    }

    private fun showNewUserRetainDialog(info: NewUserRetainInfo) {
        val dialogViewBinding = ImageCardBinding.inflate(LayoutInflater.from(activity))
        val dialog = CommonDialog.newInstance(
            dialogViewBinding.root,
            0,
            false,
            false,
            true,
            true
        )
        // A null imageUrl is passed through unchanged; otherwise the URL is converted by
        // toScaledWebpUrl.
        UtilImageCoil.load(
            dialogViewBinding.secondImage,
            info.imageUrl?.let {
                with(ImageUrlHelper) { it.toScaledWebpUrl() }
            }
        )
        dialogViewBinding.secondImage.setOnClickListener {
            onRetainJumpClick(info, dialog, it)
        }
        dialogViewBinding.firstImage.setOnClickListener {
            onRetainCloseClick(dialog, it)
        }
        // 留存遮罩-展示
        val btn = info.reportType.orEmpty()
        // The view is reported to the view model with reportType and tracked before showing, even
        // if showing then fails.
        viewModel.reportInfo(btn)
        CourseTrack.trackDetentionPopupView(info)
        // Any exception from showing the dialog is discarded, and the activity then stays open
        // until another back tap.
        kotlin.runCatching {
            activity?.let {
                dialog.showSafe(it.supportFragmentManager, "NewUserRetainDialog")
            }
        }
    }

    private fun onRetainCloseClick(dialog: CommonDialog, view: View) {
        kotlin.runCatching {
            // Dismissal is wrapped so that finishing the activity still happens if dismissal
            // throws.
            dialog.dismissAllowingStateLoss()
        }
        activity?.finish()
    }

    private fun onRetainJumpClick(info: NewUserRetainInfo, dialog: CommonDialog, view: View) {
        // The jump closes the popup but keeps the activity, unlike the close button, which
        // finishes it.
        SchemaController.handleJump(activity, info.jumpUrl)
        kotlin.runCatching {
            dialog.dismissAllowingStateLoss()
        }
        // 留存遮罩-点击
        CourseTrack.trackDetentionPopupClick(info)
    }

    private fun handleBackClick() {
        // Back always leaves the page unless the server asks for the popup (isShow == true); a
        // query error also finishes.
        viewModel.queryNewcomerRetainPopup(
            businessType = viewModel.subjectType,
            onSuccess = {
                if (it.isShow == true) {
                    showNewUserRetainDialog(it)
                } else {
                    activity?.finish()
                }
            }, onError = {
                activity?.finish()
            }
        )
    }

    /**
     * 轨迹课点击埋点上报
     */
    private fun trackLessonClick(bean: WeiQiBean) {
        val subjectTypeName = viewModel.landInfoLiveData.value?.subjectTypeName.orEmpty()
        // Lesson state is sent as flags taken from status: unlocked unless it is "0", finished
        // only when it is "2".
        CourseListTrack.trackLessonButtonClick(
            subjectType = subjectTypeName,
            lessonId = bean.lessonId,
            purchased = bean.hasPurchase,
            unlocked = bean.status != "0",
            finished = bean.status == "2",
            starNumber = bean.starNum.toString(),
            semesterRef = bean.semesterId,
            campId = bean.campId,
            packageId = bean.classPackageId,
            packageVersion = bean.packageVersionNo,
            businessType = viewModel.subjectType,
            episodeStatus = bean.episodeStatus ?: ""
        )
    }

    private fun updateBackground() {
        // Subject type "19" selects weiqi_land_icon; any other value, including null, selects
        // chunxiao_land_icon.
        viewModel.iconResId = when (viewModel.subjectType) {
            "19" -> R.drawable.weiqi_land_icon
            else -> R.drawable.chunxiao_land_icon
        }
    }

    private fun loadData() {
        val context = requireContext()
        // Offline shows the error view at once, before the refreshType check, so it applies even
        // when no refresh is pending.
        if (UtilNetwork.isConnected(context).not()) {
            showContent(false)
            return
        }
        if (viewModel.refreshType == RefreshType.NONE) {
            return
        }
        // 刷新数据
        viewModel.queryWeiQiList(
            minId = "",
            onPreExecute = {
                handler.postDelayed({
                    setLoadingIndicator(activity, true)
                }, 1000L)
            },
            onError = {
                handler.removeCallbacksAndMessages(null)
                setLoadingIndicator(activity, false)
                showContent(false)
            })
    }
}
