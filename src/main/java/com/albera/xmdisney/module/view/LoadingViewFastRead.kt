/*
 * Shows a loading screen whose progress layout is inflated and attached synchronously in the
 * constructor, caching the progress drawable layers and text views. When the view attaches, a
 * fallback background is applied only if the layout supplied none. Detaching clears the image and
 * background, and the next attach restores the fallback. Progress updates the clip level and
 * percentage text directly, without calling the base setProgress.
 */
package com.albera.xmdisney.module.view

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.widget.TextView
import app.binding.FastReadProgressBinding
import com.ximalaya.ting.kid.cocos.DrawableIds
import com.ximalaya.ting.kid.cocos.StringResources

class LoadingViewFastRead(context: Context) : BaseLoadingView(context) {

    private var _binding: FastReadProgressBinding? = null
    private var mTxtTips: TextView? = null
    private var mTxtProgress: TextView? = null
    private var mLayerDrawable: LayerDrawable? = null
    private var mClipDrawable: ClipDrawable? = null

    init {
        // attachToParent is true, so the layout root becomes a child of this view at once.
        _binding = FastReadProgressBinding.inflate(LayoutInflater.from(context), this, true)
        _binding?.let { b ->
            mLayerDrawable = b.imgProgress.drawable as LayerDrawable?
            mClipDrawable = mLayerDrawable?.getDrawable(1) as ClipDrawable?
            b.btnClose.setOnClickListener { finishCocosActivity() }
            mTxtTips = b.txtTips
            mTxtProgress = b.txtProgress
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // 没有背景时才设置原生背景
        val d = _binding?.loadingBackground?.background
        // This check also restores the fallback after onDetachedFromWindow has cleared the
        // background, so a re-attached view is not left blank.
        if (d == null) {
            _binding?.loadingBackground?.setBackgroundResource(DrawableIds.cocos_loading_fast_read_bg)
        }
    }

    override fun onDetachedFromWindow() {
        _binding?.loadingBackground?.setImageDrawable(null)
        _binding?.loadingBackground?.setBackground(null)
        super.onDetachedFromWindow()
    }

    /**
     * @param progress 范围是 0～1
     */
    override fun setProgress(progress: Float) {
        // Progress 0.3 gives level 3000 out of 10000, revealing 30% of the clipped layer.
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
