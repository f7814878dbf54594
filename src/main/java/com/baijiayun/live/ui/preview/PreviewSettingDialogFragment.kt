/*
 * Base class for the settings panels opened from the preview. Each panel is a full-height dialog
 * pinned to the end edge, and a subclass can widen it through realWindowWidth. onViewCreated binds
 * the layout, hides the title bar and places the subclass's settingFragment in the container. The
 * close icon dismisses the dialog.
 */
package com.baijiayun.live.ui.preview

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.baijiayun.bjyutils.drawable.DrawableBuilder
import com.baijiayun.bjyutils.kt.getDp
import com.baijiayun.live.ui.R
import com.baijiayun.live.ui.databinding.BjyFragmentSettingPreviewDialogBinding
import com.baijiayun.livebase.base.BaseDialogFragment
import com.baijiayun.livebase.utils.ThemeDataUtil
import com.baijiayun.liveuibase.widgets.setting.BaseSettingFragment

abstract class PreviewSettingDialogFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.bjy_fragment_setting_preview_dialog
    }

    override fun init(savedInstanceState: Bundle?, bundle: Bundle?) {

    }

    private var _binding: BjyFragmentSettingPreviewDialogBinding? = null

    /**
     * Throws while _binding is null, so only read it between onViewCreated and onDestroyView.
     */
    private val binding
        get() = _binding!!

    /**
     * Read once per view creation in onViewCreated; the subclasses here build a new fragment on
     * every read.
     */
    abstract val settingFragment: BaseSettingFragment

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Only the top-left and bottom-left corners get a 4dp radius; the end side stays square.
        window?.setBackgroundDrawable(
            DrawableBuilder()
                .rectangle()
                .solidColor(
                    ThemeDataUtil.getColorFromThemeConfigByAttrId(
                        context,
                        com.baijiayun.liveuibase.R.attr.base_theme_window_bg_color
                    )
                )
                .topLeftRadius(4.getDp())
                .bottomLeftRadius(4.getDp())
                .build()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        _binding = BjyFragmentSettingPreviewDialogBinding.bind(contentView)
        hideTitleBar()
        // State loss is allowed so that the commit does not throw if it runs after the host has
        // saved its state.
        childFragmentManager.beginTransaction()
            .replace(binding.settingContainer.id, settingFragment)
            .commitAllowingStateLoss()

        binding.closeIv.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    open fun realWindowWidth(): Int {
        // A width in dp; setWindowParams converts it with getDp.
        return 300
    }

    override fun setWindowParams(windowParams: WindowManager.LayoutParams) {
        super.setWindowParams(windowParams)
        windowParams.width = realWindowWidth().getDp()
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.END
    }
}
