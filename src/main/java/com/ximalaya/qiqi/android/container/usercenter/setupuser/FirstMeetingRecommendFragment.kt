/*
 * Shows the first-meeting course recommendation screen, plays its intro animations and handles
 * buying or skipping the course. Creating the view loads the course config through the
 * activity-scoped SetupUserViewModel, and that config must be present before an order can be
 * placed. A buy tap creates a trade order. A paid result moves straight to success, while any
 * other result polls the order status every second under a nine-second timeout. Success and
 * timeout both open NavigationActivity, and success may then open a guide web page and finish the
 * host activity.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels

import com.talreto.common.android.lib.util.UtilEncode
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.info.CourseConfigBean
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.ting.android.xmtrace.TraceApi

import app.shared.client.android.analytics.CourseEvents
import app.shared.client.android.widget.LoadingHost
import app.shared.client.android.databinding.AresFragmentFirstMeetingRecommendBinding

class FirstMeetingRecommendFragment : BaseFragment(), LoadingHost {

    companion object {
        /**
         * 创建FirstMeetingRecommendFragment实例
         */
        fun create(): FirstMeetingRecommendFragment {
            return FirstMeetingRecommendFragment()
        }
    }

    /**
     * Set in onCreateView and cleared in onDestroyView, so delayed callbacks must check it for
     * null before touching views.
     */
    private var binding: AresFragmentFirstMeetingRecommendBinding? = null
    /**
     * Scoped to the activity, so the user status, current step and order calls are shared with the
     * other setup screens.
     */
    private val viewModel: SetupUserViewModel by activityViewModels()

    /**
     * Stays null until fetchCourseConfig succeeds; submitOrder refuses to order without it.
     */
    private var courseConfig: CourseConfigBean? = null
    /**
     * Holds the loading dialog for LoadingHost, which reads and writes it through the two
     * overrides below.
     */
    private var dialog: CommonDialog? = null
    /**
     * Upper limit on order-status polling before the page gives up and falls back to the failure
     * path.
     */
    private val delayMillis = 9000L // 9秒

    /**
     * All delayed work goes through this one handler, including the intro start, the timeout and
     * the polls, so onDestroyView can cancel it all at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Guard that lets only one of the poll success and the timeout act on an order attempt;
     * submitOrder's loading callback clears it for each new attempt.
     */
    private var resultShown = false

    override fun getContentLayoutRes(): Int {
        return R.layout.ares_fragment_first_meeting_recommend
    }

    private fun requireBinding(): AresFragmentFirstMeetingRecommendBinding {
        return binding!!
    }

    /**
     * Wires the two buttons and chains the animations: the loading animation stays hidden until
     * startAnimations runs 300 ms later, and it loops only after the cover animation ends.
     */
    private fun setupListener() {
        requireBinding().btnBuy.setOnClickListener {
            onBuyClick(it)
        }
        requireBinding().btnSkip.setOnClickListener {
            onCloseClick(it)
        }
        requireBinding().loadingAnimation.visibility = View.GONE

        // 播放遮罩动画
        handler.postDelayed({ startAnimations() }, 300L)

        // 监听遮罩动画事件，动画播放完成后再播放加载动画
        requireBinding().coverAnimation.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // The cover animation can end after the view is destroyed, so the null check stops
                // requireBinding from throwing.
                binding?.let {
                    super.onAnimationEnd(animation)

                    // 遮罩动画播放完成，播放加载动画
                    requireBinding().loadingAnimation.repeatCount = -1
                    requireBinding().loadingAnimation.playAnimation()
                }
            }
        })
    }

    private fun setupView() {
        setupHeadBarWhite(requireBinding().root, canFullScreen = false)

        // 设置动画资源
        when (getActivityType()) {
            "0" -> {
                requireBinding().coverAnimation.setAnimation(R.raw.ares_animation_cover_card_a)
                requireBinding().textTopAnimation.setAnimation(R.raw.ares_animation_cover_card_text_top_a)
                requireBinding().loadingAnimation.setAnimation(R.raw.ares_animation_cover_loading_a)
            }

            "1" -> {
                requireBinding().coverAnimation.setAnimation(R.raw.ares_animation_cover_card_b)
                requireBinding().textTopAnimation.setAnimation(R.raw.ares_animation_cover_card_text_top)
                requireBinding().loadingAnimation.setAnimation(R.raw.ares_animation_cover_loading_b)
            }

            "8" -> {
                requireBinding().coverAnimation.setAnimation(R.raw.ares_animation_cover_card_h)
                requireBinding().textTopAnimation.setAnimation(R.raw.ares_animation_cover_card_text_top)
                requireBinding().loadingAnimation.setAnimation(R.raw.ares_animation_cover_loading_h)
            }

            else -> {
            }
        }
    }

    /**
     * Falls back to "0" when the status info is null, its type is null, or the type is blank. For
     * example, "  " becomes "0".
     */
    private fun getActivityType(): String {
        val statusInfo = viewModel.userStatusInfo()
        val activityType = statusInfo?.activityType ?: "0"
        return activityType.ifBlank { "0" }
    }

    /**
     * 开始动画
     */
    private fun startAnimations() {
        // Runs 300 ms after setup, so the view may already be gone.
        binding?.let {
            // 播放遮罩和上下文动画
            requireBinding().coverAnimation.playAnimation()
            requireBinding().textTopAnimation.playAnimation()
            requireBinding().loadingAnimation.visibility = View.VISIBLE
        }
    }

    override fun showLoadingWithText(activity: Activity?, touchAble: Boolean, content: String?) {
        super<LoadingHost>.showLoadingWithText(activity, touchAble, content)
    }

    override fun setLoadingDialog(dialog: CommonDialog?) {
        this.dialog = dialog
    }

    override fun getLoadingDialog(): CommonDialog? {
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = AresFragmentFirstMeetingRecommendBinding.inflate(inflater, container, false)
        setupView()
        setupListener()
        initPage(requireBinding().root, "")
        initData()
        return binding?.root
    }

    /**
     * With no config loaded, a tap only starts a reload and the user has to tap again once it
     * finishes.
     */
    private fun submitOrder() {
        // 配置未加载时先重新加载配置
        if (courseConfig == null) {
            initData()
            return
        }
        viewModel.createTradeOrder(
            loading = {
                resultShown = false
                val text = UtilResource.getString(R.string.ares_kaike_order_loading_text)
                showLoadingWithText(activity, true, text)
            },
            fail = { showOrderResult(it) },
            success = {
                if (it.free == false) {
                    showSuccess()
                } else {
                    // After nine seconds without a result, the timeout claims the guard and passes
                    // an empty code, which shows the generic failure toast.
                    handler.postDelayed({
                        if (!resultShown) {
                            resultShown = true // 设置标记为已执行
                            showOrderResult("") // 退出
                        }
                    }, delayMillis)
                    loopQueryStatus()
                }
            })
    }

    /**
     * 循环查询状态
     */
    private fun loopQueryStatus() {
        viewModel.queryOrderStatus(
            albumID = courseConfig?.albumID,
            httpSuccess = {
            if (!resultShown) {
                resultShown = true // 设置标记为已执行
                showSuccess() // 成功返回
            }
        }, httpFail = {
            UtilLog.d("FirstMeetingRecommendFragment", "\u8ba2\u5355\u72b6\u6001\u67e5\u8be2\u5931\u8d25")
        })

        if (!resultShown) {
            handler.postDelayed({ loopQueryStatus() }, 1000L) // 延时查询
        }
    }

    /**
     * 处理订单结果
     * @param code
     */
    private fun showOrderResult(code: String) {
        // The code "100008" gets its own message; every other code, including the timeout's empty
        // string, gets the generic failure message.
        if (code == "100008") {
            UtilToast.showSafe(
                UtilResource.getString(R.string.ares_kaike_order_preparation_text), getContext())
        } else {
            UtilToast.showSafe(
                UtilResource.getString(R.string.ares_kaike_order_fail), getContext())
        }
        showLoading(activity, false)

        // A failure still leaves the page, using the same navigation bundle as success and skip.
        activity?.let { NavigationActivity.start(it, Bundle().apply { putString("TYPE_GO", "7") }) }
    }

    /**
     * 成功返回
     */
    private fun showSuccess() {
        showLoading(activity, false)
        activity?.let {
            NavigationActivity.start(activity, Bundle().apply { putString("TYPE_GO", "7") })

            UtilLog.d("FirstMeetingRecommendFragment", "-------showSuccesss url ${courseConfig?.newUserGuideUrl}")
            // A missing campID is passed on as an empty string; a missing URL skips the guide jump
            // entirely.
            var campID = ""
            courseConfig?.campID.run {
                campID = this ?: ""
            }
            var url: String? = null
            courseConfig?.newUserGuideUrl.run {
                url = this
            }
            val userID = CommonServices.currentAccount()?.uid()
            url?.let { urlJump ->
                if (urlJump.isNotEmpty()) {
                    val url = viewModel.buildGuideUrl(urlJump, "recommend", campID, userID)
                    if (url.isNotEmpty()) {
                        // 跳转
                        SchemaController.open(context as Activity, "itingkid://wireless/H5_Page_Encode?url=${UtilEncode.encodeUrlParam(url)}")
                        it.finish()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireBinding().coverAnimation.cancelAnimation()
        requireBinding().loadingAnimation.cancelAnimation()
        requireBinding().textTopAnimation.cancelAnimation()
        // Removes the pending intro start, timeout and poll callbacks so none of them runs against
        // a destroyed view.
        handler.removeCallbacksAndMessages(null)
        binding = null
    }

    /**
     * Loading is shown when the fetch starts and hidden both when it ends and on success. A
     * successful fetch stores the config and records the recommendation-show event with its camp,
     * business and price types.
     */
    private fun initData() {
        viewModel.fetchCourseConfig(
            doOnStart = {
                showLoading(activity, true)
            },
            doOnEnd = {
                showLoading(activity, false)
            },
            success = {
                this.courseConfig = it
                showLoading(activity, false)
                CourseEvents.trackRecommendShow(courseConfig?.campID, courseConfig?.businessType, courseConfig?.priceType)
            })
    }

    override fun onPause() {
        super.onPause()
        TraceApi.Trace().apply {
            pageExit(30234)
            send()
        }
    }

    override fun onResume() {
        super.onResume()
        TraceApi.Trace().apply {
            pageView(30233, "class_recommendpage")
            put("currPage", "class_recommendpage")
            send()
        }
        // Marks this page as setup step "1" in the shared view model every time it returns to the
        // foreground.
        viewModel.setCurrentStep("1")
    }

    private fun onBuyClick(view: View) {
        TraceApi.Trace().apply {
            click(30235)
            put("currPage", "class_recommendpage")
            send()
        }
        CourseEvents.trackBuyClick(courseConfig?.campID, courseConfig?.businessType, courseConfig?.priceType)
        submitOrder()
    }

    private fun onCloseClick(view: View) {
        TraceApi.Trace().apply {
            click(30238)
            put("currPage", "class_recommendpage")
            send()
        }
        CourseEvents.trackCloseClick()
        // Skipping goes to the same NavigationActivity destination as success and failure, without
        // placing an order.
        NavigationActivity.start(activity, Bundle().apply { putString("TYPE_GO", "7") })
    }
}
