/*
 * Beauty settings panel for the preview screen. Each read of settingFragment builds a fresh
 * SettingBeautyFragment that shares this dialog's routerViewModel.
 */
package com.baijiayun.live.ui.preview

import android.os.Bundle

import com.baijiayun.liveuibase.utils.routerViewModel
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingBeautyFragment

class SettingBeautyDialogFragment : PreviewSettingDialogFragment() {
    companion object {
        fun newInstance(): SettingBeautyDialogFragment {
            val args = Bundle()
            val fragment = SettingBeautyDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override val settingFragment: BaseSettingFragment
        get() = SettingBeautyFragment.newInstance(true).apply {
            // The labeled this makes the right side this dialog's routerViewModel, not the inner
            // fragment's own property that apply would otherwise resolve to.
            routerViewModel = this@SettingBeautyDialogFragment.routerViewModel
        }
}
