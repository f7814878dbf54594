/*
 * Shows the picture-book loading screen: a background, a Lottie animation, a clipped progress bar
 * and one text line that switches between percentage and tips. On large screens the init block
 * enlarges the animation and the bar's layers. setProgress forwards to the base class for timing,
 * then fills the bar; setTips takes over the text line until the next progress update. The close
 * button ends loading through the base class's finishCocosActivity.
 */
package com.albera.xmdisney.module.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.setHeight
import com.talreto.common.android.lib.util.setWidth
import com.ximalaya.ting.kid.cocos.DimenIds
import com.ximalaya.ting.kid.cocos.DrawableIds
import com.ximalaya.ting.kid.cocos.IdRes2
import com.ximalaya.ting.kid.cocos.LayoutIds
import com.ximalaya.ting.kid.cocos.StringResources

class CocosPictureBooksLoadingView @JvmOverloads constructor(
    context: Context
) : BaseLoadingView(context) {
    private var mImgProgress: ImageView? = null
    private var mLayerDrawable: LayerDrawable? = null
    /**
     * Layer 1 of the bar drawable; its level, 0 to 10000, controls how much of the fill is drawn.
     */
    private var mClipDrawable: ClipDrawable? = null
    private var mTxtTips: TextView? = null
    private var mTxtProgress: TextView? = null

    init {
        background = ContextCompat.getDrawable(context, DrawableIds.bookmenu_bg)
        LayoutInflater.from(context).inflate(LayoutIds.ort_new_progress, this)
        if (isTablet(context)) {
            val mLottieView = findViewById<LottieAnimationView>(IdRes2.lottieLoading)
            mLottieView.setWidth(UtilResource.getDimensionPixelSize(DimenIds.size_168))
            mLottieView.setHeight(UtilResource.getDimensionPixelSize(DimenIds.size_160))
        }
        mImgProgress = findViewById(IdRes2.img_progress)
        mLayerDrawable = mImgProgress?.drawable as? LayerDrawable
        // as? yields null for any other drawable type, and the ?. calls that follow then skip the
        // bar updates.
        mClipDrawable = mLayerDrawable?.getDrawable(1) as? ClipDrawable
        // Background and fill layers get identical sizes, with the width set to twice size_360.
        if (isTablet(context)) {
            mLayerDrawable?.setLayerHeight(
                0,
                UtilResource.getDimensionPixelSize(DimenIds.margin_32)
            )
            mLayerDrawable?.setLayerHeight(
                1,
                UtilResource.getDimensionPixelSize(DimenIds.margin_32)
            )

            mLayerDrawable?.setLayerWidth(
                0,
                UtilResource.getDimensionPixelSize(DimenIds.size_360) * 2
            )
            mLayerDrawable?.setLayerWidth(
                1,
                UtilResource.getDimensionPixelSize(DimenIds.size_360) * 2
            )
        }


        findViewById<View>(IdRes2.btn_close)
            .setOnClickListener {
                finishCocosActivity()
            }
        mTxtTips = findViewById(IdRes2.txt_tips)
        mTxtProgress = findViewById(IdRes2.txt_progress)
    }


    /**
     * True for the large and xlarge size classes, since the masked screenLayout value is compared
     * with >=.
     */
    fun isTablet(context: Context): Boolean {
        return context.resources.configuration.run {
            (screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
        }
    }

    override fun setProgress(progress: Float) {
        super.setProgress(progress)
        mTxtProgress?.visibility = View.VISIBLE
        mTxtTips?.visibility = View.GONE
        // Maps 0..1 onto the drawable level range, e.g. 0.45 gives level 4500, and the text
        // receives 45.0 as its format argument.
        mClipDrawable?.level = (progress * 10000).toInt()
        mTxtProgress?.text = context.getString(StringResources.fmt_ort_loading_progress, progress * 100)
    }

    /**
     * Hides the percentage until the next setProgress call shows it again.
     */
    override fun setTips(tips: String?) {
        mTxtProgress?.visibility = View.GONE
        mTxtTips?.visibility = View.VISIBLE
        mTxtTips?.text = tips
    }

}
