/*
 * Runs a three-screen profile setup: pick a gender, type a name, then pick a birth date, with each
 * step shown by swapping the step1, step2 and step3 layouts. Input goes into the activity-scoped
 * SetupViewModel. The gender observer, the step-2 button and the step-3 button move the flow
 * forward. Each advance sends the ViewModel's current birthday, gender and nickname through
 * UserInfoRepository.updateUserInfo, then refetches the profile into UserInfoConsumer.
 * stepLiveData holds the current step and drives both the prompt text and the skip button's
 * tracking. onCreate registers a soft-keyboard monitor that onDestroy removes, and onCreateView
 * must inflate the root before any helper touches binding.
 */
package com.ximalaya.qiqi.android.container.userCenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.view.TimePickerView
import com.talreto.common.android.lib.util.UtilAnim
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilKeyboard
import com.talreto.common.android.lib.util.LogUtil
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.afterTextChange
import com.talreto.common.android.lib.util.composeForApi
import com.google.android.material.button.MaterialButton
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.repository.UserInfoRepository
import com.ximalaya.ting.android.xmtrace.TraceApi
import java.util.Calendar
import java.util.Date

class SetupUserFragment : BaseFragment() {
    companion object {

        fun newInstance() = SetupUserFragment()
    }

    /**
     * Screens in the order they are shown; stepLiveData starts at Step1 and only moveToStep
     * changes it.
     */
    enum class SetUpStep {
        Step1, Step2, Step3
    }

    /**
     * Shared with the host activity, so values set here outlive this view and are read back by the
     * observers below.
     */
    private val viewModel: SetupViewModel by activityViewModels()

    private lateinit var pvTime: TimePickerView

    /**
     * Holds the inflated root view, not a generated binding class; binding throws until
     * onCreateView has set it.
     */
    private var _binding: View? = null
    private val binding: View
        get() = _binding!!

    private val stepLiveData = MutableLiveData<SetUpStep>().apply { this.value = SetUpStep.Step1 }

    /**
     * Last keyboard state reported, so the avatar animation runs only when visibility actually
     * flips.
     */
    private var keyboardVisible = false
    private lateinit var keyboardLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = inflater.inflate(R.layout.fragment_setup_user, container, false)

        setupAvatarStep()

        setupListeners()

        this.setupHeadBarWhite(binding, "")

        return binding
    }

    override fun getContentLayoutRes(): Int = R.layout.fragment_setup_user

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered on the activity's decor view before this fragment's view exists. The callback
        // reaches binding through animateAvatarStep, and onDestroy removes it by this same
        // reference.
        keyboardLayoutListener = UtilKeyboard.doMonitorSoftKeyboard(requireActivity().window.decorView) { visible, height ->
            if (keyboardVisible != visible) {
                this.keyboardVisible = visible
                animateAvatarStep(visible)
                LogUtil.d("PhoneVerifyFragment", "-----visible $visible height $height")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(keyboardLayoutListener)

    }

    // Moves the step-2 avatar up while the soft keyboard is shown and back when it hides.
    private fun animateAvatarStep(visible: Boolean) {
        if (visible) {
            UtilAnim.animTranslateY(binding.findViewById<CardView>(R.id.avatarStep2), 0f, -UtilResource.getDimensionPixelSize(R.dimen.size_92).toFloat())
        } else {
            // Starts from the current translationY, so a hide that arrives mid-animation returns
            // from wherever the view is.
            UtilAnim.animTranslateY(binding.findViewById<CardView>(R.id.avatarStep2), binding.findViewById<CardView>(R.id.avatarStep2).translationY, 0f)
        }
    }

    /**
     * Builds the picker now because it attaches to the step-3 frame inside the inflated layout;
     * the step-2 button starts dimmed to match the empty name field.
     */
    private fun setupAvatarStep() {
        setupDatePicker()

        binding.findViewById<CardView>(R.id.avatarStep2).alpha = 0.4f
    }

    private fun setupListeners() {
        // Tapping a gender only stores it; the gender observer below then updates the check marks
        // and moves to step 2.
        binding.findViewById<ConstraintLayout>(R.id.step1).findViewById<CardView>(R.id.avatarM).setOnClickListener {
            viewModel.setGender("boy")

            TraceApi.Trace()
                    .click(28203)
                    .put("click_male", "1")
                    .put("currPage", "个人信息收集性别选择")
                    .send()

        }
        binding.findViewById<ConstraintLayout>(R.id.step1).findViewById<CardView>(R.id.avatarF).setOnClickListener {
            viewModel.setGender("girl")

            TraceApi.Trace()
                    .click(28204)
                    .put("click_female", "1")
                    .put("currPage", "个人信息收集性别选择")
                    .send()

        }

        // Copies the typed name into the ViewModel before goToStep3, whose submit then sends it.
        // The dimmed alpha is visual only, so this click also runs with a blank name.
        binding.findViewById<ConstraintLayout>(R.id.step2).findViewById<CardView>(R.id.avatarStep2).setOnClickListener {

            val nickName = binding.findViewById<ConstraintLayout>(R.id.step2).findViewById<AppCompatEditText>(R.id.phoneNumET).text.toString()
            viewModel.setNickname(nickName)

            goToStep3()

            TraceApi.Trace()
                    .click(28207)
                    .put("click_next_step", "1")
                    .put("currPage", "个人信息收集填写姓名")
                    .send()
        }

        // Sends a tracking event for the current step and closes the activity without submitting.
        // Only values sent by earlier step changes reach the server, so a name typed on step 2 but
        // not confirmed is dropped. The else branch covers Step3 and a null step.
        binding.findViewById<MaterialButton>(R.id.skipButton).setOnClickListener {
            when (stepLiveData.value) {
                SetUpStep.Step1 -> {
                    TraceApi.Trace()
                            .click(28206)
                            .put("click_skip", "1")
                            .put("currPage", "个人信息收集性别选择")
                            .send()
                }
                SetUpStep.Step2 -> {
                    TraceApi.Trace()
                            .click(28208)
                            .put("click_skip", "1")
                            .put("currPage", "个人信息收集填写姓名")
                            .send()
                }
                else -> {
                    TraceApi.Trace()
                            .click(28210)
                            .put("click_skip", "1")
                            .put("currPage", "个人信息收集填写生日")
                            .send()
                }
            }
            activity?.finish()
        }

        // The only submit that passes finish = true, so the activity closes once the update emits.
        binding.findViewById<ConstraintLayout>(R.id.step3).findViewById<CardView>(R.id.avatarStep3).setOnClickListener {
            submitUserInfo(true)
            TraceApi.Trace()
                    .click(28209)
                    .put("click_next_step", "1")
                    .put("currPage", "个人信息收集填写生日")
                    .send()
        }

        // LiveData replays the current value to a new observer, so a gender already held by the
        // ViewModel jumps straight to step 2 when the view is recreated. Any value other than the
        // two known ones clears both checks and stays on step 1.
        viewModel.gender.observe(viewLifecycleOwner, Observer {
            when (it) {
                "boy" -> {
                    binding.findViewById<ConstraintLayout>(R.id.step1).findViewById<ImageView>(R.id.avatarMCheck).visibility = View.VISIBLE
                    binding.findViewById<ConstraintLayout>(R.id.step1).findViewById<ImageView>(R.id.avatarFCheck).visibility = View.INVISIBLE
                    goToStep2()
                }
                "girl" -> {
                    binding.findViewById<ConstraintLayout>(R.id.step1).findViewById<ImageView>(R.id.avatarMCheck).visibility = View.INVISIBLE
                    binding.findViewById<ConstraintLayout>(R.id.step1).findViewById<ImageView>(R.id.avatarFCheck).visibility = View.VISIBLE
                    goToStep2()
                }
                else -> {
                    binding.findViewById<ConstraintLayout>(R.id.step1).findViewById<ImageView>(R.id.avatarMCheck).visibility = View.INVISIBLE
                    binding.findViewById<ConstraintLayout>(R.id.step1).findViewById<ImageView>(R.id.avatarFCheck).visibility = View.INVISIBLE
                }
            }
        })

        // Rewrites the prompt on each step change. The step-2 text reads gender at that moment and
        // uses the girl wording for anything other than boy.
        stepLiveData.observe(viewLifecycleOwner, Observer {
            if (null != it) {
                val sayHello = binding.findViewById<TextView>(R.id.sayHelloTV)
                when (it) {
                    SetUpStep.Step1 -> sayHello.text = "请问，宝宝是男孩还是女孩呢？"
                    SetUpStep.Step2 -> {
                        val wang = if (viewModel.gender.value == "boy") "小王子" else "小公主"
                        val he = if (viewModel.gender.value == "boy") "他" else "她"
                        sayHello.text = "哇，是个" + wang + "，" + he + "叫什么名字呢？"
                    }
                    SetUpStep.Step3 -> sayHello.text = "宝宝是什么时候出生的呀？"
                }
            }
        })

        // Runs after each edit. Alpha uses isBlank while the delete icon uses isNotEmpty, so
        // typing two spaces keeps the button at 0.4 but shows the delete icon.
        binding.findViewById<ConstraintLayout>(R.id.step2).findViewById<AppCompatEditText>(R.id.phoneNumET).afterTextChange {

            LogUtil.d("PhoneVerifyFragment", "-----phoneNum $it")

            binding.findViewById<CardView>(R.id.avatarStep2).alpha = if (it.isBlank()) 0.4f else 1f
            setVisibilityByText(binding.findViewById<ConstraintLayout>(R.id.step2).findViewById<AppCompatEditText>(R.id.phoneNumET), binding.findViewById<ConstraintLayout>(R.id.step2).findViewById<ImageView>(R.id.step2DeleteActionIV))
        }

        binding.findViewById<ConstraintLayout>(R.id.step2).findViewById<ImageView>(R.id.step2DeleteActionIV).setOnClickListener {
            // Clearing the field fires the text watcher above, which dims the button and hides
            // this icon.
            binding.findViewById<ConstraintLayout>(R.id.step2).findViewById<AppCompatEditText>(R.id.phoneNumET).setText("")

        }

    }

    private fun setVisibilityByText(textView: TextView, targetView: View?) {
        // INVISIBLE keeps the icon's space, so the field does not shift as the icon appears.
        targetView?.visibility = if (textView.text.isNotEmpty()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Null ViewModel values are sent as empty strings. On each emission it refetches the profile
     * and, when finish is true, closes the activity. The refetch only reaches UserInfoConsumer,
     * which touches no view of this fragment. Errors are logged, not shown.
     */
    private fun submitUserInfo(finish: Boolean = false) {
        val birth = viewModel.birthDay.value ?: ""
        val gender = viewModel.gender.value ?: ""
        val nikeName = viewModel.nickname.value ?: ""

        val userInfoObservable = UserInfoRepository.updateUserInfo(birth, gender, nikeName)

        userInfoObservable.composeForApi()
                .doOnNext {
                    LogUtil.d("PhoneVerifyFragment", "-----getUserInfo $it")
                    fetchUserInfo()
                    if (finish) {
                        activity?.finish()
                    }
                }
                .doOnError(RequestErrorConsumer)
                .doOnComplete(DoneNoopAction)
                .subscribe()
    }

    /**
     * Pulls the profile after an update and passes each result to UserInfoConsumer for storage.
     */
    private fun fetchUserInfo() {

        val userInfoObservable = UserInfoRepository.getUserInfo()

        userInfoObservable.composeForApi()
                .doOnNext(UserInfoConsumer)
                .doOnError(ErrorLogConsumer)
                .doOnComplete(CompleteNoopAction)
                .subscribe()
    }


    /**
     * Sends the gender at once, before a name or birthday exists, so empty strings go with it. The
     * keyboard opens 250 ms after the layout swap, and context?.let skips it if the fragment is
     * detached by then.
     */
    private fun goToStep2() {
        submitUserInfo()

        binding.findViewById<ConstraintLayout>(R.id.step1).isGone = true
        binding.findViewById<ConstraintLayout>(R.id.step2).isGone = false
        moveToStep(SetUpStep.Step2)
        binding.postDelayed({
            context?.let { UtilKeyboard.showSoftInput(it, binding.findViewById<ConstraintLayout>(R.id.step2).findViewById<AppCompatEditText>(R.id.phoneNumET)) }
        }, 250)

        TraceApi.Trace()
                .pageView(28176, "个人信息收集填写姓名")
                .put("currPage", "个人信息收集填写姓名")
                .send()
    }

    /**
     * The submit runs before setDefaultBirthday, so it carries whatever birthday is held at that
     * moment (empty on a first pass) along with the new name. The default date is sent only by the
     * step-3 button.
     */
    private fun goToStep3() {
        submitUserInfo()

        UtilKeyboard.hideSoftInput(requireContext(), binding.findViewById<ConstraintLayout>(R.id.step2).findViewById<AppCompatEditText>(R.id.phoneNumET))

        binding.findViewById<ConstraintLayout>(R.id.step2).isGone = true
        binding.findViewById<ConstraintLayout>(R.id.step3).isGone = false
        setDefaultBirthday()
        moveToStep(SetUpStep.Step3)

        TraceApi.Trace()
                .pageExit(28177)
                .send()
        TraceApi.Trace()
                .pageView(28179, "个人信息收集填写生日")
                .put("currPage", "个人信息收集填写生日")
                .send()
    }

    /**
     * Stores the same fixed date the picker opens on, so the ViewModel matches the wheels even if
     * the user never scrolls; Calendar months are zero-based.
     */
    private fun setDefaultBirthday() {
        val calendar = Calendar.getInstance()
        calendar.set(2018, 7, 8)
        viewModel.setBirthDay(UtilDate.getDateFormat(calendar.timeInMillis, "yyyy-MM-dd"))

    }

    /**
     * Posted to the root view's queue, so the step value and prompt change on a later main-thread
     * pass, after the step layouts have been swapped.
     */
    private fun moveToStep(step: SetUpStep) {

        binding.post {
            this.stepLiveData.value = step
        }
    }

    private fun setupDatePicker() {
        // Despite the names, startDate is the initial wheel position, endDate is the earliest
        // selectable date and selectedDate (now) is the latest.
        val startDate = Calendar.getInstance()
        startDate.set(2018, 7, 8)
        val endDate = Calendar.getInstance()
        endDate.set(2008, 0, 23)
        val selectedDate = Calendar.getInstance()


        pvTime = TimePickerBuilder(activity, TimeSelectNoopListener)
                .setTimeSelectChangeListener(object : OnTimeSelectChangeListener {
                    // Every wheel change writes the birthday straight into the ViewModel; the
                    // confirm callback passed to the builder does nothing.
                    override fun onTimeSelectChanged(data: Date) {
                        LogUtil.d("PhoneVerifyFragment", "-----data is $data")
                        viewModel.setBirthDay(UtilDate.getDateFormat(data.time, "yyyy-MM-dd"))
                    }

                })
                .setLayoutRes(R.layout.view_custom_pickview, CustomLayoutNoopListener)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setLabel("年", "月", "", "", "", "")
                .c(UtilResource.getColor(R.color.grey_97))
                .a(22)
                .setLineSpacingMultiplier(3.0f)
                .setDate(startDate)
                .b(5)
                .setRangDate(endDate, selectedDate)
                .setDecorView(binding.findViewById<ConstraintLayout>(R.id.step3).findViewById<FrameLayout>(R.id.step3FrameLayout))
                .d(0)
                .a(false)
                .build()
        pvTime.b(false)
        pvTime.a(false)
    }


    /**
     * Sends the step-1 page view on every resume, whatever step is showing.
     */
    override fun onResume() {
        super.onResume()
        TraceApi.Trace()
                .pageView(28173, "个人信息收集性别选择")
                .send()

    }

    override fun onPause() {
        super.onPause()
        TraceApi.Trace()
                .pageExit(28174)
                .send()

        TraceApi.Trace()
                .pageExit(28180)
                .send()
    }
}
