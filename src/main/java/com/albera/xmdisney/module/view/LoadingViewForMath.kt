/*
 * Shows a loading screen whose layout is inflated synchronously into this view, with the close
 * button wired to finishCocosActivity. The constructor needs the progress image to hold a
 * LayerDrawable whose layer 1 is a ClipDrawable, because the casts are non-nullable and throw
 * otherwise. setProgress passes the value to the base class before updating the clip level and the
 * percentage text.
 */
package com.albera.xmdisney.module.view

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import app.binding.MathLoadingBinding
import com.ximalaya.ting.kid.cocos.StringResources

class LoadingViewForMath(context: Context) : BaseLoadingView(context) {

    private var _binding: MathLoadingBinding? = null
    /**
     * These are public and mutable, so outside code can swap the drawables that setProgress
     * drives.
     */
    var mLayerDrawable: LayerDrawable? = null
    var mClipDrawable: ClipDrawable? = null

    init {
        _binding = MathLoadingBinding.inflate(LayoutInflater.from(context), this, true)
        _binding?.let { b ->
            mLayerDrawable = b.img_progress.drawable as LayerDrawable
            mClipDrawable = mLayerDrawable!!.getDrawable(1) as ClipDrawable
            b.btn_close.setOnClickListener { finishCocosActivity() }
        }
    }

    /**
     * @param progress 范围是 0～1
     */
    override fun setProgress(progress: Float) {
        super.setProgress(progress)
        if (mClipDrawable != null) {
            // ClipDrawable levels span 0 to 10000, so 0.6 maps to 6000.
            mClipDrawable!!.level = (progress * 10000).toInt()
        }
        val b = _binding
        if (b != null) {
            // Receives progress scaled to 0-100, for example 0.6 becomes 60.0.
            b.txt_progress.text = context.getString(
                StringResources.fmt_ort_loading_progress,
                progress * 100
            )
        }
    }

    override fun setTips(tips: String?) {
        val b = _binding
        if (b != null) {
            b.txt_tips.text = tips
        }
    }
}
