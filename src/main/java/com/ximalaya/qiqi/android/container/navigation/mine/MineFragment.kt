/*
 * Builds the user's profile page: a header with nickname, student number, age, avatar and frame,
 * then operation banners and two four-column entry grids ("学习助手" and "我的服务"). onCreateView runs
 * setupView, then setupListener, then loadData. setupView caches the recyclers and the service
 * URL; setupListener observes StoreManager.userInfo. Each user info emission goes through
 * applySections, which rebinds the header and banners and creates both adapters again.
 * loadTeacherDetail later rebuilds only the service grid. Grid taps are routed by each item's
 * drawable id, and some targets sit behind ChildrenLockDialogFragment.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import account2.AccountManager
import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.util.UtilClipboard
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.setHeight
import com.albera.xmdisney.module.childrenlock.ChildrenLockDialogFragment
import com.galtefen.android.loginbusiness.serviceImpl.LoginServiceImpl
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.medal.MedalActivity
import com.ximalaya.qiqi.android.container.navigation.NavigationViewModel
import com.ximalaya.qiqi.android.container.navigation.extend.land.UrlParamBuilder
import com.ximalaya.qiqi.android.container.navigation.extend.land.WebViewLandActivity
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.ListBizAddTeacherDetailBean
import com.ximalaya.qiqi.android.model.info.UserInfo
import com.ximalaya.qiqi.android.model.info.UserOperationBean
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.tool.DateAgeUtil
import com.ximalaya.qiqi.android.tool.DisclaimerFooter
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.QrScanLauncher
import com.ximalaya.qiqi.android.track.AccountTrack
import com.ximalaya.qiqi.android.track.CourseListTrack
import com.ximalaya.qiqi.android.track.GeneralTrack
import com.ximalaya.qiqi.android.track.MyPageTrack
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.kid.data.model.account.Account
import config.ConfigStore
import app.ui.binding.ProfileDetailBinding
import app.ui.binding.SimpleRowBinding
import java.lang.ref.WeakReference
import com.ximalaya.qiqi.android.model.info.UserLogReportRetBean
import com.ximalaya.qiqi.android.tool.ResultCallback
import com.ximalaya.qiqi.android.tool.ScanCodeHandler

class MineFragment : BaseFragment() {

    private var _binding: ProfileDetailBinding? = null
    /**
     * Valid only while the view exists; the async callbacks below check _binding before touching
     * views.
     */
    private val binding get() = _binding!!

    /**
     * Set from the binding in setupView, before the first applySections call needs them.
     */
    private var learnRecycler: RecyclerView? = null
    private var learnAdapter: MineSectionAdapter? = null

    private var serviceRecycler: RecyclerView? = null
    private var serviceAdapter: MineSectionAdapter? = null

    private var qrScanLauncher: QrScanLauncher? = null

    private val viewModel: NavigationViewModel by activityViewModels()
    /**
     * Online service URL read from ConfigStore in setupView; while it is empty, the question entry
     * is not listed and its click does nothing.
     */
    private var serviceUrl: String = ""

    override fun getContentLayoutRes(): Int {
        return R.layout.bind_profile_detail
    }

    override fun getPageName(): String {
        return "我的页面"
    }

    /**
     * 处理扫一扫结果
     */
    private class ScanResultCallback(fragment: MineFragment) : ResultCallback {
        /**
         * Held weakly so a pending scan result does not keep a destroyed fragment alive. If the
         * fragment or its context is gone, the result is dropped.
         */
        private val weakRef = WeakReference(fragment)

        override fun onError(message: String) {
        }

        override fun onSuccess(qr: String) {
            val result = qr ?: return
            val fragment = weakRef.get() ?: return
            val context = fragment.context ?: return

            // 可能扫到绑定pad码
            if (result.matches("^[0-9]{6}|[a-z]{6}$".toRegex())) {
                // Reached for exactly six digits or exactly six lowercase letters, because matches
                // needs the whole string to match. Example: "123456" returns here, while "12345a"
                // goes on to be opened.
                return
            }

            // Any exception while opening the result as a schema shows a dialog saying the QR code
            // is not supported.
            try {
                SchemaController.open(fragment.activity, result)
            } catch (ignored: Exception) {
                AlertDialog.Builder(context)
                    .setMessage("不支持扫描该二维码")
                    .setPositiveButton("确定", null)
                    .show()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindUserInfo(info: UserInfo?) {
        info ?: return
        val b = binding
        b.subtitleText.text = info.getNickNameNotEmpty()
        b.descriptionText.text = "学号：${MainApplication.getInstance().getStudentNumber()}"

        // A computed age of 0 or less shows "<1岁"; an age of 5 shows "5岁".
        val age = DateAgeUtil.calculateAge(info.birthday)
        if (age <= 0) {
            b.titleText.text = "<1岁"
        } else {
            b.titleText.text = "${age}岁"
        }
        // 性别
        val sex = info.sex
        // Any value other than "boy", null included, gets the girl icon and background.
        when (sex) {
            "boy" -> {
                b.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.props_icon_boy_small, 0, 0, 0
                )
                b.titleText.setBackgroundResource(R.drawable.bg_ages_male)
            }
            "girl" -> {
                b.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.props_icon_girl_small, 0, 0, 0
                )
                b.titleText.setBackgroundResource(R.drawable.bg_ages_female)
            }
            else -> {
                b.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.props_icon_girl_small, 0, 0, 0
                )
                b.titleText.setBackgroundResource(R.drawable.bg_ages_female)
            }
        }

        // 头像
        val url = info.headerUrl
        // The cover image shows only when there is no avatar URL. The default avatar drawable
        // serves as both placeholder and error image.
        if (!url.isNullOrBlank()) {
            UtilImageCoil.load(
                b.avatarImage,
                ImageUrlHelper.formatImageUrl(url),
                placeholder = R.drawable.mine_avatar_default,
                error = R.drawable.mine_avatar_default
            )
            b.coverImage.visibility = View.GONE
        } else {
            b.coverImage.visibility = View.VISIBLE
        }

        // 头像框，缩放要跟头像大小对齐
        val frameInfo = info.avatarFrameDto
        val extraLayout = b.extraLayout
        val bottomLayout = b.bottomLayout
        val bottomLayoutParams = bottomLayout.layoutParams as ViewGroup.MarginLayoutParams

        // With a frame, the layout is tightened to padding_10 start, 0 bottom and margin_8.
        // Without one it uses padding_16 start, padding_20 bottom and margin_16. Top and end
        // padding keep their current values.
        if (frameInfo != null) {

            b.avatarBadge.visibility = View.VISIBLE
            val imageView = b.avatarBadge
            UtilImageCoil.load(imageView, frameInfo.url?.let { ImageUrlHelper.formatImageUrl(it) })
            // Sizes the frame image to the avatar so the two stay aligned.
            AvatarFrameSizer.fitToTarget(b.avatarImage, imageView)
            extraLayout.setPadding(
                UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_10),
                extraLayout.paddingTop, extraLayout.paddingEnd, 0
            )

            bottomLayoutParams.marginStart =
                UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_8)
        } else {
            b.avatarBadge.visibility = View.GONE
            extraLayout.setPadding(
                UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_16),
                extraLayout.paddingTop, extraLayout.paddingEnd,
                UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.padding_20)
            )

            bottomLayoutParams.marginStart =
                UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.margin_16)
        }
        // Assigned back so the changed margin takes effect.
        bottomLayout.layoutParams = bottomLayoutParams

        // The icon shows whether the current account has a bind entry for the platform that
        // findThirdPartyUser resolves.
        val icon = if (findThirdPartyUser() == null) {
            R.drawable.icon_account_not_bind
        } else {
            R.drawable.icon_account_bind
        }
        b.statusIcon.setImageResource(icon)
    }

    private fun copyAccountId() {
        // Without a current account, nothing is copied and no toast is shown.
        val account = AccountManager.getInstance().currentAccount ?: return
        UtilClipboard.copyText(context, "${account.id}")
        UtilToast.showSafe(getString(R.string.copy_success), context)
    }

    /**
     * Posted 100 ms later because buildLearnItems runs before applySections creates and fills
     * learnAdapter, so the lookup has to hit the new adapter. The row is found by itemResId, its
     * show flag is copied from t, and only that row is redrawn, with the "item" payload. With no
     * adapter or no match, nothing changes.
     */
    private fun scheduleItemUpdate(t: MineSectionItemInfo) {
        binding.root.postDelayed({
            val adapter = learnAdapter ?: return@postDelayed

            // 查找特定ID的项目
            adapter.data.firstOrNull { it.itemResId == t.itemResId }?.let { r ->
                val indexOf = adapter.data.indexOf(r)
                // 更新项目显示状态
                r.show = t.show
                // 只刷新特定项
                adapter.notifyItemChanged(indexOf, "item")
            }
        }, 100)
    }

    /**
     * Rebuilds the whole page from one user info. Both adapters are new on each call, so row state
     * held by the previous adapters is not carried over.
     */
    private fun applySections(info: UserInfo) {
        bindUserInfo(info)

        setupOperationPanel(info.operationLocations)

        val personLearningItems = buildLearnItems()
        learnAdapter = MineSectionAdapter()
        setupSection(
            "学习助手",
            binding.countText,
            learnRecycler,
            learnAdapter,
            personLearningItems,
        )

        val serviceItems = buildServiceItems()
        serviceAdapter = MineSectionAdapter()
        setupSection(
            "我的服务",
            binding.sideTitleText,
            serviceRecycler,
            serviceAdapter,
            serviceItems,
        )
    }

    /**
     * 按菜单项图标分发点击事件
     */
    private fun onSectionItemClick(item: MineSectionItemInfo) {
        // Dispatch keys on the icon resource, so each drawable must stay unique across both grids;
        // unknown ids do nothing.
        when (item.itemResId) {
            R.drawable.child_lock -> onChildrenLockClick()
            R.drawable.subscribe_wechat -> onSubscribeReportClick()
            R.drawable.join_in_experience -> onJoinExperienceClick()
            R.drawable.diamonds -> onDiamondsClick()
            R.drawable.cash_back -> onCashBackClick()
            R.drawable.coin_mall -> onCoinMallClick()
            R.drawable.join_in_another_lesson -> onTeacherClick()
            R.drawable.logistics -> onLogisticsClick()
            R.drawable.parent_notice -> onParentNoticeClick()
            R.drawable.issue_feedback -> onFeedbackClick()
            R.drawable.question -> onServiceQuestionClick()
            R.drawable.setting_icon -> {
                MineOtherActivity.startActivity(context)
            }

            else -> {}
        }
    }

    private fun onCoinMallClick() {
        // With no user info, a null URL is passed to SchemaController.
        val info = StoreManager.userInfo().value
        SchemaController.open(activity, info?.coinMallUrl)
    }

    /**
     * 动态构建 个人学习
     */
    private fun buildLearnItems(): List<MineSectionItemInfo> {
        val info = StoreManager.userInfo().value
        val items = mutableListOf<MineSectionItemInfo>()

        // Child lock is always first; the other entries follow in a fixed order, each only when
        // its data is present.
        items.add(MineSectionItemInfo(getString(R.string.mine_child_lock), R.drawable.child_lock))

        if (info?.showSubscribeReport == true) {
            items.add(
                MineSectionItemInfo(getString(R.string.mine_subscribe_wechat), R.drawable.subscribe_wechat)
            )
        }

        // Parent notice needs user info, a userPayStatus other than "3" and a URL. The
        // join-experience entry below needs userPayStatus "1" and a non-empty jumpUrl.
        if (info != null && info.userPayStatus != "3" && !info.parentNoticeUrl.isNullOrEmpty()) {
            items.add(
                MineSectionItemInfo(getString(R.string.mine_parent_notice), R.drawable.parent_notice)
            )
        }

        if (info != null && info.joinInExperienceDto != null && info.userPayStatus == "1" && !info.joinInExperienceDto!!.jumpUrl.isNullOrEmpty()) {
            items.add(
                MineSectionItemInfo(getString(R.string.mine_join_in_lesson), R.drawable.join_in_experience)
            )
        }

        if (!info?.diamondsActivity.isNullOrEmpty()) {
            items.add(
                MineSectionItemInfo(getString(R.string.mine_diamonds_tip), R.drawable.diamonds)
            )
        }

        if (!info?.coinMallUrl.isNullOrEmpty()) {
            items.add(
                MineSectionItemInfo(getString(R.string.mine_coin_mall), R.drawable.coin_mall)
            )
        }

        // Cash back is listed when entitiesList has at least one element. Its show flag becomes
        // true once any benefit of business type "3" has solderNumber above 0, and false on
        // failure. Each callback, and the immediate call below, schedules a redraw of that row.
        if ((info?.userCashBackInfoResult?.entitiesList?.size ?: 0) > 0) {
            val item = MineSectionItemInfo(getString(R.string.mine_cash_back_tip), R.drawable.cash_back)
            items.add(item)

            val businessTypes = "3"
            viewModel.queryBenefitByBusTypes(
                businessTypes,
                null,
                { benefits ->
                    if (benefits?.any { it.solderNumber > 0 } == true) {
                        item.show = true
                    }
                    // Skipped once the view is destroyed, since scheduleItemUpdate posts on
                    // binding.root.
                    _binding?.let { scheduleItemUpdate(item) }
                },
                {
                    item.show = false
                    _binding?.let { scheduleItemUpdate(item) }
                }
            )
            scheduleItemUpdate(item)
        }
        return items
    }

    private fun onCashBackClick() {
        val info = StoreManager.userInfo().value
        val list = info?.userCashBackInfoResult?.entitiesList
        // Null entries are removed before the cash-back URL is built.
        SchemaController.open(activity, CashBackUrlBuilder.buildCashBackUrl(list?.filterNotNull()))
        XmTrace.TraceBuilder()
            .click(31200)
            .put("currPage", "我的")
            .send()
    }

    private fun onJoinExperienceClick() {
        //去体验课页面
        val info = StoreManager.userInfo().value
        SchemaController.open(activity, info?.joinInExperienceDto?.jumpUrl)
    }

    private fun onLogisticsClick() {
        UtilLog.d("MineFragment", "-----goOrderLogistics ")
        ChildrenLockDialogFragment.newInstance(object : ChildrenLockDialogFragment.OnChildrenLockListener{
            override fun onUnLock() {
                // Runs only after unlock. The address page opens only when enable is "true" and
                // addressURL is not blank. The trace sends addressType "0" when addressStatus is
                // "false", "1" when it is "true", and "" otherwise.
                val logistics = StoreManager.userInfo().value?.logistics ?: return

                if ("true" == logistics.enable) {
                    if (!logistics.addressURL.isNullOrBlank()) {
                        SchemaController.open(activity, logistics.addressURL)
                        // 埋点
                        val addressType = when (logistics.addressStatus) {
                            "false" -> "0" //表示没地址
                            "true" -> "1" //表示有地址
                            else -> ""
                        }
                        XmTrace.TraceBuilder()
                            .click(32361)
                            .put("addressType", addressType)
                            .put("currPage", "mineFragment")
                            .send()
                    }
                }
            }
        }).show(childFragmentManager,"childrenLock")
    }

    private fun onParentNoticeClick() {
        val info = StoreManager.userInfo().value
        if (info != null) {
            var url = info.parentNoticeUrl
            if (url != null) {
                val map = HashMap<String, String>()
                // The notice page opens with entrance=2 added to its URL; a null URL opens
                // nothing.
                map["entrance"] = "2"
                url = UrlParamBuilder.appendParams(url, map)

                WebViewLandActivity.start(activity, url)
            }
        }
    }

    private fun onFeedbackClick() {
        val account = AccountManager.getInstance().currentAccount ?: return
        // A default URL is given for the config key. The account id is appended to the end of the
        // URL, and an empty URL opens nothing. Without an account, the method returns before
        // reading the config.
        var url = ConfigStore.getInstance().getString(
            "AppVersion", "QMIssueFeedback", "https://feedback.example/jq/survey.aspx?sojumpparm="
        )
        UtilLog.d("MineFragment", "issue_feedback url = $url${account.id}")
        if (!url.isNullOrEmpty()) {
            url += account.id
            SchemaController.open(requireActivity(), url)
        }
    }

    private fun openMedalPage() {
        MedalActivity.start(activity)
        GeneralTrack.trackMePageView()
    }

    /**
     * 动态构建 我的服务
     */
    private fun buildServiceItems(): List<MineSectionItemInfo> {
        val info = StoreManager.userInfo().value
        val items = mutableListOf<MineSectionItemInfo>()

        // Logistics carries hasAddress as its third argument; feedback and settings are always
        // present. Example: logistics disabled, no teacher detail and an empty serviceUrl yield
        // just feedback and settings.
        if (info?.logistics?.enable == "true") {
            val hasAddress = info?.logistics?.addressStatus == "true"
            items.add(MineSectionItemInfo(getString(R.string.mine_logistics), R.drawable.logistics, hasAddress))
        }
        items.add(MineSectionItemInfo(getString(R.string.mine_feedback), R.drawable.issue_feedback))
        items.add(MineSectionItemInfo(getString(R.string.settings), R.drawable.setting_icon))
        // teacherDetail is filled by loadTeacherDetail, which calls this method again on success.
        if (viewModel.teacherDetail != null) {
            items.add(MineSectionItemInfo(getString(R.string.mine_add_teacher), R.drawable.join_in_another_lesson))
        }
        if (serviceUrl.isNotEmpty()) {
            items.add(MineSectionItemInfo(getString(R.string.mine_question), R.drawable.question))
        }
        return items
    }

    private fun onDiamondsClick() {
        val info = StoreManager.userInfo().value
        SchemaController.open(activity, info?.diamondsActivity)
    }

    private fun onChildrenLockClick() {
        ChildrenLockDialogFragment.newInstance(object : ChildrenLockDialogFragment.OnChildrenLockListener{
            override fun onUnLock() {
                LessonSettingActivity.start(context)
            }
        }).show(childFragmentManager,"childrenLock")
    }

    private fun onSubscribeReportClick() {
        val info = StoreManager.userInfo().value
        SchemaController.open(activity, info?.subscribeReportUrl)

        val info2 = StoreManager.userInfo().value
        AccountTrack.trackWechatBindingClick(info2?.subscribeReportStatus == true)
    }

    private fun onTeacherClick() {
        val detail: ListBizAddTeacherDetailBean? = viewModel.teacherDetail
        // A null detail does nothing. Otherwise addedTeacher chooses between the toast and the
        // redirect, and the event is tracked either way.
        detail?.let {
            if (it.addedTeacher) {
                UtilToast.showSafe(UtilResource.getString(R.string.had_add_teacher), context)
            } else {
                SchemaController.open(activity, it.redirectUrl)
            }

            CourseListTrack.trackOthersEvent46904()
        }
    }

    private fun onServiceQuestionClick() {
        // Also tracks a page view before opening the service page.
        if (serviceUrl.isNotEmpty()) {
            GeneralTrack.trackMePageView()
            // 跳转在线服务页面
            SchemaController.open(activity, serviceUrl)
        }
    }

    fun openUserInfo() {
        UserInfoActivity.start(context, "from_mine")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A launcher handles only one result and is then cleared; the next scan tap creates a new
        // one.
        qrScanLauncher?.onActivityResult(requestCode, resultCode, data)
        qrScanLauncher = null
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = ProfileDetailBinding.inflate(inflater, container, false)
        // The order matters: setupView sets the recyclers that applySections uses, and the
        // observer in setupListener may fire at once with existing user info.
        setupView()
        setupListener()
        loadData()
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Fetches user info again each time the page becomes visible; hiding it fetches nothing.
        if (!hidden) {
            //获取用户信息
            CommonServices.fetchUserInfo(
                false,
                true,
                parentDis = disposables
            )
        }
        UtilLog.d("MineFragment", "-----onHiddenChanged hidden $hidden")
    }

    private fun loadTeacherDetail() {
        // On success the page is reported as loaded and the service grid is rebuilt, because the
        // teacher entry depends on teacherDetail. A failure is reported only when the error is
        // non-null.
        val types = "1,3,6,12"
        viewModel.listBizAddTeacherDetail(types, {
            reportPageError(true, null)
            serviceAdapter?.setList(buildServiceItems())
        }, {
            it?.let {
                reportPageError(false, it)
            }
        })
    }

    private fun loadData() {
        // Pull-to-refresh calls this too. The refresh indicator finishes with the outcome, and
        // teacher detail is requested only after user info succeeds.
        CommonServices.fetchUserInfo(true, false, {
            binding.refreshLayout.finishRefresh(true)
            loadTeacherDetail()
        }, {
            binding.refreshLayout.finishRefresh(false)
            reportPageError(false, it)
        }, parentDis = disposables)

        DisclaimerFooter.updateFooterText(SimpleRowBinding.bind(binding.includedLayout.root))
    }

    private fun setupListener() {
        val uiData = StoreManager.userInfo()
        // Null emissions are skipped, so the page keeps its last content.
        uiData.observe(this.viewLifecycleOwner) { info ->
            UtilLog.d("MineFragment", "------userInfo $info")
            info?.let {
                applySections(it)
            }
        }

        with(binding) {
            refreshLayout.setOnRefreshListener { loadData() }
            tagIcon.setOnClickListener {
                // The launcher is kept so onActivityResult can pass the scan result to it.
                qrScanLauncher = QrScanLauncher.launch(this@MineFragment, ScanResultCallback(this@MineFragment))
            }
            statusText.setOnClickListener { openMedalPage() }
            avatarImage.setOnClickListener { openUserInfo() }
            shareIcon.setOnClickListener { copyAccountId() }
            descriptionText.setOnClickListener { copyAccountId() }
        }
    }

    private fun setupSection(
        str: String,
        binding: TextView,
        recycler: RecyclerView?,
        adapter: MineSectionAdapter?,
        items: List<MineSectionItemInfo>
    ) {
        binding.text = str
        // recycler 可能为 null
        recycler?.let {
            // Four entries per row.
            it.layoutManager = GridLayoutManager(it.context, 4)
            it.adapter = adapter
        }
        if (adapter != null) {
            // Position p is mapped back to an item through the adapter passed in here, not through
            // a field.
            adapter.setOnItemClickListener { _, _, p ->
                UtilLog.d("MineFragment", "-----setupLearnSection position $p")
                onSectionItemClick(adapter.getItem(p))
            }
        }
        adapter?.setList(items)
    }

    private fun setupView() {
        with(binding) {

            val info = Store.Config.deviceBuildInfo
            // The divider takes the status bar height when it is known and positive; otherwise it
            // is hidden.
            if (info != null && info.statusBarHeight > 0) {
                dividerView.setHeight(info.statusBarHeight)
            } else {
                dividerView.visibility = View.GONE
            }

            badgeIcon.visibility = View.GONE
            nameText.visibility = View.GONE

            learnRecycler = itemList
            serviceRecycler = sideList
            refreshLayout.setEnableLoadMore(false)
            // 从配置中获取在线服务地址
            val url = ConfigStore.getInstance().getString("AppVersion", "QMOnlineServiceUrl", "")
            serviceUrl = url
        }
    }

    /**
     * 运营位：只有一条时显示单张大图，多条时显示前两条的小图
     */
    private fun setupOperationPanel(list: List<UserOperationBean>?) {
        if (list.isNullOrEmpty()) {
            binding.footerLayout.visibility = View.GONE
            binding.actionLayout.visibility = View.GONE
            return
        }

        // Exactly one banner: shown in footerLayout, using the big picture with the small one as
        // fallback.
        if (list.size == 1) {
            binding.footerLayout.visibility = View.VISIBLE
            binding.actionLayout.visibility = View.GONE
            UtilLog.d("MineFragment", "-----setupOperationPanel size 1")
            val view = binding.rightIcon
            UtilImageCoil.load(
                view,
                list[0].bannerBigPicUrl?.let { ImageUrlHelper.formatImageUrl(it) }
                    ?: list[0].bannerSmallPicUrl?.let { ImageUrlHelper.formatImageUrl(it) }
            )
            binding.rightIcon.setOnClickListener {
                SchemaController.open(activity, list[0].bannerJumpUrl ?: "")
                MyPageTrack.trackMyPageBannerClick(list[0].bannerJumpUrl ?: "", "1")
            }
            MyPageTrack.trackMyPageBannerView(list[0].bannerJumpUrl ?: "", "1")
        } else {
            binding.footerLayout.visibility = View.GONE
            binding.actionLayout.visibility = View.VISIBLE

            // Reached only with two or more entries, so subList(0, 2) is in range. Entries past
            // the second are not shown, and the two are tracked as positions "1" and "2".
            val l = list.subList(0, 2)
            UtilImageCoil.load(binding.topIcon, l[0].bannerSmallPicUrl?.let { ImageUrlHelper.formatImageUrl(it) })
            UtilImageCoil.load(binding.leftIcon, l[1].bannerSmallPicUrl?.let { ImageUrlHelper.formatImageUrl(it) })
            binding.topIcon.setOnClickListener {
                SchemaController.open(activity, list[0].bannerJumpUrl ?: "")
                MyPageTrack.trackMyPageBannerClick(list[0].bannerJumpUrl ?: "", "1")
            }
            binding.leftIcon.setOnClickListener {
                SchemaController.open(activity, list[1].bannerJumpUrl ?: "")
                MyPageTrack.trackMyPageBannerClick(list[1].bannerJumpUrl ?: "", "2")
            }
            MyPageTrack.trackMyPageBannerView(list[0].bannerJumpUrl ?: "", "1")
            MyPageTrack.trackMyPageBannerView(list[1].bannerJumpUrl ?: "", "2")
        }
    }

    private fun findThirdPartyUser(code: Int = 4): Account.ThirdPartyUserInfo? {
        // Code 4 is converted by LoginServiceImpl into a platform id, then matched against the
        // account's bindStatus. Returns the first match, or null when there is no account, no bind
        // list or no match.
        val service = LoginServiceImpl(LoginManager.createLoginCallback())
        val platformId = service.convertErrorCode(code)
        val userInfo = AccountManager.getInstance().currentAccount?.basicInfo?.bindStatus
        return userInfo?.firstOrNull { platformId == it.thirdpartyId }
    }

    companion object {
        /** The mine page; [inActivity] when MineActivity hosts it rather than a tab. */
        fun newInstance(inActivity: Boolean): MineFragment = MineFragment().apply {
            // Stored under the "in_activity" argument key.
            arguments = Bundle().apply { putBoolean("in_activity", inActivity) }
        }
    }

    /**
     * When invoked, marks the item as shown.
     */
    private class AssistantItemShowAction(private val item: MineSectionItemInfo) : () -> Unit {
        override fun invoke() {
            item.show = true
        }

    }

    /**
     * Shows the item only when the result is null; any non-null result hides it.
     */
    private class AssistantItemResultAction(private val item: MineSectionItemInfo) :
        (UserLogReportRetBean?) -> Unit {
        override fun invoke(result: UserLogReportRetBean?) {
            item.show = result == null
        }
    }

    /**
     * A second scan callback, through ScanCodeHandler (ScanResultCallback above is the one used).
     * Only a successful scan is acted on. Errors and cancels are ignored, and the URL is handed
     * over with the fragment's current activity, which may be null.
     */
    private class ScanCodeResultCallback(private val fragment: MineFragment) : ResultCallback {

        override fun onSuccess(url: String) {
            ScanCodeHandler.handleScanResult(fragment.activity, url)
        }

        override fun onError(reason: String) {

        }

        override fun onCancel() {

        }

    }
}
