// Stand-in for the live SDK UI's (com.baijiayun) beauty settings page. No camera filter exists
// here: the page shows its title only.
package com.baijiayun.liveuibase.widgets.setting.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

class SettingBeautyFragment : BaseSettingFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { setText(R.string.bjy_base_setting_beauty) }

    companion object {
        /** isPreview: shown before class, in the preview. */
        @JvmStatic
        fun newInstance(isPreview: Boolean) = SettingBeautyFragment().apply {
            arguments = Bundle().apply { putBoolean("is_preview", isPreview) }
        }
    }
}
