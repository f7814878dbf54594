/*
 * Shows the accounts tied to one login and lets the user either pick one or merge them, depending
 * on the `flag` in the shared `DoubleAccountViewModel.accountData`. `onCreateView` wires
 * everything up: `setupView` builds the list adapter, `setupListener` hooks up the buttons and
 * store signals, and `updateViewState` fills the list and chooses the button layout. The selected
 * row lives in `viewModel.selectedIndex`, which both the adapter and the fragment read and write;
 * the adapter's callback then refreshes the action button. Keeping the current account leads to
 * `handleResult`, which fetches user info and routes on. Choosing another account, or merging,
 * leads to a merge dialog or a verification-code login, depending on `loginType`.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import account2.AccountManager
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import callback.ResultCallback
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.setHeight
import com.talreto.common.android.lib.widget.CommonDialog
import com.lihang.ShadowLayout
import com.galtefen.android.loginbusiness.callback.LoginPopupCallback
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.container.Navigator
import com.ximalaya.qiqi.android.container.navigation.DeviceLoginLimit
import com.ximalaya.qiqi.android.container.navigation.extend.land.BreakThroughJumpUtil
import com.ximalaya.qiqi.android.container.usercenter.setupuser.SetupUserViewModel
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.User
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.view.DoubleAccountRecyclerView
import com.ximalaya.ting.android.host.manager.login.model.MessagePopupVO
import com.ximalaya.ting.android.loginservice.BaseResponse
import com.ximalaya.ting.android.xmtrace.XmTrace
import app.ui.binding.ConfirmPanelBinding
import app.ui.binding.ListPanelBinding
import loginhelper.LoginHelper
import loginmodel.LoginInfo

/**
 * Implements BaseDialogView by overriding its dialog property; the loader is shown and hidden
 * through setLoadingIndicator around every network step.
 */
class DoubleAccountFragment : BaseFragment(), BaseDialogView {

    private var adapter: DoubleAccountAdapter? = null

    /**
     * Scoped to the activity, so the adapter, which is handed this same instance, shares
     * accountData and selectedIndex with the fragment; updateViewState reads accountData only
     * once, from onCreateView, so it has to be filled before the view is created.
     */
    private val viewModel: DoubleAccountViewModel by activityViewModels()
    private val setupUserViewModel: SetupUserViewModel by activityViewModels()
    /**
     * One helper serves both third-party re-login and SMS code requests; it is released in
     * onDestroyView.
     */
    private var accountLoginHelper = LoginHelper(
        LoginManager.createLoginCallback(), LoginManager.createLoginConfig()
    )

    override var dialog: CommonDialog? = null
    /**
     * Becomes true only after changeUser succeeds; after that the merge button skips the network
     * call and only repeats the follow-up step, and the confirm button restarts the app instead of
     * routing.
     */
    private var mergeDone = false   // 是否已执行合并操作
    private var _binding: ListPanelBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    override fun getContentLayoutRes(): Int = R.layout.bind_list_panel

    companion object {
        fun  create(): DoubleAccountFragment {
            return DoubleAccountFragment()
        }
    }

    //微信重新登录账号
    private fun doWeChatAction() {
        // Re-runs the third-party login; the trailing 4 is passed through unchanged, and success
        // continues into handleResult just like keeping the current account.
        accountLoginHelper.loginByThirdParty(activity, false, object :
            LoginPopupCallback {
            override fun onLoginBegin() {
                UtilLog.d("DoubleAccountFragment", "login start")
                setLoadingIndicator(activity, true)
            }

            override fun onLoginSuccess(loginInfo: LoginInfo) {
                UtilLog.d("DoubleAccountFragment", "success $loginInfo")
                activity?.let {
                    setLoadingIndicator(it, false)
                }
                handleResult()
            }

            // The loader is hidden first; a failure with a code other than 40310 and a null
            // message shows nothing.
            override fun onLoginFailed(code: Int, message: String?, popupVO: MessagePopupVO?) {
                UtilLog.d("DoubleAccountFragment", "fail $message")
                activity?.let {
                    setLoadingIndicator(it, false)
                }
                if (code == 40310) { // 登录受限时弹出限制弹窗
                    showLoginPopupV2Dialog(popupVO)
                } else if (message != null) {
                    // Toast 提示登录失败
                    UtilToast.showSafe(message, MainApplication.getInstance())
                }
            }

            // Popup fields may be null and are passed on as they are; confirming does nothing
            // more, and nothing is shown once the fragment has no activity.
            private fun showLoginPopupV2Dialog(popupVO: MessagePopupVO?) {
                val activity = activity
                if (activity != null) {
                    DeviceLoginLimit.showLoginRestrictionDialogV2(
                        activity = activity,
                        resources = resources,
                        title = popupVO?.title,
                        confirm = popupVO?.buttonText,
                        content = popupVO?.content,
                        onConfirm = {}
                    )
                }
            }
        }, 4)
    }

    /**
     * Joins camp names for tracing, keeping the trailing comma, e.g. ["A","B"] gives "A,B,"; a
     * null or empty list gives "NA".
     */
    private fun joinCamps(user: User?): String {
        var camps = "NA"
        user?.camps?.let {
            if (it.isNotEmpty()) {
                val builder = StringBuilder()
                it.forEach { name ->
                    builder.append(name).append(",")
                }
                camps = builder.toString()
            }
        }
        return camps
    }

    // 软重启app
    private fun restartApp() {
        MainApplication.getInstance().restart(true)
    }

    private fun handleMergeAccount() {
        XmTrace.TraceBuilder()
            .click(33113)
            .put("currPage", "accountmergePage")
            .send()
        // A repeat tap after a successful merge does not call changeUser again; it goes straight
        // to the dialog or to code login.
        if (mergeDone) {
            if (viewModel.loginType == 6) {
                this.showMergeDialog()
            } else {
                this.startVerifyCodeLogin()
            }
            return
        }

        // Only the first change entry is used; a null or empty list yields null and stops below.
        val changes = viewModel.accountData?.changes?.takeIf { it.isNotEmpty() }?.get(0)

        if (changes == null || changes.fromUserId.isNullOrEmpty() || changes.toUserId.isNullOrEmpty()) {
            UtilLog.e("DoubleAccountFragment", "changes数据错误")
            return
        }

        // The three lambdas are start, success and failure. On failure the flow falls back to
        // handleResult, so the user still goes on with the current account.
        viewModel.changeUser(changes.fromUserId, changes.toUserId, {
            setLoadingIndicator(activity, true)
        }, {
            setLoadingIndicator(activity, false)
            this.mergeDone = true
            UtilToast.showSafe(
                UtilResource.getString(R.string.double_account_merge_success_tips),
                MainApplication.getInstance()
            )
            if (viewModel.loginType == 6) {
                this.showMergeDialog()
            } else {
                this.startVerifyCodeLogin()
            }
        }, {
            // 关闭加载动画
            setLoadingIndicator(activity, false)
            UtilToast.showSafe(
                UtilResource.getString(
                    R.string.double_account_merge_failed_tips
                ),
                MainApplication.getInstance()
            )
            this.handleResult()
        })
    }

    /**
     * Navigation continues either way: success routes with the fetched user and runs the
     * NewUserPurchase test, while an error routes without user info.
     */
    private fun handleResult() {
        CommonServices.fetchUserInfo(false, onSuccess = {
            BreakThroughJumpUtil.routeAfterLogin(activity, it)
            setupUserViewModel.userAbTesting("NewUserPurchase")
        }, onError = {
            BreakThroughJumpUtil.routeWithoutUserInfo(activity)
        })
    }

    private fun onConfirmSelected() {
        // A negative index means no row is chosen; updateConfirmEnabled keeps the action button
        // disabled in that case.
        if (viewModel.selectedIndex < 0) {
            return
        }

        // The index points into the adapter data, which updateViewState filled from
        // accountData.users.
        val user = adapter?.data?.let { it[viewModel.selectedIndex] }
        val currUser = AccountManager.getInstance().currentAccount?.id

        // The current account id is turned into a string to compare it with User.userId.
        val isCurrentUser = (user?.userId == currUser.toString())
        XmTrace.TraceBuilder()
            .click(31965)
            .put("accountChoice", if (isCurrentUser) "0" else "1")
            .put("lessoncontent", joinCamps(user))
            .send()

        // Keeping the current account always calls handleResult; for another account, loginType 6
        // opens the merge dialog and any other value starts verification-code login.
        if (viewModel.loginType == 6) {
            if (isCurrentUser) {
                this.handleResult()
            } else {
                this.showMergeDialog()
            }
        } else {
            if (isCurrentUser) {
                this.handleResult()
            } else {
                this.startVerifyCodeLogin()
            }
        }
    }

    private fun updateViewState() {
        val data = viewModel.accountData

        // Without data the list stays empty and all three buttons stay hidden, as setupView left
        // them.
        if (data == null) {
            UtilLog.d("DoubleAccountFragment", "双账号数据为空")
            return
        }

        // A null users list leaves the adapter contents as they were.
        data.users?.let {
            adapter?.setList(it)
        }

        val flag = data.flag
        // Flag 2 gives choice mode, with a single action button enabled by selection. Any other
        // flag, null included, gives merge mode, with the cancel button (merge) and the confirm
        // button (keep). Each mode sends its own page-view trace.
        when {
            flag != null && flag == 2 -> {
                binding.titleText.text = UtilResource.getString(R.string.double_account_choice_tips)
                binding.countText.text = UtilResource.getString(R.string.choice_account_content1)
                binding.actionButton.visibility = View.VISIBLE
                binding.cancelButton.visibility = View.GONE
                binding.confirmButton.visibility = View.GONE
                updateConfirmEnabled()

                XmTrace.TraceBuilder()
                    .pageView(31962, "accountchoicePage")
                    .put("currPage", "accountchoicePage")
                    .send()
            }
            else -> {
                binding.titleText.text = UtilResource.getString(R.string.double_account_merge_tips)
                binding.countText.text = UtilResource.getString(R.string.choice_account_content2)
                binding.actionButton.visibility = View.GONE
                binding.cancelButton.visibility = View.VISIBLE
                binding.confirmButton.visibility = View.VISIBLE

                XmTrace.TraceBuilder()
                    .pageView(33111, "accountmergePage")
                    .put("currPage", "accountmergePage")
                    .send()
            }
        }
    }

    /**
     * Only the first user whose loginType is "code_mobile" is used; without one it logs and
     * returns before any loader is shown.
     */
    private fun startVerifyCodeLogin() {
        val user = viewModel.accountData?.users?.firstOrNull { it.loginType == "code_mobile" }
        if (user == null) {
            UtilLog.e("DoubleAccountFragment", "无法找到手机账号信息")
            return
        }
        setLoadingIndicator(activity, true)
        // The encrypted number requests the code; on success both the plain and the encrypted
        // numbers go to the login page under "phone_number" and "cipher_number".
        accountLoginHelper.requestAuthCode(activity, user.encryptedMobile, object :
            ResultCallback<BaseResponse> {
            //关闭加载动画、跳转登录界面
            override fun onSuccess(data: BaseResponse?) {
                UtilLog.d("DoubleAccountFragment", "loginVerifyCodeCallback onSuccess >> ")
                val message = UtilResource.getString(R.string.verifu_code_send)
                UtilToast.showSafe(message, MainApplication.getInstance())
                activity?.run {
                    this@DoubleAccountFragment.setLoadingIndicator(this, false)
                    val bundle = Bundle()
                    bundle.putString("phone_number", user.mobile)
                    bundle.putString("cipher_number", user.encryptedMobile)
                    Navigator.toLoginPage(this, bundle)
                    //关闭当前页面
                    if (StoreManager.doubleAccountFlag().value == 1) {
                        finish()
                    }
                }
            }

            // Hides the loader; a toast appears only when msg is non-null.
            override fun onError(code: Int, msg: String?) {
                Log.e("DoubleAccountFragment", "loginVerifyCodeCallback >> code=$code, message=$msg")
                if (msg != null) {
                    UtilToast.showSafe(msg, MainApplication.getInstance())
                }
                activity?.run {
                    this@DoubleAccountFragment.setLoadingIndicator(this, false)
                }
            }
        })
    }

    /**
     * The local dialog is captured by both click lambdas before it is assigned; they run only on a
     * click, by which time it is set. Confirm dismisses the dialog and restarts the app only when
     * accountData.flag is 1; cancel dismisses it and re-runs the third-party login.
     */
    private fun showMergeDialog() {
        var dialog: CommonDialog? = null
        val view = View.inflate(requireContext(), R.layout.confirm_panel, null)
        val mergeBinding = ConfirmPanelBinding.bind(view)
        val builder = SpannableStringBuilder()
        val text = SpannableString(getString(R.string.double_account_merge_title))
        // The span covers the whole title, from 0 to its length, and is exclusive, so the content
        // appended after it stays uncolored.
        text.setSpan(
            ForegroundColorSpan(UtilResource.getColor(com.talreto.common.android.lib.R.color.colorFF8400)),
            0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        builder.append(text)
        builder.append(getString(R.string.double_account_merge_content))
        mergeBinding.messageText.text = builder
        mergeBinding.confirmButton.setOnClickListener {
            dialog?.dismiss()
            viewModel.accountData?.let {
                if (it.flag == 1) {
                    this@DoubleAccountFragment.restartApp()
                }
            }
        }
        mergeBinding.cancelButton.setOnClickListener {
            dialog?.dismiss()
            this@DoubleAccountFragment.doWeChatAction()
        }
        dialog = CommonDialog.newInstance(
            view = view, cancelable = true)
        // Shown only while attached, using the class simple name as the fragment tag.
        activity?.let {
            dialog.show(it.supportFragmentManager, CommonDialog::class.simpleName)
        }
    }

    override fun setLoadingIndicator(
        activity: FragmentActivity?,
        active: Boolean,
        content: String?
    ) {

        super.setLoadingIndicator(activity, active, content)
    }

    /**
     * Called from updateViewState and, through the adapter callback, after every selectPosition.
     */
    private fun updateConfirmEnabled() {
        binding.actionButton.isEnabled = (viewModel.selectedIndex >= 0)
    }

    /**
     * Order matters here. The binding must exist before setupView uses its recycler view, and
     * setupView must create the adapter before setupListener, otherwise adapter?.let skips the
     * item wiring. updateViewState runs last, so the list has an adapter and the buttons it
     * reveals have been reset.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this._binding = ListPanelBinding.inflate(inflater, container, false)

        // The left head-bar button restarts the app rather than popping this page.
        this.setupHeadBarWhite(rootView = binding.root, onClickLeft = {
           this.restartApp()
        })

        this.setupView()
        this.setupListener()
        this.updateViewState()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        accountLoginHelper.release()
    }

    /**
     * Item taps go through selectPosition, and the callback keeps the action button's enabled
     * state in step with the selection.
     */
    private fun setupListener() {
        adapter?.let {
            it.setOnItemClickListener { _, _, position ->
                it.selectPosition(position)
            }
            it.updatePositionCallback = ::updateConfirmEnabled
        }

        binding.actionButton.setOnClickListener {
            // Taps that come too fast are dropped before any flow starts; the same guard is used
            // on all three buttons.
            if (isFastClick()) {
                return@setOnClickListener
            }
            onConfirmSelected()
        }
        binding.cancelButton.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            handleMergeAccount()
        }
        binding.confirmButton.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Before a merge this keeps the current account through handleResult; after a merge it
            // restarts the app. The click trace follows either branch.
            if (mergeDone) {
                restartApp()
            } else {
                handleResult()
            }
            XmTrace.TraceBuilder()
                .click(33114)
                .put("currPage", "accountmergePage")
                .send()
        }

        // Both observers follow the view lifecycle. The host activity finishes only on the exact
        // string "reStart", and on any emission of the login success signal.
        StoreManager.reStartSignal().observe(viewLifecycleOwner) {
            if (it == "reStart") {
                activity?.finish()
            }
        }

        StoreManager.loginSuccessSignal().observe(viewLifecycleOwner) {
            activity?.finish()
        }
    }

    private fun setupView() {
        // The same adapter is set on the recycler view and stored in the fragment field via also,
        // and it receives the shared viewModel.
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            adapter = DoubleAccountAdapter(context, viewModel).also { this@DoubleAccountFragment.adapter = it }
        }

        // All buttons start hidden until updateViewState picks a mode.
        binding.actionButton.visibility = View.GONE
        binding.cancelButton.visibility = View.GONE
        binding.confirmButton.visibility = View.GONE
    }

    /**
     * Shows one text row per camp name, inside each account row.
     */
    class CourseTitleAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_view_item_large) {
        override fun convert(holder: BaseViewHolder, item: String) {
            holder.setText(R.id.text, item)
        }
    }

    /**
     * Renders one row per User and reads flag and selectedIndex from the shared view model instead
     * of holding its own selection.
     */
    class DoubleAccountAdapter(
        val ctx: Context,
        val viewModel: DoubleAccountViewModel
    ) : BaseQuickAdapter<User, BaseViewHolder>(R.layout.list_view_item_panel) {

        /**
         * A no-op by default; the fragment replaces it in setupListener.
         */
        var updatePositionCallback: () -> Unit = {}

        /**
         * Any loginType other than "code_mobile" shows the third-party icon and nickname. Label
         * precedence: current account first, then select_one in flag 2 mode, then last purchased
         * course when camps exist. So in flag 2 mode, a non-current row with camps shows
         * select_one.
         */
        override fun convert(holder: BaseViewHolder, item: User) {
            if (item.loginType != "code_mobile") {//微信号
                holder.setImageResource(R.id.tag, R.drawable.type_wechat)
                holder.setText(R.id.text1, R.string.fast_experience)
                holder.setText(R.id.text2, item.thirdNickName)
            } else { // 手机号
                holder.setImageResource(R.id.tag, R.drawable.type_mobile)
                holder.setText(R.id.text1, R.string.one_key_login)
                holder.setText(R.id.text2, item.mobile)
            }

            val currUser = AccountManager.getInstance().currentAccount?.id

            when {
                (currUser != null && currUser.toString() == item.userId) -> {
                    holder.setText(R.id.text3, R.string.current_account)
                }
                (viewModel.accountData?.flag == 2) -> {
                    holder.setText(R.id.text3, R.string.select_one)
                }
                (!item.camps.isNullOrEmpty()) -> {
                    holder.setText(R.id.text3, R.string.last_purchased_course)
                }
                else -> {
                    holder.setText(R.id.text3, R.string.select_one)
                }
            }

            bindCamps(holder, item)
        }

        @SuppressLint("ClickableViewAccessibility")
        fun bindCamps(holder: BaseViewHolder, user: User) {
            // Views are looked up again on each bind, so every setting below is reset for recycled
            // rows.
            val courses = holder.getView<DoubleAccountRecyclerView>(R.id.camps)
            val divider = holder.getView<View>(R.id.divider)

            // Without camps the nested list is hidden and the divider shown in its place; the
            // reverse holds otherwise.
            if (user.camps.isNullOrEmpty()) {
                courses.visibility = View.GONE
                divider.visibility = View.VISIBLE
                return
            } else {
                courses.visibility = View.VISIBLE
                divider.visibility = View.GONE
            }

            // More than four camps get a fixed size_96 height with a permanent scrollbar and
            // customIntercept on; four or fewer wrap their content. So five camps scroll inside
            // the box, while four show in full.
            if (user.camps!!.size > 4) {
                courses.setHeight(UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_96))
                courses.isVerticalScrollBarEnabled = true
                courses.isScrollbarFadingEnabled = false
                courses.customIntercept = true
                courses.overScrollMode = View.OVER_SCROLL_ALWAYS
            } else {
                courses.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                courses.isVerticalScrollBarEnabled = false
                courses.customIntercept = false
                courses.overScrollMode = View.OVER_SCROLL_NEVER
            }

            courses.layoutManager = LinearLayoutManager(ctx)
            val adapter = CourseTitleAdapter()

            // ACTION_UP on the nested list selects its parent row; returning false leaves the
            // touch for the list itself to handle.
            courses.setOnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    selectPosition(holder.layoutPosition)
                }
                return@setOnTouchListener false
            }

            // A fresh CourseTitleAdapter and layout manager are attached on every bind.
            adapter.setNewInstance(user.camps.toMutableList())
            courses.adapter = adapter
        }

        /**
         * Ignored unless flag is 2, so rows cannot be selected in merge mode.
         */
        fun selectPosition(pos: Int) {
            if (viewModel.accountData?.flag != 2) {
                return
            }

            // Tapping the already-selected row changes no visuals, but still stores the index and
            // fires the callback.
            if (viewModel.selectedIndex != pos) {
                if (viewModel.selectedIndex >= 0) {
                    // Calls u with 0 on the previous row's container; a null or non-ShadowLayout
                    // view is skipped and any thrown error is ignored, so the new selection still
                    // applies.
                    try {
                        (getViewByPosition(viewModel.selectedIndex, R.id.container) as? ShadowLayout)?.let {
                            it.u(0)
                        }
                    } catch (e: Throwable) {
                    }
                }

                // The new row gets u with color22ffffff.
                if (pos >= 0) {
                    (getViewByPosition(pos, R.id.container) as ShadowLayout).u(UtilResource.getColor(R.color.color22ffffff))
                }
            }

            // Stored after the visual update, so the next call knows which row to clear.
            viewModel.selectedIndex = pos

            // In the fragment this re-evaluates the action button's enabled state.
            updatePositionCallback()
        }
    }
}
