/*
 * Builds a debug panel, shown only in dev or test environments, whose controls write environment,
 * log and log-upload choices into Store.Config and offer crash and toast tests. The environment
 * radio only stores envConfig, and DisplayMode.mode changes only when applyEnvConfig runs, so a
 * new choice takes effect after that call.
 */
package com.ximalaya.qiqi.android.tool

import android.view.View

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.widget.CommonDialog
import com.umeng.umcrash.UMCrash
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.Store

import app.ui.binding.FilterPanelBinding

import channel.ChannelContextProvider

/**
 * 调试对话框Helper
 */
object DebugDialogHelper {

    /**
     * 应用保存的环境配置。
     */
    fun applyEnvConfig() {
        // A null envConfig keeps the current mode.
        DisplayMode.mode = Store.Config.envConfig ?: DisplayMode.mode
    }

    /**
     * 显示调试对话框。
     * @param activity 当前Activity
     * @param isDebugModel 是否为调试模式，控制 group 是否显示
     */
    fun showDebugDialog(activity: FragmentActivity?, isDebugModel: Boolean = true) {
        if (activity == null || !MainApplication.getInstance().isDevOrTestEnv) {
            return
        }
        // A null parent is passed because CommonDialog hosts the view. A null activity returns
        // before inflate.
        val view = View.inflate(activity, R.layout.filter_panel, null)
        val binding = FilterPanelBinding.bind(view)

        binding.group.visibility = if (isDebugModel) View.VISIBLE else View.GONE

        // 初始化环境选择
        if (DisplayMode.mode == 1) {
            // Mode 1 maps to the sandbox button and any other value to formal, the same pairing
            // the listener writes back.
            binding.radioGroup.check(R.id.rb_sandbox)
        } else {
            binding.radioGroup.check(R.id.rb_formal)
        }

        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_formal -> Store.Config.envConfig = 0
                R.id.rb_sandbox -> Store.Config.envConfig = 1
            }
        }

        // 初始化日志开关
        binding.firstSwitch.isChecked = Store.Config.logSwitch
            ?: FineLib.DEBUG
        // Sets FineLib.DEBUG at once and saves the choice as the panel's starting state; with
        // nothing saved the panel starts from FineLib.DEBUG.
        binding.firstSwitch.setOnCheckedChangeListener { _, isChecked ->
            FineLib.DEBUG = isChecked
            Store.Config.logSwitch = isChecked
        }

        // X日志上传开关
        binding.secondSwitch.isChecked = Store.Config.xLogReportSwitch
        binding.secondSwitch.setOnCheckedChangeListener { _, isChecked ->
            Store.Config.xLogReportSwitch = isChecked
        }

        // Declared before the buttons so the close listener can capture it; it is set only at the
        // end, once CommonDialog wraps the view.
        var dialog: DialogFragment? = null
        binding.materialButton.setOnClickListener {
            dialog?.dismiss()
        }
        binding.secondButton.setOnClickListener {
            // Dividing by zero throws an uncaught ArithmeticException on tap.
            val result = 1 / 0
        }
        binding.thirdButton.setOnClickListener {
            try {
                throw NullPointerException("test for umeng NPE")
            } catch (e: Exception) {
                // The NPE is caught and sent to UMCrash as a custom log, so the app keeps running.
                UMCrash.generateCustomLog(e, "test for NPE")
            }
        }
        binding.firstButton.setOnClickListener {
            UtilToast.showSafe(ChannelContextProvider.channelInfo(), activity)
        }
        dialog = CommonDialog.newInstance(view)
        dialog.show(activity.supportFragmentManager, "switchConfig")
    }
}
