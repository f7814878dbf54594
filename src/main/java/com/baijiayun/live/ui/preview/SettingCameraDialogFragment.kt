/*
 * Camera settings panel for the preview screen. It hosts a new SettingCameraFragment that shares
 * this dialog's routerViewModel, and it widens the base panel to fit the room's resolution
 * options.
 */
package com.baijiayun.live.ui.preview

import android.os.Bundle

import com.baijiayun.liveuibase.utils.getResolutionList
import com.baijiayun.liveuibase.utils.routerViewModel
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment
import com.baijiayun.liveuibase.widgets.setting.fragment.SettingCameraFragment

class SettingCameraDialogFragment : PreviewSettingDialogFragment() {

    companion object {
        fun newInstance(): SettingCameraDialogFragment {
            val args = Bundle()
            val fragment = SettingCameraDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
    override val settingFragment: BaseSettingFragment
        get() = SettingCameraFragment().also {
            // Inside also the receiver is it, so the bare routerViewModel here is this dialog's.
            it.routerViewModel = routerViewModel
        }

    override fun realWindowWidth(): Int {
        var width = super.realWindowWidth()
        // routerViewModel must be set before the window parameters are applied, or the !! throws.
        // For example, four resolutions give 300 + (4 - 2) * 15 = 330 dp, while two or fewer keep
        // 300.
        val resolutionCount = routerViewModel!!.liveRoom.getResolutionList().size
        if (resolutionCount > 2) {
            //计算方式：每个选项大概需要增加15dp的距离
            width += (resolutionCount - 2) * 15
        }
        return width
    }
}
