/*
 * Shows a small bubble with tip text that hides itself shortly after each show; the view binding
 * is inflated into this layout at construction, and every method acts on its root view.
 */
package com.ximalaya.qiqi.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.TitleTextBinding

class BubbleTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private var _binding: TitleTextBinding? = null
    /**
     * Non-null access; init sets the binding before any method can run.
     */
    private val binding get() = _binding!!

    init {
        _binding = TitleTextBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun hide() {
        // Hides at once but leaves any pending hide queued, which later just sets GONE again.
        binding.root.visibility = GONE
    }

    fun setTipsText(tipsText: CharSequence) {
        binding.titleText.text = tipsText
    }

    /**
     * Hides again after SHOW_DURATION (2000 ms). Earlier pending hides are removed, so each show
     * stays visible for the full duration.
     */
    fun show() {
        binding.root.visibility = VISIBLE
        binding.root.removeCallbacks(hideRunnable)
        binding.root.postDelayed(hideRunnable, SHOW_DURATION)
    }

    private val hideRunnable = Runnable {
        binding.root.visibility = GONE
    }

    companion object {
        const val SHOW_DURATION: Long = 2000
        const val TAG = "BubbleTipsView"
    }
}
