/*
 * Runs a three-step onboarding screen that asks for the child's gender, then a nickname, then a
 * birthday, and posts tracking events at each step. Choosing a gender updates the shared view
 * model, and the gender observer slides to step 2. Submitting a nickname either plays a flying
 * avatar animation whose end slides to step 3, or, with the birthday config switch off, only
 * uploads. Step changes pass through stepData, whose observer swaps the indicators and the prompt
 * text. Every view access goes through the binding, which is non-null only between onCreateView
 * and onDestroyView.
 */
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData

import com.talreto.common.android.lib.util.UtilAnim
import com.talreto.common.android.lib.util.UtilKeyboard
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.afterTextChange
import com.talreto.common.android.lib.util.slidLeft
import config.ConfigCenter
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.databinding.FragmentSetupUserBinding
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.track.UserInfoTracker
import com.ximalaya.ting.android.xmtrace.TraceApi

/**
 * Fragment that holds the step state and the animations. Delayed callbacks and animator listeners
 * check viewBinding before touching views, because they can fire after the view is destroyed.
 */
@Suppress("UNUSED_PARAMETER")
class SetupUserFragment : BaseFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter below throws when this
     * is null.
     */
    private var viewBinding: FragmentSetupUserBinding? = null

    /**
     * Scoped to the host activity, so gender, nickname and birthday outlive the fragment's view
     * and are shared with the activity.
     */
    private val viewModel by activityViewModels<SetupUserViewModel>()
    /**
     * Starts at Step1, so the observer fires once for Step1 when the view is first observed.
     */
    private var stepData = MutableLiveData<SetUpStep>(SetUpStep.Step1)
    /**
     * Receives the birthday string that BirthdayChangeListener reads back from the view model. It
     * stays empty until a date is chosen, and onBirthdayNextClick returns early while it is empty.
     */
    private var nickname = ""
    /**
     * Copied from the config switch in onCreateView. It decides whether a nickname upload leads on
     * to the birthday step.
     */
    private var birthdayEnabled = true

    /**
     * Last IME visibility seen by onApplyWindowInsets, so the button moves only when the state
     * actually changes.
     */
    private var keyboardVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val userInfo = StoreManager.userInfo().value
        if (userInfo?.userInfoShow == true) {
            // Runs only when the stored user info has userInfoShow set to true; a null user info
            // leaves the source unchanged.
            viewModel.setSource("2")
        }
    }

    override fun getContentLayoutRes(): Int {
        return R.layout.fragment_setup_user_steps
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // viewBinding must be assigned before setupView and setupListener run, because both read
        // the non-null binding getter.
        viewBinding = FragmentSetupUserBinding.inflate(inflater, container, false)
        setupView()
        setupListener()

        setupHeadBarWhite(binding.root, "")

        // Remote flag that defaults to true when the config has no value. When it is false, the
        // birthday indicator and its line are hidden, and onNicknameNextClick takes the branch
        // that does not animate.
        val birthdayWitch =
            ConfigCenter.sharedConfig().getBool("AppVersion", "QMBirthday_Android", true)
        birthdayEnabled = birthdayWitch
        if (!birthdayWitch) {
            binding.birthdayIndicator.visibility = View.GONE
            binding.birthdayIndicatorLine.visibility = View.GONE
        }
        UtilLog.d(TAG, "配置中心 $birthdayEnabled")

        return viewBinding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewBinding = null
    }

    override fun onPause() {
        super.onPause()

        // Posts two separate page-exit events on every pause, whatever step is showing.
        val tracker1 = TraceApi.Trace()
        tracker1.pageExit(28174)
        tracker1.upload()

        val tracker2 = TraceApi.Trace()
        tracker2.pageExit(28180)
        tracker2.upload()
    }

    override fun onResume() {
        super.onResume()
        // The page view always reports the step 1 page name, even if the user had reached a later
        // step before pausing.
        val tracker = TraceApi.Trace()
        tracker.pageView(28173, SETUP_PAGE_01)
        tracker.upload()
    }

    private fun setupListener() {
        binding.boyView.setOnClickListener { onBoyClick() }
        binding.girlView.setOnClickListener { onGirlClick() }
        binding.avatarStep2.setOnClickListener { onNicknameNextClick() }
        // The touch-dimming effect is skipped while the button is disabled, so the 0.4 alpha set
        // by the text watcher or the birthday listener is not overwritten on touch.
        setTouchAlpha(binding.avatarStep2) {
            !binding.avatarStep2.isEnabled
        }
        binding.avatarStep3.setOnClickListener { onBirthdayNextClick() }
        setTouchAlpha(binding.avatarStep3) {
            !binding.avatarStep3.isEnabled
        }
        binding.skipView.setOnClickListener { onSkipClick() }

        // Tied to the view lifecycle, so a recreated view gets the current gender right away. If a
        // gender is already set, this slides to step 2 again. A null or unknown value clears both
        // highlights.
        viewModel.gender().observe(viewLifecycleOwner) {
            when (it) {
                "boy" -> {
                    binding.boyView.setBackgroundResource(R.drawable.bg_setup_gender_selected)
                    binding.girlView.setBackgroundResource(R.drawable.bg_setup_gender_normal)
                    slideToStep2()
                }
                "girl" -> {
                    binding.boyView.setBackgroundResource(R.drawable.bg_setup_gender_normal)
                    binding.girlView.setBackgroundResource(R.drawable.bg_setup_gender_selected)
                    slideToStep2()
                }
                else -> {
                    binding.boyView.setBackgroundResource(R.drawable.bg_setup_gender_normal)
                    binding.girlView.setBackgroundResource(R.drawable.bg_setup_gender_normal)
                }
            }
        }

        stepData.observe(
            viewLifecycleOwner,
            {
                // The when below covers all three enum values, so only a null value needs this
                // early return.
                if (it == null) return@observe
                val sayHello = binding.sayHelloTV
                when (it) {
                    SetUpStep.Step1 -> {
                        binding.step1Indicator.isVisible = true
                        binding.step2Indicator.isVisible = false
                        binding.step3Indicator.isVisible = false
                        sayHello.text = "请问，宝宝是男孩还是女孩呢？"

                        UserInfoTracker.onStepShow("性别")
                    }
                    SetUpStep.Step2 -> {
                        binding.step1Indicator.isVisible = false
                        binding.step2Indicator.isVisible = true
                        binding.step3Indicator.isVisible = false
                        // The wording is picked from the current gender value: "boy" gives the boy
                        // wording and anything else gives the girl wording.
                        sayHello.text =
                            "哇，是个${if (viewModel.gender().value == "boy") "小王子" else "小公主"}，${if (viewModel.gender().value == "boy") "他" else "她"}叫什么名字呢？"

                        UserInfoTracker.onStepShow("昵称")
                    }
                    SetUpStep.Step3 -> {
                        binding.step1Indicator.isVisible = false
                        binding.step2Indicator.isVisible = false
                        binding.step3Indicator.isVisible = true
                        sayHello.text = "宝宝是什么时候出生的呀？"

                        UserInfoTracker.onStepShow("年龄")
                    }
                }
            }
        )

        // An empty field disables and dims the nickname button. Any text, even whitespace, enables
        // it, and onNicknameNextClick then rejects blank input after trimming.
        binding.phoneNumET.afterTextChange {
            it.isEmpty().let {
                binding.avatarStep2.isEnabled = !it
                binding.avatarStep2.alpha = if (it) 0.4f else 1f
            }
            setVisibilityByText(binding.phoneNumET, binding.clearView)
        }
        binding.clearView.setOnClickListener { onClearNicknameClick() }

        // Hides the intro animation view when it finishes. The null check covers an animation that
        // ends after onDestroyView.
        binding.playingAnimView.addAnimatorListener(
            ExitAnimatorListener(
                exitCallback = {
                    if (viewBinding != null) {
                        binding.playingAnimView.visibility = View.GONE
                    }
                }
            )
        )
        binding.playingAnimView.playAnimation()

        // Keyboard visibility comes from IME insets on the content layout, not from focus or size
        // callbacks.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout, ::onApplyWindowInsets)
    }

    private fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Only a change in IME visibility moves the nickname button. Repeated inset passes with
        // the same state do nothing.
        val visible = insets.isVisible(WindowInsetsCompat.Type.ime())
        UtilLog.d(TAG, "onApplyWindowInsets keyboardVisible = $visible")
        if (keyboardVisible != visible) {
            keyboardVisible = visible
            moveAvatarStep2(visible)
        }
        // The insets are returned unconsumed, so child views still receive them.
        return insets
    }

    private fun setupView() {
        // Wires the picker to the step 3 button, which it enables or disables as a date is chosen
        // or cleared.
        binding.birthdayPicker.setCallback(BirthdayChangeListener(binding.avatarStep3))
        binding.birthdayPicker.initView()

        // Both next buttons start dimmed, matching an empty nickname and an unchosen birthday.
        binding.avatarStep2.alpha = 0.4f
        binding.avatarStep3.alpha = 0.4f
    }

    private fun onBoyClick() {
        viewModel.setGender("boy")

        val tracker = TraceApi.Trace()
        tracker.click(28203)
        tracker.put("click_male", "1")
        tracker.put("currPage", SETUP_PAGE_01)
        tracker.upload()

        // The gender is uploaded at once with false as the first argument. The final upload in
        // onBirthdayNextClick passes true.
        viewModel.uploadUserInfo(false, activity)
        UserInfoTracker.onStepComplete("性别")
    }

    private fun onGirlClick() {
        viewModel.setGender("girl")

        val tracker = TraceApi.Trace()
        tracker.click(28204)
        tracker.put("click_female", "1")
        tracker.put("currPage", SETUP_PAGE_01)
        tracker.upload()

        viewModel.uploadUserInfo(false, activity)
        UserInfoTracker.onStepComplete("性别")
    }

    private fun onNicknameNextClick() {
        // Trimmed first, so input made only of spaces returns without saving or tracking anything.
        val nickname = binding.phoneNumET.text.toString().trim()
        if (nickname.isBlank()) return
        viewModel.setNickname(nickname)

        val tracker = TraceApi.Trace()
        tracker.click(28207)
        tracker.put("click_next_step", "1")
        tracker.put("currPage", SETUP_PAGE_02)
        tracker.upload()
        UserInfoTracker.onStepComplete("昵称")

        // With birthday enabled, the success callback starts flyPlayingAnim, whose end moves to
        // step 3. With it disabled, both callbacks are empty, so this screen never advances to
        // step 3.
        if (birthdayEnabled) {
            viewModel.uploadNickname(
                false,
                activity,
                {
                    flyPlayingAnim()
                },
                {
                }
            )
        } else {
            viewModel.uploadNickname(
                true,
                activity,
                {
                },
                {
                }
            )
        }
    }

    private fun onBirthdayNextClick() {
        // Blocks the final upload until BirthdayChangeListener has stored a birthday value.
        if (nickname.isEmpty()) return
        viewModel.uploadUserInfo(true, activity)

        val tracker = TraceApi.Trace()
        tracker.click(28209)
        tracker.put("click_next_step", "1")
        tracker.put("currPage", SETUP_PAGE_03)
        tracker.upload()
        UserInfoTracker.onStepComplete("年龄")
    }

    private fun onClearNicknameClick() {
        binding.phoneNumET.setText("")
    }

    private fun onSkipClick() {
        // Each step logs its own click id and page name. A null step falls into the else branch
        // and is tracked as the step 3 skip.
        when (stepData.value) {
            SetUpStep.Step1 -> {
                val tracker = TraceApi.Trace()
                tracker.click(28206)
                tracker.put("click_skip", "1")
                tracker.put("currPage", SETUP_PAGE_01)
                tracker.upload()
                UserInfoTracker.onStepSkip("性别")
            }
            SetUpStep.Step2 -> {
                context?.let {
                    // Only step 2 has the keyboard open, so it is hidden before handing off to the
                    // activity.
                    UtilKeyboard.hideSoftInput(it, binding.phoneNumET)
                }
                val tracker = TraceApi.Trace()
                tracker.click(28208)
                tracker.put("click_next_step", "1")
                tracker.put("currPage", SETUP_PAGE_02)
                tracker.upload()
                UserInfoTracker.onStepSkip("昵称")
            }
            else -> {
                val tracker = TraceApi.Trace()
                tracker.click(28210)
                tracker.put("click_skip", "1")
                tracker.put("currPage", SETUP_PAGE_03)
                tracker.upload()
                UserInfoTracker.onStepSkip("年龄")
            }
        }
        (activity as SetupUserActivity?)?.checkUserInfo()
    }

    private fun slideToStep2() {
        // The outgoing page is passed true and the incoming page false.
        binding.step1.slidLeft(true)

        binding.step2.slidLeft(false)

        setStep(SetUpStep.Step2)
        // The keyboard opens 250 ms later, while the slide is running. The binding check skips
        // this if the view was destroyed in the meantime.
        binding.root.postDelayed(
            {
                viewBinding?.let {
                    UtilKeyboard.showSoftInput(
                        requireContext(),
                        binding.phoneNumET
                    )
                }
            },
            250
        )

        val tracker = TraceApi.Trace()
        tracker.pageView(28176, SETUP_PAGE_02)
        tracker.put("currPage", SETUP_PAGE_02)
        tracker.upload()
    }

    private fun slideToStep3() {
        binding.step2.slidLeft(true)

        binding.step3.slidLeft(false)

        setStep(SetUpStep.Step3)

        // Logs the exit of the nickname page before logging the view of the birthday page.
        val tracker1 = TraceApi.Trace()
        tracker1.pageExit(28177)
        tracker1.upload()

        val tracker = TraceApi.Trace()
        tracker.pageView(28179, SETUP_PAGE_03)
        tracker.put("currPage", SETUP_PAGE_03)
        tracker.upload()
    }

    private fun setStep(step: SetUpStep) {
        // Posted so the step value and its observer run on a later main-loop pass. When the view
        // is already gone, nothing is posted and the step stays unchanged.
        viewBinding?.root?.post { stepData.value = step }
    }

    private fun flyPlayingAnim() {
        if (viewBinding == null) return
        // Despite their names, the first array ends up holding the center of the moving view and
        // the second the center of the target.
        val goalTranslations = IntArray(2)
        val currentTranslatinos = IntArray(2)
        binding.playingAnimView.getLocationOnScreen(goalTranslations)
        binding.playingAnimTarget.getLocationOnScreen(currentTranslatinos)

        goalTranslations[0] += binding.playingAnimView.width / 2
        goalTranslations[1] += binding.playingAnimView.height / 2

        currentTranslatinos[0] += binding.playingAnimTarget.width / 2
        currentTranslatinos[1] += binding.playingAnimTarget.height / 2

        // Scales the moving view to the target's size. For example, a 50 px target over a 200 px
        // view gives 0.25.
        val scaleX = binding.playingAnimTarget.width * 1f / binding.playingAnimView.width
        val scaleY = binding.playingAnimTarget.height * 1f / binding.playingAnimView.height

        // The translation is target center minus view center. A view centered at (100, 200) and a
        // target at (300, 500) moves by (200, 300).
        val translationAnimX =
            ObjectAnimator.ofFloat(
                binding.playingAnimView,
                "translationX",
                0f,
                (currentTranslatinos[0] - goalTranslations[0]).toFloat()
            )
        val translationAnimY =
            ObjectAnimator.ofFloat(
                binding.playingAnimView,
                "translationY",
                0f,
                (currentTranslatinos[1] - goalTranslations[1]).toFloat()
            )
        val scaleAnimX = ObjectAnimator.ofFloat(binding.playingAnimView, "scaleX", 1f, scaleX)
        val scaleAnimY = ObjectAnimator.ofFloat(binding.playingAnimView, "scaleY", 1f, scaleY)
        val animatorSet = AnimatorSet().apply {
            duration = 600
            interpolator = AccelerateInterpolator()
            playTogether(translationAnimX, translationAnimY, scaleAnimX, scaleAnimY)
            // This listener shows the avatar icon when the animation starts. When it ends, it
            // shows the OK icon and then slides to step 3.
            addListener(GenderSwitchAnimatorListener(slideToStep3 = ::slideToStep3))
        }

        // An exception thrown by start is caught and dropped. Then no listener callbacks run, so
        // step 3 is not reached through this path.
        try {
            animatorSet.start()
        } catch (e: Exception) {
        }
    }

    private fun setVisibilityByText(view: TextView, iconClear: View?) {
        view.text.isEmpty().let {
            // INVISIBLE rather than GONE keeps the clear icon's space, so the text field does not
            // shift as text comes and goes.
            iconClear?.visibility = if (it) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Steps of the flow, in the order they are shown. Step2 and Step3 are reached only through
     * slideToStep2 and slideToStep3.
     */
    enum class SetUpStep {
        Step1,
        Step2,
        Step3
    }

    /**
     * Throws if read after onDestroyView, so asynchronous code must check viewBinding first.
     */
    private val binding: FragmentSetupUserBinding
        get() = viewBinding!!

    private fun showAvatarIcon() {
        if (viewBinding == null) return
        // Runs when the fly animation starts. Over 300 ms the icon turns 90 degrees and fades out
        // while the step 3 button brightens from 0.4 to 1.
        binding.avatar2Step3IV.visibility = View.VISIBLE
        binding.avatar2Step3Ok.visibility = View.GONE

        val animIn = ObjectAnimator.ofFloat(binding.avatar2Step3IV, "rotation", 0f, 90f)
        val alphaIcon = ObjectAnimator.ofFloat(binding.avatar2Step3IV, "alpha", 1f, 0f)
        // Not bound to any property; its update listener applies each value to the step 3 button's
        // alpha.
        val alphaAvatar = ValueAnimator.ofFloat(0.4f, 1f)
        val animatorSet = AnimatorSet().apply {
            duration = 300
            interpolator = AccelerateInterpolator()
            playTogether(animIn, alphaIcon, alphaAvatar)
            // At the end, the icon's alpha and rotation are reset and the OK image is shown in its
            // place.
            addListener(OkRotateAnimatorListener())
        }

        alphaAvatar.addUpdateListener {
            val animatedValue = it.animatedValue as Float
            if (viewBinding != null) {
                binding.avatarStep3.alpha = animatedValue
            }
            UtilLog.d("animation--", "progress-- $animatedValue")
        }

        animatorSet.start()
    }

    private fun showOkAvatar() {
        if (viewBinding == null) return
        // Runs when the fly animation ends, 300 ms after showAvatarIcon has finished, so the OK
        // image is already visible.
        binding.avatar2Step3IV.visibility = View.GONE
        binding.avatar2Step3Ok.visibility = View.VISIBLE

        val animIn = ObjectAnimator.ofFloat(binding.avatar2Step3Ok, "rotation", 0f, 90f)
        val alphaIcon = ObjectAnimator.ofFloat(binding.avatar2Step3Ok, "alpha", 1f, 0f)
        // Fades the step 3 button back to 0.4, the dimmed state it keeps until a birthday is
        // picked.
        val alphaAvatar = ValueAnimator.ofFloat(1f, 0.4f)
        val animatorSet = AnimatorSet().apply {
            duration = 300
            interpolator = AccelerateInterpolator()
            playTogether(animIn, alphaIcon, alphaAvatar)
            // At the end, the OK image's alpha and rotation are reset and the icon is shown again.
            addListener(AvatarRotateAnimatorListener())
        }

        alphaAvatar.addUpdateListener {
            val animatedValue = it.animatedValue as Float
            if (viewBinding != null) {
                binding.avatarStep3.alpha = animatedValue
            }
            UtilLog.d("animation--", "progress-- $animatedValue")
        }

        animatorSet.start()
    }

    private fun moveAvatarStep2(show: Boolean) {
        if (show) {
            // Raises the nickname button by the size_96 dimension while the keyboard is open,
            // always starting from 0.
            UtilAnim.animTranslateY(
                binding.avatarStep2,
                0f,
                -UtilResource.getDimensionPixelSize(com.talreto.common.android.lib.R.dimen.size_96).toFloat()
            )
        } else {
            // Starts from the current translation, so closing the keyboard mid-animation returns
            // the button smoothly to 0.
            UtilAnim.animTranslateY(binding.avatarStep2, binding.avatarStep2.translationY, 0f)
        }
    }

    private inner class BirthdayChangeListener(private val viewFinished: View) :
        IOnBirthdayChange {
        override fun onPositionChange(position: Int, birthday: Map<String, String>) {
            // Position -1 means no date is selected. Any other position is taken as a valid
            // choice.
            when (position) {
                -1 -> {
                    // 未选择日期,不可点击
                    viewFinished.isEnabled = false
                    viewFinished.alpha = 0.4f
                }
                else -> {
                    viewFinished.isEnabled = true
                    viewFinished.alpha = 1f
                    // The map must contain the "birthday" key, because getValue throws when the
                    // key is missing.
                    viewModel.setBirthday(birthday.getValue("birthday"))
                    // The value is read back from the view model, not from the map, so the guard
                    // in onBirthdayNextClick follows what was stored.
                    this@SetupUserFragment.nickname = viewModel.birthday().value ?: ""
                }
            }
        }

        override fun onClickListener(position: Int) {
            UtilLog.d(TAG, "birthday change")
        }
    }

    private fun setTouchAlpha(view: View, ignoreCallback: () -> Boolean): View {
        view.setOnTouchListener { v: View, event: MotionEvent ->
            if (ignoreCallback()) {
                return@setOnTouchListener false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    v.alpha = 0.4f
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.alpha = 1f
                }
            }
            // Returns false so the click listener still receives the event after the alpha change.
            false
        }
        return view
    }

    private inner class GenderSwitchAnimatorListener(
        private val slideToStep3: (() -> Unit)? = null
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        /**
         * Skips both the OK animation and the step change if the view is already gone.
         */
        override fun onAnimationEnd(animation: Animator?) {
            if (viewBinding == null) return
            showOkAvatar()
            slideToStep3?.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        override fun onAnimationStart(animation: Animator?) {
            showAvatarIcon()
        }
    }

    private inner class ExitAnimatorListener(
        private val exitCallback: (() -> Unit)? = null
    ) : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {

        }

        override fun onAnimationEnd(animation: Animator?) {
            // The callback is optional; without one, the end of the animation does nothing.
            exitCallback?.invoke()
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {}
    }

    private inner class AvatarRotateAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            if (viewBinding == null) return
            // Restores the OK image's alpha and rotation so it can be animated again, then shows
            // the icon.
            binding.avatar2Step3Ok.alpha = 1f
            binding.avatar2Step3IV.alpha = 1f
            binding.avatar2Step3Ok.rotation = 0f
            binding.avatar2Step3IV.visibility = View.VISIBLE
            binding.avatar2Step3Ok.visibility = View.GONE
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }

    private inner class OkRotateAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
            if (viewBinding == null) return
            // Restores the icon's alpha and rotation so showAvatarIcon can run again, then shows
            // the OK image.
            binding.avatar2Step3IV.alpha = 1f
            binding.avatar2Step3Ok.alpha = 1f
            binding.avatar2Step3IV.rotation = 0f
            binding.avatar2Step3IV.visibility = View.GONE
            binding.avatar2Step3Ok.visibility = View.VISIBLE
        }

        override fun onAnimationCancel(animation: Animator?) {

        }

        override fun onAnimationStart(animation: Animator?) {
        }
    }

    companion object {
        private const val TAG = "SetupUserFragment"

        /**
         * Page labels sent as currPage and as the page name in page-view events, one per step.
         */
        private const val SETUP_PAGE_01 = "个人信息收集性别选择"
        private const val SETUP_PAGE_02 = "个人信息收集填写姓名"
        private const val SETUP_PAGE_03 = "个人信息收集填写生日"
    }
}
