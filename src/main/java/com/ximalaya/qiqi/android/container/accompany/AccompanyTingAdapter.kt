/*
 * Binds a list of accompany audio items. Each row shows its 1-based position, a title, and a
 * looping Lottie indicator that replaces the number on the checked item. A full bind sets every
 * field, while a payload bind refreshes only the parts that depend on isCheck. The attach and
 * detach hooks keep the indicator looping on checked rows as views scroll in and out, and
 * updateLottieState handles the case where the animation composition has not loaded yet.
 */
package com.ximalaya.qiqi.android.container.accompany

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.talreto.common.android.lib.R as LibR
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.R
import com.ximalaya.qiqi.android.model.info.AccompanyAudioBean

class AccompanyTingAdapter : BaseQuickAdapter<AccompanyAudioBean?, BaseViewHolder>(R.layout.layout_accompany_ting_item) {

    override fun convert(holder: BaseViewHolder, item: AccompanyAudioBean?) {
        // Null items leave the recycled row's previous contents in place.
        item ?: return
        UtilLog.d("AccompanyTingAdapter","------item $item")
        // layoutPosition is 0-based, so the first row shows "1".
        holder.setText(R.id.tv_position, "${holder.layoutPosition + 1}")
        holder.setTextColor(R.id.tv_position, getNumberColor(item))
        holder.setText(R.id.tv_title, item.title)
        holder.setTextColor(R.id.tv_title, getTitleColor(item))
        holder.setVisible(R.id.tv_position, !item.isCheck)
        updateLottieState(holder.getView(R.id.iv_animation), item.isCheck)
    }

    /**
     * The payload path skips the position text and the number color, because neither depends on
     * isCheck.
     */
    override fun convert(holder: BaseViewHolder, item: AccompanyAudioBean?, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        item ?: return
        UtilLog.d("AccompanyTingAdapter","------item payloads $item")
        holder.setTextColor(R.id.tv_title, getTitleColor(item))
        holder.setVisible(R.id.tv_position, !item.isCheck)
        updateLottieState(holder.getView(R.id.iv_animation), item.isCheck)
    }

    /**
     * A row whose audioUrl is null or empty gets the light colorDEE1E9 as its disabled color,
     * whether or not it is checked.
     */
    fun getNumberColor(item: AccompanyAudioBean): Int {
        return if (item.audioUrl.isNullOrEmpty()) {
            UtilResource.getColor(LibR.color.colorDEE1E9)
        } else {
            UtilResource.getColor(LibR.color.color999999)
        }
    }

    fun getTitleColor(item: AccompanyAudioBean): Int {
        return if (item.audioUrl.isNullOrEmpty()) {
            UtilResource.getColor(LibR.color.colorDEE1E9)
        } else {
            if (item.isCheck) UtilResource.getColor(R.color.color5576EE) else UtilResource.getColor(LibR.color.color333333)
        }
    }

    fun updateLottieState(view: LottieAnimationView, checked: Boolean) {
        // Clears listeners left over from an earlier bind of this recycled view, so a late
        // composition load cannot start the animation on a row that is now bound differently.
        view.removeAllLottieOnCompositionLoadedListener()
        if (checked) {
            view.alpha = 1f
            view.visibility = View.VISIBLE
            if (view.composition != null) {
                // An animation that is already running is left alone, so rebinding the checked row
                // does not restart it.
                if (!view.isAnimating) {
                    view.repeatCount = LottieDrawable.INFINITE
                    view.playAnimation()
                }
                return
            }
            // Composition not ready yet, add listener and start animation once loaded
            view.addLottieOnCompositionLoadedListener {
                playAnimationOnLoad(view, it)
            }
        } else {
            // INVISIBLE rather than GONE keeps the view's layout space in the row.
            view.cancelAnimation()
            view.visibility = View.INVISIBLE
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Returns early when the row has no iv_animation view.
        val view = holder.itemView.findViewById<LottieAnimationView>(R.id.iv_animation) ?: return
        // Resume animation when re-attached if item is checked
        val pos = holder.adapterPosition
        if (pos == RecyclerView.NO_POSITION) return
        val item = getItemOrNull(pos) ?: return
        if (item.isCheck) {
            updateLottieState(view, true)
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val view = holder.itemView.findViewById<LottieAnimationView>(R.id.iv_animation) ?: return
        // Remove pending composition listeners
        view.removeAllLottieOnCompositionLoadedListener()
        // Only stop animation if the item is not currently checked
        val pos = holder.adapterPosition
        val item = if (pos != RecyclerView.NO_POSITION) getItemOrNull(pos) else null
        // A row with no valid position, or one that is unchecked, is stopped. A checked row keeps
        // its animation state, and onViewAttachedToWindow resumes it when the row reattaches.
        if (item == null || !item.isCheck) {
            view.cancelAnimation()
        }
    }

    // Starts the looping animation once the composition has loaded, if the view is still visible
    private fun playAnimationOnLoad(v: LottieAnimationView, comp: com.airbnb.lottie.LottieComposition?) {
        // Skips playback if the view is no longer visible when the composition finishes loading.
        if (v.visibility == View.VISIBLE) {
            v.repeatCount = LottieDrawable.INFINITE
            v.playAnimation()
        }
    }
}
