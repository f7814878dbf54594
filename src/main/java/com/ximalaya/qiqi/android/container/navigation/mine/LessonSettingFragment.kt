/*
 * Shows the lesson settings screen: switches whose starting states come from Store.Config and from
 * a server query in LessonSettingViewModel, plus an entry for choosing a version. setupListener
 * attaches the switch handlers before loadSettings writes the stored values into the switches.
 * Local switches save straight into Store.Config, while the fourth switch is sent to the server
 * and turned back if the request fails. On every resume, the version entry is rebuilt from the
 * user status cached in StoreManager, which is fetched first if nothing is cached. The binding is
 * cleared in onDestroyView, so async callbacks go through the nullable _binding.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.talreto.common.android.lib.util.UtilBlueEye
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.isFastClick
import com.albera.xmdisney.module.sitposture.SitPostureCorrectManager
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.UserStatusInfo
import com.ximalaya.ting.android.xmtrace.XmTrace
import app.ui.binding.SettingsSwitchBinding

class LessonSettingFragment : BaseFragment() {

    private var _binding: SettingsSwitchBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; callbacks that may run after the view is
     * gone read _binding instead.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so other fragments of the same activity share this instance.
     */
    private val viewModel: LessonSettingViewModel by activityViewModels()

    companion object {
        fun newInstance(): LessonSettingFragment {
            return LessonSettingFragment()
        }
    }

    override fun getContentLayoutRes(): Int = R.layout.bind_settings_switch

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SettingsSwitchBinding.inflate(inflater, container, false)

        setupHeadBarWhite(
            binding.root,
            getString(R.string.settings_title)
        )
        // Listeners are attached before loadSettings fills the switches with stored values.
        setupListener()
        loadSettings()

        reportCourseListShown()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Sends one page-view trace each time the view is created.
     */
    private fun reportCourseListShown() = XmTrace.TraceBuilder().pageView(31535, "courseList").send()

    private fun loadSettings() {
        // The server query drives only the fourth switch. On failure it shows off. On success it
        // shows on only when isForceRead is exactly "1", so "0" or null leaves it off. Both
        // callbacks use _binding because the answer may arrive after the view is destroyed.
        viewModel.queryLessonSetting(
            {
                _binding?.fourthSwitch?.setCheckedImmediatelyNoEvent(false)
            },
            {
                _binding?.fourthSwitch?.setCheckedImmediatelyNoEvent(it.isForceRead == "1")
            }
        )

        binding.firstSwitch.setCheckedImmediatelyNoEvent(Store.Config.blueEyeOpen)
        // The third switch and its section appear only when sit-posture correction is enabled;
        // otherwise the section is hidden and the switch keeps its layout default.
        if (SitPostureCorrectManager.checkSitPostureCorrectEnable()) {
            binding.thirdSwitch.setCheckedImmediatelyNoEvent(Store.Config.sitPostureSwitch)
            binding.fifthSection.visibility = View.VISIBLE
        } else
            binding.fifthSection.visibility = View.GONE
        binding.secondSwitch.setCheckedImmediatelyNoEvent(Store.Config.recommendSettingSwitch)

        viewModel.getLessonUnlockModeSettings()
    }

    private fun setupListener() {
        // Server-backed. The new state is sent as 1 or 0, and on failure the switch is set to
        // !isChecked so the UI matches the server again. The trace event is sent whatever the
        // outcome.
        binding.fourthSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            viewModel.reportLessonSetting(
                if (isChecked) 1 else 0,
                {
                    UtilLog.d("LessonSettingFragment", "修改课程设置失败")
                    _binding?.fourthSwitch?.setCheckedImmediatelyNoEvent(!isChecked)
                },
                onSuccess = {
                    UtilLog.d("LessonSettingFragment", "修改课程设置成功")
                }
            )

            XmTrace.TraceBuilder().setEventId(31537).put(
                "switchbuttonState",
                if (isChecked) "1" else "0"
            ).send()
        }

        // Saves blueEyeOpen and applies it at once to the host activity.
        binding.firstSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            Store.Config.blueEyeOpen = isChecked
            UtilBlueEye.handleActivityBlueEye(requireActivity(), isChecked)

            XmTrace.TraceBuilder().setEventId(31536).put("currPage", "Learning Setting").put(
                "switchbuttonState",
                if (isChecked) "1" else "0"
            ).put("currPage", "Learning Setting").send()
        }

        // Only saves the flag and traces the change; nothing is applied right away.
        binding.thirdSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            Store.Config.sitPostureSwitch = isChecked
            XmTrace.TraceBuilder().setEventId(33105).put("currPage", "me_page").put(
                "switchbuttonState",
                if (isChecked) "1" else "0"
            ).send()
        }

        // Only saves the flag; no trace is sent.
        binding.secondSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            Store.Config.recommendSettingSwitch = isChecked
        }

        binding.secondSection.setOnClickListener {
            // Ignores rapid repeat taps so the chooser activity is not opened twice.
            if (isFastClick(this)) return@setOnClickListener
            ChooseHuiBenVersionActivity.start(context)
        }

        // When StoreManager emits "reStart", the host activity finishes. The observer is bound to
        // the view lifecycle, so it stops with the view.
        val reStartSignal = StoreManager.reStartSignal()
        reStartSignal.observe(viewLifecycleOwner) {
            if (it == "reStart") {
                activity?.finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the entry is rebuilt after returning from the chooser that
        // secondSection opens.
        setupVersionData()
    }

    private fun setupVersionData() {
        val userStatusInfo =
            StoreManager.deduceUserByOrderRet().value
        if (userStatusInfo != null) {
            updateVersionUi(userStatusInfo)
        } else {
            // No cached status: ask the view model, then read StoreManager again in the callback.
            // If the value is still null, nothing is updated.
            viewModel.deduceUserByOrder({
                StoreManager.deduceUserByOrderRet().value?.let {
                    updateVersionUi(it)
                }
            })
        }
    }

    private fun updateVersionUi(userStatusInfo: UserStatusInfo) {
        // Counts the camps bought. With exactly one, curHuiBenVersion is forced to it (Four over
        // Three over New, with Old as the fallback). Example: only hasBuyThreeCamp true gives
        // count 1 and version 3. Example: hasBuyNewCamp and hasBuyFourCamp true gives count 2, so
        // the stored version is kept and the chooser is shown.
        var count = 0
        if (userStatusInfo.hasBuyOldCamp == true) count++
        if (userStatusInfo.hasBuyNewCamp == true) count++
        if (userStatusInfo.hasBuyThreeCamp == true) count++
        if (userStatusInfo.hasBuyFourCamp == true) count++
        if (count == 1) {
            Store.Config.curHuiBenVersion = when {
                userStatusInfo.hasBuyFourCamp == true -> 4
                userStatusInfo.hasBuyThreeCamp == true -> 3
                userStatusInfo.hasBuyNewCamp == true -> 2
                else -> 1
            }
        }

        // The stored version above is updated even when the view is gone; only the UI part is
        // skipped.
        if (_binding == null) return
        if (count >= 2) { // 2个及以上的可切换版本
            // 展示“版本选择入口”
            binding.sectionGroup.visibility = View.VISIBLE
            val version = Store.Config.curHuiBenVersion
            var title = ""
            // Version 0, or any value outside 1..4, leaves the title empty.
            if (version > 0) {
                title = when (version) {
                    1 -> UtilResource.getString(R.string.settings_huiben_ver_old)
                    2 -> UtilResource.getString(R.string.settings_huiben_ver_new)
                    3 -> UtilResource.getString(R.string.settings_huiben_ver_three)
                    4 -> UtilResource.getString(R.string.settings_huiben_ver_four)
                    else -> ""
                }
            }
            binding.titleText.text = title
        } else {
            binding.sectionGroup.visibility = View.GONE
        }
    }
}
