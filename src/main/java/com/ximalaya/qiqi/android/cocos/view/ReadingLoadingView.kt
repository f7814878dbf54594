/*
 * Loading overlay for reading content with the same behaviour as the Lottie variant, built on an
 * image-overlay layout. The close button stays hidden until a configured number of seconds has
 * passed. Each progress update is posted to the UI thread, where it fills a clip layer at index 1
 * of the progress image's layer list and shows a whole-number percentage in the title.
 */
package com.ximalaya.qiqi.android.cocos.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import app.ui.binding.ImageOverlayBinding
import com.talreto.common.android.lib.util.UtilLog
import config.ConfigStore

class ReadingLoadingView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : BaseLoadingView(context, attrs, defStyleAttr) {

    private var binding: ImageOverlayBinding? = null
    private var clipDrawable: ClipDrawable? = null

    init {
        binding = ImageOverlayBinding.inflate(LayoutInflater.from(context), this, true)
        // If the drawable is not a layer list, or layer 1 is not a clip layer, clipDrawable stays
        // null and only the title text updates.
        binding?.let {
            // 进度条是图层列表中索引为 1 的 ClipDrawable
            val layerDrawable = it.thirdImage.drawable as LayerDrawable?
            clipDrawable = layerDrawable?.getDrawable(1) as ClipDrawable?
            it.secondImage.visibility = View.GONE
            // Configured seconds are converted to milliseconds. With the default of 3, the close
            // button appears after 3000 ms.
            it.root.postDelayed(
                { showCloseButton(it) }, getCloseIconDelay() * 1000L
            )
            // The current listener is read at click time, so it can be assigned or replaced after
            // inflation.
            it.secondImage.setOnClickListener { view ->
                onCloseClickListener?.onClick(view)
            }
        }
    }

    private fun getCloseIconDelay(): Int =
            ConfigStore.getInstance().getInt(
                "SDKControl",
                "suggestDelayShowBackButtonTime",
                3
            )


    private fun showCloseButton(binding: ImageOverlayBinding) {
        binding.secondImage.visibility = View.VISIBLE
    }

    @set:SuppressLint("SetTextI18n")
    override var progress: Float
        get() = super.progress
        set(value) {
            // Saving the value before the posted update lets the getter report the new progress
            // straight away.
            super.progress = value
            UtilLog.d(TAG, "progress = $value")
            binding?.root?.post {
                // Progress in percent ×100 fills the 0–10000 clip level range. For example, 80f
                // becomes 8000, and 80.6f is shown as 80%.
                clipDrawable?.setLevel((value * 100).toInt())
                binding?.titleText?.text = "加载中…${value.toInt()}%"
            }
        }
}
