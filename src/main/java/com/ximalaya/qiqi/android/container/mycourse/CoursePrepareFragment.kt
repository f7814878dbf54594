/*
 * Shows three enrollment tasks (add a teacher, follow an account, send the child's name) as
 * tappable panels whose background and check icon reflect state held in a view model shared at
 * activity scope. onCreateView inflates the binding, picks the pause icon from businessType and
 * wires the click listeners. Every onResume observes the prepare-info LiveData and asks the view
 * model to refetch state for the card's semesterRef. Each non-null value delivered repaints the
 * panels and sends a page-view trace. Submitting a name calls updateUserInfo, which triggers
 * another refetch on success.
 */
package com.ximalaya.qiqi.android.container.mycourse

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.info.CardBean
import com.ximalaya.qiqi.android.model.info.CoursePrepareInfo
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.ting.android.xmtrace.XmTrace
import app.ui.binding.ActionButtonBinding
import app.ui.binding.PlayerControlsBinding
import app.ui.binding.SearchBarBinding

/** 课前准备页面，用于介绍一些入学任务。 */
class CoursePrepareFragment : BaseFragment() {

    /** 页面info */
    private val viewModel by activityViewModels<CoursePrepareViewModel>()

    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private var binding: PlayerControlsBinding? = null

    /**
     * Throws if called outside the view's lifetime, including from callbacks that fire after
     * onDestroyView.
     */
    private fun getBinding(): PlayerControlsBinding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the root is returned to the fragment manager, which
        // attaches it itself.
        binding = PlayerControlsBinding.inflate(inflater, container, false)
        applyStatusBarPadding(getBinding().root)
        // Both calls read getBinding(), so they must run after the assignment above.
        setupView()
        setupListener()
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view tree so the fragment does not keep destroyed views alive across a
        // back-stack round trip.
        binding = null
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_course_prepare
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to this page always requests fresh task state.
        observePrepareInfo()
    }

    private fun setupListener() {
        // The click trace is sent even when openAddTeacherPage only shows the missing-URL toast.
        getBinding().progressPanel.setOnClickListener {
            openAddTeacherPage()
            trackAddTeacherClick()
        }
        getBinding().bottomPanel.setOnClickListener {
            // Tracked before the checks, so taps are counted even when the account is already
            // followed.
            trackFollowClick()
            val prepareInfo = viewModel.prepareInfoLiveData.value
            // hadFollowed is nullable, and both null and false fall through to the follow flow.
            if (prepareInfo?.hadFollowed == true) {
                return@setOnClickListener
            }
            // A null launch intent means WeChat is not installed or not launchable, and a missing
            // context gives null too; either way the dialog is shown.
            val weChatWeChatApp =
                context?.packageManager?.getLaunchIntentForPackage("com.tencent.mm")
            // openSchema runs only when WeChat is present. If it returns false, control falls
            // through to showFollowDialog as a fallback.
            if (weChatWeChatApp != null &&
                SchemaController.openSchema(
                    requireActivity(),
                    "exampleapp://mainapp/open_wechatmini?userName=gh_placeholder&path=pages%2Ftransfer%2Ftransfer%3Fid%3D1"
                )
            ) {
                return@setOnClickListener
            }
            showFollowDialog()
        }
        getBinding().controlPanel.setOnClickListener {
            val prepareInfo = viewModel.prepareInfoLiveData.value
            // When a name was already sent, only a toast is shown and no dialog opens.
            if (prepareInfo?.nickNameExist == true) {
                showToast(R.string.text_send_baby_name_already)
                return@setOnClickListener
            }
            showSendNameDialog()
        }
    }

    /** 初始化view */
    private fun setupView() {
        // Chosen once at view creation; later prepare-info values do not change the pause icon.
        val isOffline = viewModel.businessType == "1"
        val defaultIcon = if (isOffline) {
            R.drawable.ic_play_fill_black
        } else {
            R.drawable.ic_play_fill_black_system
        }
        getBinding().pauseIcon.setImageResource(defaultIcon)
    }

    /**
     * Shared by all three panels: true gives the white circle, false the black one.
     */
    private fun getStateBackgroundRes(boolean: Boolean): Int {
        return if (boolean) {
            R.drawable.bg_circle_white
        } else {
            R.drawable.bg_circle_black
        }
    }

    /**
     * true gives img_ok and false the gray variant.
     */
    private fun getStateIconRes(boolean: Boolean): Int {
        return if (boolean) {
            R.drawable.img_ok
        } else {
            R.drawable.img_ok_gray
        }
    }

    /** 页面信息流监听 */
    private fun observePrepareInfo() {
        // Observed once per view, so a resume neither adds an observer nor replays the last value.
        if (!viewModel.prepareInfoLiveData.hasObservers()) {
            // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed
            // and a recreated view registers again.
            viewModel.prepareInfoLiveData.observe(viewLifecycleOwner) {
                // A null value neither repaints the panels nor sends the page-view trace.
                if (it == null) return@observe
                renderPrepareInfo(it)
                // Sent for every delivered value, so each refetch that posts a value counts as
                // another page view.
                trackPreparePage(
                    addTeacher = it.addTeacher,
                    followed = it.hadFollowed == true,
                    nickNameSent = it.nickNameExist
                )
            }
        }
        // Without a cardBean nothing is requested, and the panels keep whatever state they last
        // rendered.
        viewModel.cardBean?.let { info ->
            viewModel.getCoursePrepareState(info.semesterRef)
        }
    }

    /**
     * Pairs each task with a panel and an icon: addTeacher with progressPanel and shareIcon,
     * hadFollowed with bottomPanel and volumeIcon (null treated as false), nickNameExist with
     * controlPanel and prevButton.
     */
    private fun renderPrepareInfo(info: CoursePrepareInfo) {
        getBinding().progressPanel.setBackgroundResource(
            getStateBackgroundRes(
                info.addTeacher
            )
        )
        getBinding().bottomPanel.setBackgroundResource(
            getStateBackgroundRes(
                info.hadFollowed ?: false
            )
        )
        getBinding().controlPanel.setBackgroundResource(
            getStateBackgroundRes(
                info.nickNameExist
            )
        )
        getBinding().shareIcon.setImageResource(
            getStateIconRes(
                info.addTeacher
            )
        )
        getBinding().volumeIcon.setImageResource(
            getStateIconRes(
                info.hadFollowed
                    ?: false
            )
        )
        getBinding().prevButton.setImageResource(
            getStateIconRes(
                info.nickNameExist
            )
        )
    }

    private fun openAddTeacherPage() {
        val cardBean: CardBean? = viewModel.cardBean
        // The safe call makes this true both when cardBean is null and when its URL is null or
        // empty.
        if (cardBean?.addTeacherURL.isNullOrEmpty()) {
            showToast(R.string.text_add_teacher_url_null_toast)
            return
        }
        // Needed for smart casting, since the check above tests the URL expression rather than
        // cardBean itself.
        if (cardBean != null) {
            val channel = MainApplication.getInstance().getChannel()
            SchemaController.openSchema(
                requireActivity(),
                "${cardBean.addTeacherURL}&source=qqxAppClasslist&channel=$channel&platform=android&campId=${cardBean.semesterRef}"
            )
        }
    }

    /**
     * Does nothing when the fragment is detached and context is null.
     */
    private fun showToast(resId: Int) {
        context?.let {
            UtilToast.showSafe(it.getString(resId), it)
        }
    }

    private fun trackFollowClick() {
        val cardBean = viewModel.cardBean
        // A null cardBean still sends the event, with null campID and semesterRef values.
        XmTrace.TraceBuilder()
            .click(33104, "prepagefollowwechataccClick")
            .put("campID", cardBean?.campId?.toString())
            .put("semesterRef", cardBean?.semesterRef?.toString())
            .send()
    }

    private fun trackAddTeacherClick() {
        val cardBean = viewModel.cardBean
        XmTrace.TraceBuilder()
            .click(33103, "prepageaddteacherClick")
            .put("campID", cardBean?.campId?.toString())
            .put("semesterRef", cardBean?.semesterRef?.toString())
            .send()
    }

    private fun trackPreparePage(addTeacher: Boolean, followed: Boolean, nickNameSent: Boolean) {
        val cardBean = viewModel.cardBean
        // Booleans are encoded as "1" and "0" strings.
        XmTrace.TraceBuilder()
            .pageView(33101, "preparationPage")
            .put("campID", cardBean?.campId?.toString())
            .put("semesterRef", cardBean?.semesterRef?.toString())
            .put("isAddteacher", if (addTeacher) "1" else "0")
            .put("isFollowwechataccount", if (followed) "1" else "0")
            .put("isSendnickyname", if (nickNameSent) "1" else "0")
            .send()
    }

    private fun showFollowDialog() {
        // The dialog only informs the user; its single button dismisses it.
        val mBinding: ActionButtonBinding = ActionButtonBinding.inflate(LayoutInflater.from(context))
        val view = mBinding.root
        val dialog: CommonDialog =
            CommonDialog.newInstance(
                view,
                null,
                null,
                true,
                true
            )
        dialog.showSafe(childFragmentManager, "javaClass")
        mBinding.actionButton.setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun showSendNameDialog() {
        val dialogBinding: SearchBarBinding = SearchBarBinding.inflate(LayoutInflater.from(context))
        val dialogView = dialogBinding.root
        val dialog: CommonDialog =
            CommonDialog.newInstance(
                dialogView,
                null,
                null,
                true,
                true
            )
        // The watcher is attached before the dialog is shown, so the first keystroke already
        // updates the button and icon.
        bindNameInput(dialogBinding)
        dialog.showSafe(childFragmentManager, "javaClass")
        dialogBinding.submitButton.setOnClickListener {
            // isFastClick drops repeated taps, so one tap submits the name once.
            if (isFastClick()) return@setOnClickListener
            dialog.dismiss()
            // The text is read after dismiss through the binding, which still holds the view.
            dialogBinding.inputText.text?.toString()?.let { name ->
                submitBabyName(name)
            }
        }
        dialogBinding.clearIcon.setOnClickListener {
            dialog.dismiss()
        }
    }

    private fun bindNameInput(viewBinding: SearchBarBinding) {
        viewBinding.inputText.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit

                override fun afterTextChanged(s: Editable?) {
                    // Submit is enabled and searchIcon is visible only while the field has text.
                    // For example, typing "a" enables both, and deleting it disables both.
                    viewBinding.submitButton.isEnabled = !s.isNullOrEmpty()
                    val hasText = !s.isNullOrEmpty()
                    viewBinding.searchIcon.visibility =
                        if (hasText) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                }
            }
        )
        viewBinding.searchIcon.setOnClickListener {
            // Clearing fires afterTextChanged, which disables submit and hides this icon again.
            viewBinding.inputText.text.clear()
        }
    }

    private fun submitBabyName(name: String) {
        // On success the state is refetched so controlPanel repaints as done. On error the
        // returned message is shown, or a fallback string when it is empty.
        viewModel.updateUserInfo(
            name,
            onSuccess = {
                viewModel.cardBean?.let { viewModel.getCoursePrepareState(it.semesterRef) }
                showToast(R.string.text_send_baby_name_success)
            },
            onError = {
                if (TextUtils.isEmpty(it)) {
                    // Without a context, an empty string is passed to UtilToast.
                    UtilToast.showSafe(context?.getString(R.string.text_send_baby_name_fail) ?: "", context)
                } else {
                    UtilToast.showSafe(it, context)
                }
            }
        )
    }

    companion object {
        /**
         * Takes no arguments; all page state comes from the activity-scoped view model.
         */
        fun newInstance(): CoursePrepareFragment {
            return CoursePrepareFragment()
        }
    }
}
