/*
 * Shows the art-course loading screen through a view binding, with a clipped progress bar, a tips
 * line and a close button that calls finishCocosActivity. The background image is set when the
 * view attaches and cleared when it detaches. Unlike the picture-book view, setProgress only
 * updates the bar and text and does not call the base implementation, so progress is not stored or
 * timed here.
 */
package com.albera.xmdisney.module.view

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.widget.TextView
import app.binding.ArtProgressBinding
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.kid.cocos.DrawableIds
import com.ximalaya.ting.kid.cocos.StringResources

class LoadingViewArt @JvmOverloads constructor(context: Context) : BaseLoadingView(context) {
    private var _binding: ArtProgressBinding? = null
    private var mLayerDrawable: LayerDrawable? = null
    private var mClipDrawable: ClipDrawable? = null
    private var mTxtTips: TextView? = null
    private var mTxtProgress: TextView? = null

    init {
        _binding = ArtProgressBinding.inflate(LayoutInflater.from(context), this, true)
        _binding?.let {
            // The nullable cast accepts a null drawable but throws if the image holds another
            // drawable type.
            mLayerDrawable = it.imgProgress.drawable as LayerDrawable?
            mClipDrawable = mLayerDrawable?.getDrawable(1) as ClipDrawable?
            it.btnClose.setOnClickListener {
                finishCocosActivity()
            }
            mTxtTips = it.txtTips
            mTxtProgress = it.txtProgress
        }
        UtilLog.d(TAG, "init--")
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Set only when no background is present; since detaching clears it, each re-attach loads
        // it again.
        if (_binding?.loadingBackground?.background == null) {
            _binding?.loadingBackground?.setBackgroundResource(DrawableIds.svg_cocos_art_bg)
        }
    }

    override fun onDetachedFromWindow() {
        // Drops both drawables while detached; onAttachedToWindow restores the background.
        _binding?.loadingBackground?.setImageDrawable(null)
        _binding?.loadingBackground?.background = null
        super.onDetachedFromWindow()
    }

    override fun setProgress(progress: Float) {
        // E.g. 0.3 gives level 3000 and 30.0 as the text's format argument.
        mClipDrawable?.level = (progress * 10000).toInt()
        mTxtProgress?.text =
            context.getString(StringResources.fmt_ort_loading_progress, progress * 100)
    }

    /**
     * The visibility of the tips and progress text is never toggled here, unlike in the
     * picture-book view.
     */
    override fun setTips(tips: String?) {
        mTxtTips?.text = tips
    }

    companion object {
        private const val TAG = "LoadingViewArt"
    }
}
