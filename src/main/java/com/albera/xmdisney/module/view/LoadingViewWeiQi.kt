/*
 * Shows the loading screen for this module: the layout is inflated synchronously in the
 * constructor, and the progress drawable layers and text views are cached. On attach, the fallback
 * background resource is applied only when the layout has no background of its own. Detach clears
 * both the image and the background, and attaching again restores the fallback. setProgress writes
 * the clip level and percentage text without calling the base class, and setTips only touches the
 * cached view.
 */
package com.albera.xmdisney.module.view

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.widget.TextView
import app.binding.WeiqiProgressBinding
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.kid.cocos.DrawableIds
import com.ximalaya.ting.kid.cocos.StringResources

class LoadingViewWeiQi(context: Context) : BaseLoadingView(context) {

    companion object {
        private const val TAG = "LoadingViewWeiQi"
    }

    private var _binding: WeiqiProgressBinding? = null
    private var mLayerDrawable: LayerDrawable? = null
    private var mClipDrawable: ClipDrawable? = null
    private var mTxtTips: TextView? = null
    private var mTxtProgress: TextView? = null

    init {
        _binding = WeiqiProgressBinding.inflate(LayoutInflater.from(context), this, true)
        // attachToParent is true, so the binding's root is already a child here when the block
        // runs.
        _binding?.let { b ->
            mLayerDrawable = b.img_progress.drawable as LayerDrawable?
            mClipDrawable = mLayerDrawable?.getDrawable(1) as ClipDrawable?
            b.btn_close.setOnClickListener { finishCocosActivity() }
            mTxtTips = b.txt_tips
            mTxtProgress = b.txt_progress
        }
        UtilLog.d(TAG, "init--")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // 没有背景时才设置原生背景
        val d = _binding?.loading_background?.background
        // After a detach has cleared the background, this check re-applies the fallback on the
        // next attach.
        if (d == null) {
            _binding?.loading_background?.setBackgroundResource(DrawableIds.svg_cocos_weiqi_bg)
        }
    }

    override fun onDetachedFromWindow() {
        _binding?.loading_background?.setImageDrawable(null)
        _binding?.loading_background?.background = null
        super.onDetachedFromWindow()
    }

    /**
     * @param progress 范围是 0～1
     */
    override fun setProgress(progress: Float) {
        // Levels range from 0 to 10000; 0.25 becomes 2500, and the text receives 25.0.
        mClipDrawable?.level = (progress * 10000).toInt()
        mTxtProgress?.text = context.getString(
            StringResources.fmt_ort_loading_progress,
            progress * 100
        )
    }

    override fun setTips(tips: String?) {
        mTxtTips?.text = tips
    }
}
