/*
 * Draws a text mark onto a Glide bitmap and keys caching by that text's plain characters. The
 * equals, hashCode and disk-key methods all use the text's string form, so spans or styling never
 * make two instances differ. transform returns the input bitmap unchanged for null or blank text.
 * Otherwise it copies the source onto a pooled bitmap of the same size and config and draws white
 * text over it.
 */
package com.talreto.common.android.lib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.SpannableString
import android.text.StaticLayout
import android.text.TextPaint

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.talreto.common.android.lib.FineLib
import com.talreto.common.android.lib.R

import java.security.MessageDigest

import jp.wasabeef.glide.transformations.BitmapTransformation

/**
 * Draws the given text centred on a copy of the image. Instances with the same text are equal and
 * share one cache key.
 */
class TextMarkTransformation(private val spannableString: SpannableString?) :
    BitmapTransformation() {

    companion object {
        const val ID = "com.finelab.android.store.TextMarkTransformation"
    }

    override fun hashCode(): Int {
        // Mixes the ID's hash with the text's hash using the usual 31 multiplier; null text
        // contributes 0.
        return ID.hashCode() + 31 * (spannableString?.toString()?.hashCode() ?: 0)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is TextMarkTransformation) {
            // Two null texts are equal, but null and an empty string are not.
            other.spannableString?.toString() == spannableString?.toString()
        } else {
            false
        }
    }

    /**
     * The disk cache key holds ID and the text, so results with different text get their own entry.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Null text adds nothing, so null and empty text write the same key bytes.
        messageDigest.update((ID + (spannableString?.toString() ?: "")).toByteArray(Charsets.UTF_8))
    }

    /**
     * 在图片中央绘制文字，文字为空时返回原图
     */
    override fun transform(
        context: Context,
        pool: BitmapPool,
        toTransform: Bitmap,
        outWidth: Int,
        outHeight: Int
    ): Bitmap {
        if (spannableString != null && !spannableString.isBlank()) {

            val width: Int = toTransform.width
            val height: Int = toTransform.height

            // Bitmap.getConfig can return null, so ARGB_8888 is used as the fallback.
            val config: Bitmap.Config = toTransform.config ?: Bitmap.Config.ARGB_8888
            val paint = TextPaint()
            val bitmap = pool.get(width, height, config)
            val canvas = Canvas(bitmap)

            paint.isAntiAlias = true  // 设置抗锯齿

            // The source is drawn first so the text lands on top of it.
            canvas.drawBitmap(toTransform, 0F, 0F, paint)


            paint.textAlign = Paint.Align.CENTER
            paint.typeface = FineLib.customFontTf
            paint.color = Color.WHITE
            paint.textSize = UtilResource.getDimensionPixelSize(R.dimen.font_12).toFloat()

            val textLayout =
                StaticLayout(
                    spannableString,
                    paint,
                    width,
                    Layout.Alignment.ALIGN_NORMAL,
                    1F,
                    0F,
                    false
                )

            // Vertical offset centres the text block, e.g. height 100 and layout height 20 give a
            // top of 40.
            canvas.translate(width / 2F, (height - textLayout.height) / 2F)

            textLayout.draw(canvas)


            return bitmap
        } else {
            // Null or blank text returns the original bitmap, with no pooled bitmap taken.
            return toTransform
        }

    }
}
