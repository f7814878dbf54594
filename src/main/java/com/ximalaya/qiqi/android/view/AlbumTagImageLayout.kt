/*
 * A card view that shows an album cover with an optional label icon, an optional limit title and
 * an optional gold frame, all inside an inflated ItemCardBinding. The init block hides the title,
 * thumbnail, icon and play-count container and rounds the cover. setAlbumInfo then loads the cover
 * image and applies the label, limit text and border from an AlbumTagInfo. isHideLimit is the only
 * state shared between calls: setHideLimit stores it and setLimit obeys it, so a hidden limit
 * stays hidden across later setAlbumInfo calls. Every method changes views and so must run on the
 * main thread.
 */
package com.ximalaya.qiqi.android.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import androidx.annotation.MainThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.talreto.common.android.lib.R
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilResource
import com.ximalaya.qiqi.android.tool.ImageCornerHelper
import com.ximalaya.qiqi.android.tool.ImageUrlHelper
import com.ximalaya.qiqi.android.tool.NumberFormatUtil
import app.ui.binding.ItemCardBinding

class AlbumTagImageLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned once in init; the binding getter throws if it is read before that.
     */
    private var _binding: ItemCardBinding? = null
    private val binding: ItemCardBinding
        get() = _binding!!

    init {
        // Passing true attaches the inflated views directly as children of this layout.
        _binding = ItemCardBinding.inflate(LayoutInflater.from(context), this, true)
        binding.run {
            title.visibility = GONE
            thumbnail.visibility = GONE
            icon.visibility = GONE
            container.visibility = GONE
            // The initial corner radius comes from size_10; setRadius can replace it later.
            ImageCornerHelper.setRoundCorner(
                coverIv,
                resources.getDimensionPixelSize(R.dimen.size_10).toFloat()
            )
        }
    }

    /**
     * When true, setLimit hides the title whatever text it receives; it starts as false.
     */
    private var isHideLimit: Boolean = false

    @MainThread
    fun setAlbumInfo(albumTagInfo: AlbumTagInfo) {
        // A non-null cover is first rewritten by ImageUrlHelper.toScaledWebpUrl, and a null cover
        // is passed on as null. RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha
        // channel.
        UtilImageCoil.load(
            binding.coverIv,
            albumTagInfo.cover?.let { ImageUrlHelper.toScaledWebpUrl(it) },
            placeholderRes = R.drawable.bg_default_thumbnail,
            size = R.drawable.bg_default_thumbnail,
            bitmapConfig = Bitmap.Config.RGB_565,
        )
        binding.badge.setImageResource(R.drawable.icon_play)
        // A null labelType is treated as 0, which yields no label icon and no gold border.
        setRightImageByLabelType(albumTagInfo.labelType ?: 0)
        // isReading keeps its default false here, so the title uses the non-reading colour.
        setLimit(albumTagInfo.limitTitle)
        setGoldBorder(albumTagInfo.labelType ?: 0, albumTagInfo.showGoldBorder)
    }

    private fun setGoldBorder(labelType: Int, isGoldCourse: Boolean) {
        // The frame appears only when the label type is 1 or 2 and showGoldBorder is true; for
        // example, type 3 with showGoldBorder true gets no frame.
        if ((labelType == 1 || labelType == 2) && isGoldCourse) {
            binding.divider.visibility = VISIBLE
            // Insets the cover by size_1 on every side so the divider behind it shows as a frame.
            // The cast requires MarginLayoutParams, and reassigning layoutParams triggers a new
            // layout pass.
            binding.coverIv.layoutParams = (binding.coverIv.layoutParams as MarginLayoutParams).apply {
                val border = UtilResource.getDimensionPixelSize(R.dimen.size_1)
                setMargins(border, border, border, border)
            }
        } else {
            // INVISIBLE rather than GONE keeps the divider's space in the layout.
            binding.divider.visibility = INVISIBLE
            binding.coverIv.layoutParams = (binding.coverIv.layoutParams as MarginLayoutParams).apply {
                setMargins(0, 0, 0, 0)
            }
        }
    }

    /**
     * 播放数
     */
    private fun setPlayCount(playTimes: Long) {
        // A negative count hides the whole play-count container.
        if (playTimes < 0L) {
            binding.container.visibility = GONE
        } else {
            // If formatCount returns "1.2万", the subtitle shows "1.2" and the caption shows "万".
            // Any other text fills the subtitle alone and hides the caption. The !! throws if
            // formatCount returns null.
            val value = NumberFormatUtil.formatCount(playTimes)!!
            if (value.endsWith("万") || value.endsWith("亿")) {
                binding.subtitle.text = value.substring(0, value.length - 1)
                binding.caption.text = value.substring(value.length - 1)
                binding.caption.visibility = VISIBLE
            } else {
                binding.subtitle.text = value
                binding.caption.visibility = GONE
            }
            binding.container.visibility = VISIBLE
        }
    }

    fun setHideLimit(value: Boolean) {
        isHideLimit = value
        // The title reappears only if it still holds non-blank text. setLimit clears the text
        // whenever it hides the title, so after a hidden setLimit, setHideLimit(false) shows
        // nothing until setLimit runs again.
        binding.title.isVisible = !value && !binding.title.text.isNullOrBlank()
    }

    fun setImageScaleType(scaleType: ImageView.ScaleType) {
        binding.coverIv.scaleType = scaleType
    }

    fun setLimit(limitTitle: CharSequence?, isReading: Boolean = false) {
        if (!isHideLimit && !limitTitle.isNullOrBlank()) {
            binding.title.isVisible = true
            binding.title.text = limitTitle
            binding.title.setTextColor(
                if (isReading) {
                    UtilResource.getColor(com.talreto.common.android.lib.R.color.app_white)
                } else {
                    UtilResource.getColor(com.baijiayun.blive.R.color.white)
                }
            )
        } else {
            binding.title.isVisible = false
            // Clearing the text stops setHideLimit(false) from later revealing an old title.
            binding.title.text = null
        }
    }

    @MainThread
    fun setRadius(radius: Float) {
        // The card and the cover corners get the same radius, so the image matches the card's
        // outline.
        binding.card.radius = radius
        ImageCornerHelper.setRoundCorner(binding.coverIv, radius)
    }

    private fun setRightImageByLabelType(labelType: Int) {
        getRightImageByLabelType(labelType).let {
            // A result of 0 means that label type has no drawable.
            if (it > 0) {
                binding.thumbnail.visibility = VISIBLE
                binding.thumbnail.setImageResource(it)
            } else {
                binding.thumbnail.visibility = GONE
            }
        }
    }

    companion object {
        const val TAG = "AlbumTagImageLayout"

        /**
         * Types 1 and 2 share one drawable, while 3, 4 and 999 each have their own. Any other
         * value, including 0, returns 0.
         */
        fun getRightImageByLabelType(labelType: Int): Int {
            return when (labelType) {
                1, 2 -> R.drawable.album_label_type_1
                3 -> R.drawable.album_label_type_3
                4 -> R.drawable.album_label_type_4
                999 -> R.drawable.album_label_type_999
                else -> {
                    0
                }
            }
        }
    }
}
