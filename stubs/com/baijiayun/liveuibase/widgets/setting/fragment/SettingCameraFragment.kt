// Stand-in for the live SDK UI's (com.baijiayun) camera settings page: one row per resolution the
// room offers. No camera exists here to apply one.
package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.baijiayun.liveuibase.utils.getResolutionList
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

class SettingCameraFragment : BaseSettingFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            routerViewModel?.liveRoom?.getResolutionList()?.forEach { addView(TextView(context).apply { text = it.name }) }
        }
}
