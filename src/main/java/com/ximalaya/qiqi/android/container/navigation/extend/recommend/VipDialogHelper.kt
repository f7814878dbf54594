/*
 * Shows a two-image dialog. The first image closes it and calls closeClick, and the second shows
 * the book picture from BreakThroughInfoV3 and calls readClick. Each call inflates a fresh binding
 * and CommonDialog, and nothing happens when activity is null.
 */
package com.ximalaya.qiqi.android.container.navigation.extend.recommend

import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import app.ui.binding.ImagePairBinding

import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.info.BreakThroughInfoV3
import com.ximalaya.qiqi.android.tool.ImageUrlHelper

class VipDialogHelper(private val activity: FragmentActivity?) {

    private var binding: ImagePairBinding? = null

    /**
     * Throws if used before showRecommendDialog has inflated the layout.
     */
    private fun getBinding() = binding!!

    private var dialog: CommonDialog? = null

    fun showRecommendDialog(
        data: BreakThroughInfoV3,
        readClick: () -> Unit,
        closeClick: () -> Unit
    ) {
        activity?.let { activity ->
            this.binding = ImagePairBinding.inflate(LayoutInflater.from(activity.applicationContext))
            this.dialog = CommonDialog.newInstance(
                getBinding().root,
                0,
                true,
                true,
                false,
                true
            )
            // Both icons dismiss the dialog before invoking their callback.
            getBinding().firstIcon.setOnClickListener {
                dialog?.dismissAllowingStateLoss()
                closeClick.invoke()
            }
            getBinding().secondIcon.setOnClickListener {
                dialog?.dismissAllowingStateLoss()
                readClick.invoke()
            }

            // The clickable second icon also carries the book picture, scaled to webp when a URL
            // is present and given null otherwise.
            UtilImageCoil.load(getBinding().secondIcon, data.bookPicUrl?.let { tempUrl ->
                ImageUrlHelper.toScaledWebpUrl(tempUrl)
            })

            dialog?.apply {
                // The style is applied before showSafe so the dialog is created with it.
                setStyle(DialogFragment.STYLE_NORMAL, R.style.CommonDialogTheme)
                showSafe(activity.supportFragmentManager, "recommendDialog")
                setDialogShowCallback {

                }
                // Left empty because this dialog starts no sound or animation that needs stopping.
                setDisMissListener {

                }
            }

        }

    }

}
