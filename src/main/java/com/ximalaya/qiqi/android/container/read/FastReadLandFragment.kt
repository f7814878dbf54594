/*
 * Shows a horizontal, landscape list of reading books for one unit, and sends the reader to
 * lessons, purchase pages and an H5 level picker. Data comes from a view model shared with the
 * activity. Each `onResume` calls `loadData`, which queries the book list. The `infoLiveData`
 * observer then hides the loading spinner and renders the result. `viewModel.refreshType` is set
 * before each jump away from this screen and is checked when the fragment resumes. `REFRESH_ALL`
 * rebuilds the whole list, `REFRESH_CLICK` patches only the book that was opened, and `NONE` skips
 * the query. A single main-thread handler holds the delayed loading spinner, which is cancelled on
 * result, on error and when the view is destroyed.
 */
package com.ximalaya.qiqi.android.container.read

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.talreto.common.android.lib.network.UtilNetwork
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.widget.CommonDialog
import com.albera.xmdisney.module.util.UtilFitPadView
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.navigation.extend.land.RefreshType
import com.ximalaya.qiqi.android.container.navigation.extend.land.WebViewLandActivity
import com.ximalaya.qiqi.android.container.navigation.extend.land.UrlParamBuilder
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.FastReadBean
import com.ximalaya.qiqi.android.model.info.FastReadInfo
import com.ximalaya.qiqi.android.model.info.FastReadIntroduceBean
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.track.BookshelfTracker
import app.ui.binding.ComplexPanelBinding
import app.ui.binding.IconPairBinding
import app.ui.binding.ImageInfoBinding
import kotlin.math.max
import app.notch.NotchDetector
import app.notch.NotchManager

/**
 * Implements `BaseDialogView` so the loading indicator used around queries comes from that
 * interface, backed by the overridden `dialog` field.
 */
class FastReadLandFragment : BaseFragment(), BaseDialogView {

    /**
     * Set in `onCreateView` and cleared in `onDestroyView`; async callbacks check it for null
     * before touching views.
     */
    private var binding: ComplexPanelBinding? = null

    /**
     * Scoped to the host activity, so the adapter, which receives the same instance, and this
     * fragment share `refreshType`, `readBean`, `currentBean` and `position`.
     */
    private val viewModel: FastReadViewModel by activityViewModels()

    private var adapter: FastReadLandAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Only ever carries the delayed loading-spinner task, so clearing all its callbacks cancels
     * exactly that spinner.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Throws if called after `onDestroyView`, so only call it while the view exists.
     */
    private fun getBinding(): ComplexPanelBinding = binding!!

    override fun onCreateView(
        mInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = ComplexPanelBinding.inflate(mInflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `setupView` must run first because it creates the adapter; `setListeners` attaches the
        // adapter callbacks through `adapter?` and would silently skip them if the adapter were
        // null.
        setupView()
        setListeners()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a lesson, purchase or level page, and
        // `refreshType` decides whether a query is actually made.
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // Drops a pending delayed spinner so it cannot show after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }

    override fun getContentLayoutRes(): Int = R.layout.bind_complex_panel

    /**
     * 退出页面时上报
     */
    override fun onDestroy() {
        super.onDestroy()
        BookshelfTracker.trackBookshelfExit(viewModel.payStatus)
    }

    private fun onBackClick(view: View) {
        BookshelfTracker.trackBookshelfBack()
        activity?.finish()

    }

    private fun onBuyClick(view: View) {
        // Same jump as `openPurchaseUrl`; only the tracking event differs.
        openPurchasePageAndTrack()
    }

    private fun onRefreshClick(view: View) {
        BookshelfTracker.trackLevelClick()
        // Returning from the level page then triggers a full rebuild in `onResume`.
        viewModel.refreshType = RefreshType.REFRESH_ALL
        showLevelChoiceH5()
    }


    /**
     * 点击购买按钮打开购买页
     */
    private fun onDialogBuyClick(dialog: CommonDialog, view: View) {
        UtilLog.d(TAG, "------buy button click")
        openPurchaseUrl()
        dialog.dismiss()
    }

    private fun openPurchaseUrl() {
        val data = viewModel.infoLiveData.value
        // With no loaded data the jump is still attempted, using an empty URL.
        val purchaseUrl = data?.purchaseUrl ?: ""
        UtilLog.d(TAG, "-----goBuySwkd $purchaseUrl")
        SchemaController.handleJump(
            activity, purchaseUrl
        )
        BookshelfTracker.trackIntroduceClick()
    }

    /**
     * 点击购买按钮打开购买页，并上报点击事件
     */
    private fun openPurchasePageAndTrack() {
        val data = viewModel.infoLiveData.value
        val purchaseUrl = data?.purchaseUrl ?: ""
        UtilLog.d(TAG, "-----goBuySwkd $purchaseUrl")
        SchemaController.handleJump(
            activity, purchaseUrl
        )
        BookshelfTracker.trackBookshelfBuy(viewModel.payStatus)
    }

    private fun showLevelChoiceH5() {
        val baseUrl = UrlParamBuilder.buildH5Url("/gatekeeper/xmkp-swkd-h5/level")
        UtilLog.d(TAG, "-----goH5LevelChoice ${StoreManager.fastReadBenefitInfo().value}")
        val currentLevel = StoreManager.fastReadLevel().value
        // Level resolution order is the chosen level, then the benefit info's `unitId`, then an
        // empty string; e.g. no chosen level and a benefit `unitId` of "U3" gives levelCode "U3".
        val levelCode = if (currentLevel == null) {
            //接口返回参数
            val fastReadldInfo = StoreManager.fastReadBenefitInfo().value
            //设置等级为当前等级
            fastReadldInfo?.unitId ?: ""
        } else {
            //已选等级
            currentLevel
        }
        val map = HashMap<String,String>()
        map["levelCode"] = levelCode
        val fullUrl = UrlParamBuilder.appendParams(baseUrl,map)
        WebViewLandActivity.start(activity, fullUrl)
    }

    private fun setListeners() {
        getBinding().firstImage.setOnClickListener(this::onBackClick)
        getBinding().secondImage.setOnClickListener(this::onBuyClick)
        // Null emissions are ignored, and so are emissions arriving once the view has been
        // destroyed.
        viewModel.infoLiveData.observe(viewLifecycleOwner, listener@{ info ->
            info ?: return@listener
            if (binding == null) return@listener
            //关闭超时定时器
            handler.removeCallbacksAndMessages(null)
            //隐藏loading
            setLoadingIndicator(activity, false)
            //有结果，显示页面
            showContent(true)
            //绘制数据
            applyFastReadInfo(info)
        })

        // Each adapter callback is debounced with `isFastClick`, except the road board one, which
        // only shows a toast.
        adapter?.setOnCourseClick {
            if (isFastClick()) {
                return@setOnCourseClick
            }
            handleItemClick(it)
        }
        adapter?.setOnIntroduceClick {
            if (isFastClick()) {
                return@setOnIntroduceClick
            }
            showFastReadIntroduce()
            BookshelfTracker.trackRoadSignClick()
        }
        adapter?.setOnNextUnitClick {
            if (isFastClick()) {
                return@setOnNextUnitClick
            }
            onIntroduceClick(it)
            BookshelfTracker.trackRoadSignClick()
        }
        adapter?.setOnRoadBoardClick {
            UtilToast.showSafe(UtilResource.getString(R.string.swkd_tip_level), MainApplication.getInstance())
        }
        getBinding().secondContainer.setOnClickListener(this::onRefreshClick)
    }

    /**
     * Called for the next-unit card, whose bean carries `nextUnitId` and `nextUnlock`; a null or
     * false `nextUnlock` shows a toast instead of loading.
     */
    private fun onIntroduceClick(introduceBean: FastReadIntroduceBean) {
        if (introduceBean.nextUnlock == true) {
            // Shows the spinner immediately, rather than after the one-second delay used in
            // `loadData`, then queries the next unit with a full rebuild.
            setLoadingIndicator(activity, true)
            viewModel.refreshType = RefreshType.REFRESH_ALL
            loadData(introduceBean.unitId)
        } else {
            UtilToast.showSafe(UtilResource.getString(R.string.swkd_global_notty_tip), context)
        }
    }

    private fun showFastReadIntroduce() {
        UtilLog.d(TAG, "-----showFastReadIntroduce ")
        val binding = IconPairBinding.inflate(LayoutInflater.from(context))
        // A side panel 400dp wide and full height, attached to the end edge of the screen.
        val dialog = CommonDialog.newInstance(
            binding.root,
            0,
            true,
            true,
            false,
            true,
            ViewGroup.LayoutParams(UtilScreen.dp2px(400f), ViewGroup.LayoutParams.MATCH_PARENT),
            Gravity.END
        )

        val data = viewModel.infoLiveData.value
        val pageUrl = data?.introductionPageUrl
        UtilImageCoil.load(
            binding.secondIcon, if (pageUrl != null) with(ImageUrlHelper) { pageUrl.toScaledWebpUrl() } else null
        )

        //用户已经支付，隐藏购买按钮
        if (data?.hasPay == true) {

            binding.firstIcon.visibility = View.GONE

        } else {
            binding.firstIcon.visibility = View.VISIBLE

        }


        binding.firstIcon.setOnClickListener {
            onDialogBuyClick(dialog, it)
        }
        dialog.setDialogShowCallback {
            BookshelfTracker.trackIntroduceShow()
        }

        //退出
        dialog.setDisMissListener { dialog ->
            //上报
            BookshelfTracker.trackIntroduceExit()
        }

        // Applied before `showSafe` so the full-screen style is in place when the dialog is
        // created.
        dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog)

        dialog.showSafe(parentFragmentManager, "SellingPointDialog")
    }

    private fun setupView() {
        val recyclerView = getBinding().recyclerView
        layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        recyclerView.layoutManager = layoutManager
        adapter = FastReadLandAdapter(viewModel)
        recyclerView.adapter = adapter

        //注册全面屏大小调整监听
        try {
            // Notch-detection failures are only printed, which leaves the footer padding
            // unchanged.
            registerFitScreenListener()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // size
        UtilFitPadView.setViewWidth(getBinding().firstImage, com.talreto.common.android.lib.R.dimen.size_32)
        UtilFitPadView.setViewWidth(getBinding().secondContainer, com.talreto.common.android.lib.R.dimen.size_168)
        UtilFitPadView.setTextSize(getBinding().titleText, com.talreto.common.android.lib.R.dimen.font_12)
    }

    /**
     * 注册全面屏大小调整监听
     */
    private fun registerFitScreenListener() {
        NotchManager.getInstance().checkNotch(activity, this::onFitScreenChanged)
    }

    /**
     * 全面屏大小调整
     */
    private fun onFitScreenChanged(result: NotchDetector.NotchResult) {
        UtilLog.d(TAG, "fitScreenHasCamera = " + result.hasNotch)
        // The notch callback may arrive after the view is destroyed, hence the null check.
        if (binding == null) return
        binding?.apply {
            if (result.hasNotch) {
                // On notched screens the footer gets 12dp of horizontal padding; otherwise any
                // padding is reset to zero.
                val paddingH = UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_12)
                footerContainer.setPadding(paddingH, 0, paddingH, 0)
            } else {
                footerContainer.setPadding(0, 0, 0, 0)
            }
        }
    }

    private fun applyFastReadInfo(info: FastReadInfo?) {
        // Remembers the displayed unit as the chosen level when it is non-blank, so later
        // `loadData` calls and the level picker start from it.
        if (info?.unitId.isNullOrBlank() == false) {
            StoreManager.fastReadLevel().value = info?.unitId
        }
        renderInfo(info)
    }

    /**
     * Checks run in order: try-listening items open the lesson whatever their status; then
     * study-limited items only toast; then status "0" items go to purchase or toast; and any other
     * status opens the lesson.
     */
    private fun handleItemClick(item: FastReadBean) {

        // `REFRESH_ALL` here means the whole list is rebuilt when the user returns from the
        // try-listening lesson.
        if (item.tryListening == true) {
            viewModel.refreshType = RefreshType.REFRESH_ALL
            val url = buildLessonUrl(item)
            val activity = requireActivity()
            SchemaController.handleJump(activity, url)
            return
        }

        if (item.hasStudyLimit) {
            UtilToast.showSafe(UtilResource.getString(R.string.swkd_global_tip_undone), context)
            return
        }

        if (item.status == "0") {
            val data = viewModel.infoLiveData.value
            //没有购买
            if (data?.hasPay == false) {
                //前往引导页
                openPurchasePageAndTrack()
            } else {
                //已经购买了
                UtilToast.showSafe(UtilResource.getString(R.string.swkd_global_tip_help), context)
            }
        }
        else {
            //设置当前bean
            viewModel.readBean = item
            viewModel.refreshType = RefreshType.REFRESH_CLICK
            val url = buildLessonUrl(item)
            val activity = requireActivity()
            SchemaController.handleJump(activity, url)
        }
    }

    /**
     * `unitId` is passed only when switching units; other callers reuse the stored level.
     */
    private fun loadData(unitId: String? = null) {
        UtilLog.d(TAG, "-------loadData refreshType ${viewModel.refreshType}")
        val context = requireContext()
        //检查网络
        if (!UtilNetwork.isConnected(context)) {
            // When offline, no query is made and no spinner is started; the error dialog's retry
            // calls this method again.
            showErrorDialog()
            BookshelfTracker.trackBookshelfShow(viewModel.payStatus)
            return
        }
        if (viewModel.refreshType == RefreshType.NONE) {
            //没有更新不再调接口
            return
        }
        //优先使用传入的unitId，其次是已选等级，最后是权益信息中的等级
        val fastReadUnitId = unitId ?: let {
            val fastReadLevel: String? = StoreManager.fastReadLevel().value
            fastReadLevel ?: (StoreManager.fastReadBenefitInfo().value?.unitId)
        }
        UtilLog.d(TAG, "-----loadData uid " + fastReadUnitId + " || " + StoreManager.fastReadBenefitInfo().value)
        viewModel.queryBookList(fastReadUnitId, onPreExecute = {
            //延迟执行loading动画
            handler.postDelayed({
                //显示loading
                setLoadingIndicator(activity, true)
            }, 1000)
        }, onError = {
            //关闭loading
            handler.removeCallbacksAndMessages(null)
            setLoadingIndicator(activity, false)
            if (binding != null) showContent(false)
            BookshelfTracker.trackBookshelfShow(viewModel.payStatus)
        }) {
            // Success tracking only; the view is updated by the `infoLiveData` observer.
            BookshelfTracker.trackBookshelfShow(viewModel.payStatus)
        }
    }

    private fun buildCoverItem(info: FastReadInfo): ReadItem {
        val bean = FastReadIntroduceBean(
            info.cover, UtilResource.getString(R.string.swkd_main_cover)
        )
        // View type 1 marks an introduce card; books use type 0 and labels type 2 in `renderInfo`.
        return ReadItem(bean, 1)
    }

    private fun buildNextUnitItem(info: FastReadInfo): ReadItem {
        val bean = FastReadIntroduceBean(
            info.nextUnitCover, UtilResource.getString(R.string.swkd_main_next_level), info.nextUnitId, info.nextUnlock
        )

        return ReadItem(bean, 1)
    }

    /**
     * 当前阅读的书在新数据中状态变为"2"时，查找它在列表中的位置
     *
     * @return 位置，-1表示没有找到
     */
    private fun findPurchasedBookPosition(info: FastReadInfo?): Int {
        // e.g. `readBean` with `bookId` "b7" and status "1", and new data listing "b7" with status
        // "2": returns the adapter index of the item whose `bookId` is "b7".
        val readBean = viewModel.readBean ?: return -1
        if (readBean.status == "2") return -1
        //资源更新情况
        val purchasedBook = info?.bookList?.firstOrNull {
            it.bookId == readBean.bookId && it.status == "2"
        } ?: return -1

        // The index is taken from the adapter's current list, not from the new data, because the
        // patch path edits the items already shown.
        return adapter?.data?.indexOfFirst {
            (it.dataBean as? FastReadBean)?.bookId == purchasedBook.bookId
        } ?: -1
    }

    private fun renderInfo(info: FastReadInfo?) {
        // The title and the refresh container are updated on both the rebuild and the patch path.
        info ?: return

        getBinding().titleText.text = info.title
        getBinding().secondContainer.visibility = View.VISIBLE

        if (viewModel.refreshType == RefreshType.REFRESH_ALL) {
            // Clears the old list first, so no item from a previous unit stays behind while the
            // new list is built.
            adapter?.setList(emptyList())

            val items = ArrayList<ReadItem>()
            // Labels are keyed by `bookId`, with null stored as an empty key; if two labels share
            // an id, the last one wins.
            val bookHashMap = info.labelList?.associateBy { labelInfo ->
                labelInfo.bookId.orEmpty()
            } ?: HashMap()
            //封面
            val coverItem = buildCoverItem(info)
            items.add(coverItem)
            //处理书和标签，如果标签为空不显示
            if (!info.bookList.isNullOrEmpty()) {
                // Each book with a label becomes a label item followed by its book item, which
                // shifts later indices by one per label.
                for (readBean: FastReadBean in info.bookList) {
                    val readBeanBook = bookHashMap[readBean.bookId]
                    //标签
                    readBeanBook?.let {
                        items.add(ReadItem(it, 2))
                    }
                    //书
                    items.add(ReadItem(readBean, 0))
                }
                //跳到下一单元
                if (info.nextUnitId.isNullOrEmpty().not()) {
                    //下一个等级
                    val nextUnitItem = buildNextUnitItem(info)
                    items.add(nextUnitItem)
                }
            }
            //初始化滚动位置
            val position = if (info.lastUnLockBookId.isNullOrEmpty()) {
                -1
            } else {
                items.indexOfFirst {
                    val fastReadBean = it.dataBean as? FastReadBean
                    fastReadBean?.bookId == info.lastUnLockBookId
                }
            }
            if (position >= 0) {
                viewModel.currentBean = items[position].dataBean as FastReadBean
            }
            viewModel.position = position
            adapter?.setList(items)
            val maxSize = max(UtilScreen.screenWidth, UtilScreen.screenHeight)
            val itemSize = maxSize * 0.26f
            // Centres an item sized at 26% of the screen's long side; e.g. a 2400px long side
            // gives itemSize 624 and an offset of (2400 - 624) / 2 = 888.
            val offset = ((maxSize - itemSize.toInt()) / 2)
            layoutManager?.scrollToPositionWithOffset(position, offset)
        } else {

            // The patch path runs only when the book opened earlier has changed to status "2";
            // otherwise nothing in the list changes.
            val purchasedPosition = findPurchasedBookPosition(info)
            if (purchasedPosition >= 0) {
                val readItem = adapter?.data?.get(purchasedPosition)
                if (readItem?.dataBean is FastReadBean) {
                    val newItemData = info?.bookList?.firstOrNull {
                        val fastReadBean = readItem.dataBean as FastReadBean
                        it.bookId == fastReadBean.bookId
                    }
                    if (newItemData != null) {
                        // Replaces the bean in place and redraws only that row, which keeps the
                        // scroll position.
                        readItem.dataBean = newItemData
                        adapter?.notifyItemChanged(purchasedPosition)
                    }
                }
                // Also refreshes the item right after the changed book, if it is a book, e.g.
                // position 4 when the changed book is at 3.
                val newPosition = purchasedPosition + 1
                if (newPosition >= 0 && newPosition != purchasedPosition) {
                    val readItem = adapter?.data?.getOrNull(newPosition)
                    if (readItem?.dataBean is FastReadBean) {
                        val newItemData = info?.bookList?.firstOrNull {
                            val fastReadBean = readItem.dataBean as FastReadBean
                            it.bookId == fastReadBean.bookId
                        }
                        if (newItemData != null) {
                            readItem.dataBean = newItemData
                            adapter?.notifyItemChanged(newPosition)
                        }
                    }
                }
            }
        }
    }

    private fun buildLessonUrl(bean: FastReadBean): String {
        UtilLog.d(TAG, "-----getLessonH5 $bean")

        // Only `bookName` is URI-encoded; `bookId` and `unitId` are concatenated as they are.
        return "itingkid://wireless/great_eng?bundleName=xm-base&screenName=init&orientation=1&bookId=" + bean.bookId + "&unitId=" + bean.unitId + "&title=" + Uri.encode(bean.bookName) + "&businessName=swk"
    }

    /**
     * A true argument hides `innerBinding` and shows `firstContainer`, and false does the reverse;
     * the observer passes true and `onError` passes false.
     */
    private fun showContent(isError: Boolean) {
        if (isError) {
            getBinding().run {
                innerBinding.root.visibility = View.GONE
                firstContainer.visibility = View.VISIBLE
            }
        } else {
            getBinding().run {
                innerBinding.root.visibility = View.VISIBLE
                firstContainer.visibility = View.GONE
            }
        }
        //未购买时显示购买按钮
        val giftBookShow = viewModel.infoLiveData.value?.hasPay != true
        UtilLog.d(
            TAG,
            "----showContent giftBookShow " + (if (giftBookShow) View.VISIBLE else View.GONE) + " || " + viewModel.infoLiveData.value
        )
        getBinding().secondImage.visibility = if (giftBookShow) View.VISIBLE else View.GONE
        val iconUrl = viewModel.infoLiveData.value?.iconUrl
        UtilImageCoil.load(getBinding().secondImage, if (iconUrl != null) with(ImageUrlHelper) { iconUrl.toScaledWebpUrl() } else null)
    }

    private fun showErrorDialog() {

        val binding = ImageInfoBinding.inflate(LayoutInflater.from(requireContext()))
        // Assigned after the listeners are attached; they only run after `show`, by which time it
        // is set.
        var dialo: CommonDialog? = null

        binding.extVideoTitle.setOnClickListener {
            // The close action dismisses the dialog and finishes the whole activity.
            dialo?.dismissAllowingStateLoss()
            //关闭界面
            activity?.finish()
        }
        binding.extVideoDesc.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Retry forces a full query, even if `refreshType` was `NONE`.
            viewModel.refreshType = RefreshType.REFRESH_ALL
            loadData()
            dialo?.dismissAllowingStateLoss()
        }

        dialo = CommonDialog.newInstance(view = binding.root,
            cancelableOnTouchOutside = true,
            cancelable = true,
            layoutParams = ViewGroup.LayoutParams(UtilScreen.screenWidth, UtilScreen.screenHeight))
        // Sized to the whole screen and shown only while an activity is attached.
        activity?.let { dialo?.show(it.supportFragmentManager, CommonDialog::class.java.simpleName) }

    }

    /**
     * Storage required by `BaseDialogView` for its dialog.
     */
    override var dialog: CommonDialog? = null

    override fun setLoadingIndicator(activity: FragmentActivity?, shown: Boolean, msg: String?) {
        // Routes explicitly to the `BaseDialogView` implementation of the loading indicator.
        super<BaseDialogView>.setLoadingIndicator(activity, shown, msg)
    }

    companion object {
        private const val TAG = "FastReadLandFragment"
        const val REQUEST_CODE = R.id.book_0240
        fun newInstance(): FastReadLandFragment {
            return FastReadLandFragment()
        }
    }
}
