/*
 * Settings screen that shows the current account and handles its actions: it opens account,
 * redeem-code, device, diagnostics, about and update pages, logs out, starts account logoff,
 * clears caches, and toggles the tablet landscape layout. onCreateView inflates the binding, wires
 * every listener once in setupListener, then fills account-dependent state in setupView. onResume
 * runs setupView again only when needsRefresh was set before leaving for the unbind-phone page.
 * The dialogs are kept in fields so that showing one first dismisses the earlier one, and
 * ignoreSwitchChange stops the orientation switch from reopening its dialog when the code itself
 * sets the switch back.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.ui.binding.ButtonBarBinding
import app.ui.binding.DualButtonBinding
import app.ui.binding.DualButtonDialogBinding
import app.ui.binding.SettingsBinding
import account2.AccountManager
import account2.GlobalMMKV
import config.ConfigStore
import event.Event
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.cocos.ORT
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.container.logout.LogoffActivity
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.network.SchemaController
import com.ximalaya.qiqi.android.network.UrlConfig
import com.ximalaya.qiqi.android.tool.CocosH5DownloadHelper
import com.ximalaya.qiqi.android.tool.DebugDialogHelper
import com.ximalaya.qiqi.android.tool.HttpCacheManager
import com.ximalaya.qiqi.android.tool.TabletLandscapeHelper
import com.ximalaya.qiqi.android.tool.update.AppUpdateHelper
import com.ximalaya.qiqi.android.track.AccountTrack
import com.galtefen.android.h5offline.H5OfflineManager
import com.galtefen.android.loginbusiness.serviceImpl.LoginServiceImpl
import com.talreto.common.android.lib.util.UtilDevice
import com.talreto.common.android.lib.util.UtilFile
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.setTouchSpringAnimation
import com.talreto.common.android.lib.widget.CommonDialog
import com.tencent.smtt.sdk.CookieManager
import com.tencent.smtt.sdk.WebStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import kotlin.system.exitProcess

/**
 * Hosts the settings screen, with dialog handles and one-shot flags kept as instance state.
 */
class MineOtherFragment : BaseFragment() {

    /**
     * Set to true once the user confirms logoff and LogoffActivity has been started.
     */
    private var logoffStarted = false

    companion object {
        const val TAG = "MineOtherFragment"

        /**
         * Returns a fresh instance; no arguments are put into a bundle.
         */
        fun create4(): MineOtherFragment {
            return MineOtherFragment()
        }
    }

    // 打开账号页面后，返回时刷新界面
    private var needsRefresh = false

    private var _binding: SettingsBinding? = null
    /**
     * Non-null view of _binding; it throws if read before onCreateView or after onDestroyView
     * clears the backing field.
     */
    private val binding get() = _binding!!

    /**
     * True only while revertOrientationSwitch sets the switch in code, so the checked-change
     * listener returns early instead of opening the dialog again.
     */
    private var ignoreSwitchChange = false
    /**
     * Holds at most one orientation dialog, which is dismissed and cleared before a new one is
     * shown or once a choice is made.
     */
    private var orientationDialog: DialogFragment? = null

    override fun getContentLayoutRes(): Int = R.layout.bind_settings

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding must exist before setupListener and setupView run, because both read views
        // through it.
        _binding = SettingsBinding.inflate(inflater, container, false)
        setupHeadBarWhite(
            binding.root,
            getString(R.string.mine_setting)
        )
        setupListener()
        setupView()
        return binding.root
    }


    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references; any later binding access throws until the view is created
        // again.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing, so returning to the screen once causes exactly
        // one extra setupView call.
        if (needsRefresh) {
            needsRefresh = false

            setupView()
        }


    }

    /**
     * Maps the given id through convertErrorCode, then scans the current account's bindStatus list
     * and returns the first entry whose thirdpartyId matches. It returns null when there is no
     * account, basicInfo or bindStatus, or when no entry matches.
     */
    private fun findThirdPartyBinding(id: Int): Account.ThirdPartyUserInfo? {
        val thirdpartyId = LoginServiceImpl(LoginManager.createLoginCallback()).convertErrorCode(id)
        val bindStatus =
            AccountManager.getInstance().getCurrentAccount()?.basicInfo?.bindStatus ?: return null
        for (status in bindStatus) {
            if (thirdpartyId == status.thirdpartyId) {
                return status
            }
        }
        return null
    }

    private fun onOpenUrlClick(view: View) {
        if (isFastClick()) {
            return
        }
        // Set before the activity check, so the next onResume refreshes even if the jump was
        // skipped.
        needsRefresh = true
        val activity = activity ?: return
        SchemaController.handleJump(activity, UrlConfig.getUnbindPhoneUrl())
    }

    private fun openExchangeCodePage(activity: FragmentActivity) {
        // Reads a remote config value and falls back to the redeem-code URL from UrlConfig; a
        // blank result ends the method before jumping or tracking.
        val exchangeCodeUrl = ConfigStore.getInstance().getStringConfig(
            "AppVersion",
            "QMExchangeCodeUrl",
            UrlConfig.getRedeemCodeUrl()
        )
        UtilLog.d(TAG, "exchangeCodeUrl:$exchangeCodeUrl")
        if (exchangeCodeUrl.isNullOrBlank()) {
            return
        }
        SchemaController.handleJump(activity, exchangeCodeUrl)
        // The redeem click is tracked only after a jump has been issued.
        AccountTrack.trackRedeemClick()
    }

    @SuppressLint("SetTextI18n")
    fun setupView() {
        var title = ""
        // 4：微信
        val wxBind = findThirdPartyBinding(4)
        // A WeChat binding takes priority and shows its nickname; otherwise the title is the
        // account phone, or an empty string when there is no account or phone.
        if (wxBind == null) {
            val account = AccountManager.getInstance().getCurrentAccount()
            title = account?.phone ?: ""
        } else {
            title = "微信昵称：" + wxBind.thirdpartyNickname
        }

        binding.titleText.text = title

        // run lets return@run skip the whole landscape section on phones or when landscape layout
        // is disabled, leaving bottomLayout as the layout defines it.
        run {
            val mContext = requireContext()
            if (!UtilDevice.isTablet(mContext) || !TabletLandscapeHelper.isLandscapeLayoutEnabled()) {
                return@run
            }
            val mmkv = GlobalMMKV.getMmkv()
            // Falls back to 1 when MMKV is missing or the key is absent. For example, a stored 0
            // leaves the switch unchecked and a missing key leaves it checked.
            val land = mmkv?.getInt("user_operate_land", 1) ?: 1
            binding.bottomLayout.visibility = View.VISIBLE
            binding.switchButton.isChecked = land == 1
            // The listener is attached after isChecked is set, so restoring the saved value on the
            // first call does not open the dialog.
            binding.switchButton.setOnCheckedChangeListener { _, isChecked ->
                if (ignoreSwitchChange) {
                    return@setOnCheckedChangeListener
                }
                showOrientationDialog(isChecked)
            }
        }

    }

    fun setupListener() {

        // 使其有按压回弹动效
        binding.logoutBtn.setTouchSpringAnimation(0.98f)

        binding.titleLayout.setOnClickListener {
            onOpenUrlClick(it)
        }

        binding.brightnessLayout.setOnClickListener {
            activity?.let { openExchangeCodePage(it) }
        }

        binding.volumeLayout.setOnClickListener {
            DeviceManagerActivity.start(context)
        }

        binding.listLayout.setOnClickListener {
            showClearCacheDialog()
        }

        binding.timerLayout.setOnClickListener {
            DeviceDiagnosisActivity.start(context)
        }

        binding.footerLayout.setOnClickListener {
            NetworkDiagnosticsActivity.start(context)
        }

        binding.logoutBtn.setOnClickListener {
            showLogoutDialog()
        }

        //关于
        binding.headerLayout.setOnClickListener {
            MineAboutAppActivity.start(context)
        }

        //检查更新
        binding.playerLayout.setOnClickListener {
            AppUpdateHelper.checkLatestVersion(activity as AppCompatActivity)
        }

        // Observed with the view lifecycle; the host activity finishes only when the posted value
        // equals "reStart".
        StoreManager.reStartSignal().observe(viewLifecycleOwner, Observer {
            if (it == "reStart") {
                activity?.finish()
            }
        })

        binding.subtitleLayout.setOnClickListener {
            onLogoffClick(it)
        }

        // The debug entry is shown and clickable only in dev or test builds; otherwise it is
        // removed from the layout.
        if (MainApplication.getInstance().isDevOrTestEnv) {
            binding.sectionLayout.visibility = View.VISIBLE
            binding.sectionLayout.setOnClickListener {
                DebugDialogHelper.showDebugDialog(activity)
            }
        } else {
            binding.sectionLayout.visibility = View.GONE
        }
    }

    private fun onLogoffClick(view: View) {
        if (isFastClick()) {
            return
        }
        showLogoffDialog()
    }

    private fun showLogoffDialog() {
        // Declared before the click lambdas so that they capture this variable and see the
        // instance assigned further down.
        var commonDialog:DialogFragment? = null
        val dialogBinding = DualButtonBinding.inflate(LayoutInflater.from(context))

        // Each message has three parts: a plain prefix, a middle string colored color333333 across
        // its full length, and a plain suffix.
        val confirmStr = SpannableStringBuilder()
        confirmStr.append(getString(R.string.mine_logoff_tips_col0))
        val confirmHighlight = SpannableString(getString(R.string.my_analytics_minute_text))
        confirmHighlight.setSpan(
            ForegroundColorSpan(UtilResource.getColor(com.talreto.common.android.lib.R.color.color333333)),
            0,
            confirmHighlight.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        confirmStr.append(confirmHighlight)
        confirmStr.append(getString(R.string.mine_logoff_tips_col2))
        // secondText shows the logoff-confirm wording, and firstText below shows the cancel
        // wording.
        dialogBinding.secondText.text = confirmStr

        val cancelStr = SpannableStringBuilder()
        cancelStr.append(getString(R.string.mine_logoff_cancel_tips_col0))
        val cancelHighlight = SpannableString(getString(R.string.mine_logoff_cancel_tips_col1))
        cancelHighlight.setSpan(
            ForegroundColorSpan(UtilResource.getColor(com.talreto.common.android.lib.R.color.color333333)),
            0,
            cancelHighlight.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        cancelStr.append(cancelHighlight)
        cancelStr.append(getString(R.string.mine_logoff_cancel_tips_col2))
        dialogBinding.firstText.text = cancelStr

        // 确认取消注销
        dialogBinding.cancelButton.setOnClickListener {
            commonDialog?.dismiss()
        }
        // 确认注销
        dialogBinding.confirmButton.setOnClickListener {
            // 跳转注销页
            LogoffActivity.start(activity)
            commonDialog?.dismiss()

            // Recorded only after the logoff page has been launched and the dialog dismissed.
            logoffStarted = true
        }
        dialogBinding.cancelButton.setTouchSpringAnimation(0.98f)
        dialogBinding.confirmButton.setTouchSpringAnimation(0.98f)
        commonDialog = CommonDialog.newInstance(view = dialogBinding.root, cancelable = true)
        activity?.let {
            // The dialog is shown only while the fragment is attached to an activity.
            commonDialog.show(
                it.supportFragmentManager,
                CommonDialog.javaClass.simpleName
            )
        }

    }

    /**
     * In this dialog, confirmButton is labeled cancel and only closes it, while cancelButton
     * performs the logout.
     */
    private fun showLogoutDialog() {
        // dismissDialog also nulls both dialog fields, so an earlier logout dialog is closed and
        // forgotten before a new one is built.
        dismissDialog(logoutDialog)
        val view = View.inflate(requireContext(), R.layout.bind_dual_button_dialog, null)
        val bind = DualButtonDialogBinding.bind(view)
        bind.titleText.text = getString(R.string.mine_other_logout_tips)
        bind.confirmButton.text = getString(com.baijiayun.groupclassui.R.string.cancel)
        bind.contentText.visibility = View.GONE
        bind.confirmButton.setOnClickListener {
            dismissDialog(logoutDialog)
        }
        bind.cancelButton.setOnClickListener {
            // Logout runs before the dialog is dismissed.
            logout()
            dismissDialog(logoutDialog)
        }
        logoutDialog = CommonDialog.newInstance(view = view, cancelable = true)
        activity?.let {
            logoutDialog?.show(
                it.supportFragmentManager, CommonDialog::class.simpleName
            )
        }

    }

    /**
     * Handle for the logout dialog; it is replaced on each show and nulled by dismissDialog.
     */
    private var logoutDialog: DialogFragment? = null
    /**
     * Handle for the dialog built by showClearCacheDialog.
     */
    private var exchangeCodeDialog: DialogFragment? = null

    private fun logout() {
        UtilLog.d(TAG, "-----action Logout")
        // Hands logout to the application object with true as its argument.
        MainApplication.getInstance().logout(true)
    }

    /**
     * Dismisses the given dialog, if any, and then clears both dialog fields whichever one was
     * passed.
     */
    private fun dismissDialog(dialogFragment: DialogFragment?) {
        dialogFragment?.dismiss()
        exchangeCodeDialog = null
        logoutDialog = null
    }

    private fun showClearCacheDialog() {
        dismissDialog(exchangeCodeDialog)
        val view = View.inflate(requireContext(), R.layout.bind_dual_button_dialog, null)
        val bind = DualButtonDialogBinding.bind(view)
        bind.titleText.text = getString(R.string.mine_other_clear_cache_tips)
        bind.contentText.visibility = View.VISIBLE
        bind.contentText.text = getString(R.string.mine_other_clear_cache_content_tips)
        // confirmButton only closes the dialog. cancelButton shows a toast, closes the dialog, and
        // then starts clearing caches.
        bind.confirmButton.setOnClickListener {
            dismissDialog(exchangeCodeDialog)
        }
        bind.cancelButton.setOnClickListener {
            UtilToast.showSafe(getString(R.string.mine_other_cleaning_tips), context)
            dismissDialog(exchangeCodeDialog)
            clearCache()

        }
        exchangeCodeDialog = CommonDialog.newInstance(view = view, cancelable = true)
        activity?.let {
            exchangeCodeDialog?.show(
                it.supportFragmentManager, CommonDialog::class.simpleName
            )
        }

    }

    private fun clearCache() {
        // Runs on the IO dispatcher within the fragment's lifecycleScope. If any step in the try
        // block throws, the remaining steps in that block are skipped and the stack trace is
        // printed.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                //清空 Cocos 缓存
                ORT.clearCocosCache2()
                // postValue is used because this code runs off the main thread.
                StoreManager.cocosCacheClearedEvent().postValue(Event(Unit))
                //清空 h5 离线包的缓存
                val file = File(H5OfflineManager.getCacheRootDir() ?: "")
                // Only the contents of the offline-package cache root are removed, and only when
                // the directory exists.
                if (file.exists()) {
                    UtilFile.deleteContents(file)
                }
                //清空Web其他缓存
                WebStorage.getInstance().deleteAllData()
                //清空cookie
                CookieManager.getInstance().removeAllCookies(null)
                // Flush writes the cookie removal to storage.
                CookieManager.getInstance().flush()
                CocosH5DownloadHelper.clearCache()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Each later step is wrapped on its own, so a failure, including requireContext
            // throwing after detach, does not stop the steps after it.
            runCatching { AppUpdateHelper.clearUpdateCache(requireContext()) }
            runCatching {
                val imageLoader = UtilImageCoil.getImageLoader()
                // Empties the Coil image loader's in-memory cache and its bitmap pool.
                imageLoader.memoryCache.clear()
                imageLoader.bitmapPool.clear()
            }

            runCatching { HttpCacheManager.clearCache(requireContext()) }

        }
    }

    /**
     * landscape is the switch state the user just chose. The dialog cannot be dismissed by tapping
     * outside, so the user must either restart or revert.
     */
    private fun showOrientationDialog(landscape: Boolean) {
        orientationDialog?.dismiss()
        orientationDialog = null
        // Any earlier orientation dialog has already been dismissed and cleared at this point.
        val view = View.inflate(requireContext(), R.layout.bind_button_bar, null)
        val bind = ButtonBarBinding.bind(view)
        bind.titleText.text = getString(R.string.mine_other_switch_landscape_tips)
        bind.negativeButton.text = getString(R.string.mine_other_immediately_restart_tips)
        // positiveButton is labeled cancel and reverts the switch, while negativeButton is labeled
        // restart and applies the change.
        bind.positiveButton.text = getString(com.baijiayun.groupclassui.R.string.cancel)
        bind.positiveButton.setOnClickListener {
            revertOrientationSwitch(landscape, it)
        }
        bind.negativeButton.setOnClickListener {
            confirmOrientationChange(landscape, it)
        }
        orientationDialog = CommonDialog.newInstance(view = view, cancelable = false)
        activity?.let {
            orientationDialog?.show(
                it.supportFragmentManager,
                CommonDialog::class.simpleName
            )
        }

    }

    private fun confirmOrientationChange(
        isChecked: Boolean,
        it: View,
    ) {
        // Saves the choice, closes every activity in the task, and ends the process, so the new
        // orientation applies on the next launch.
        TabletLandscapeHelper.setLandscape(isChecked)
        orientationDialog?.dismiss()
        orientationDialog = null
        activity?.finishAffinity()
        exitProcess(0)
    }

    private fun revertOrientationSwitch(
        landscape: Boolean,
        it: View,
    ) {
        // The listener runs synchronously inside the isChecked assignment, so the flag is still
        // true when it checks it. For example, if the user turns the switch on and then taps
        // cancel, the switch goes back to off and no second dialog opens.
        ignoreSwitchChange = true
        binding.switchButton.isChecked = !landscape
        ignoreSwitchChange = false
        orientationDialog?.dismiss()
        orientationDialog = null
    }

}
