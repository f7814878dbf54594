/*
 * Helpers for Android images: Glide loads into ImageViews with crop, rounded-corner, mask, circle
 * and blur transforms, plus downsampled decoding, Base64 conversion, state-dependent drawables and
 * color lists, and writing pixels, images and videos to cache files or the MediaStore. Each Glide
 * load method builds its own RequestOptions. Several of them load the error drawable directly when
 * the URL is null or blank. Signed URLs go through CustomGlideUrl, so one image keeps a single
 * cache entry however its query changes. The MediaStore save methods report results through
 * onSuccess/onFailed callbacks, while the capture methods return a Boolean.
 */
package com.talreto.common.android.lib.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.SpannableString
import android.util.Base64
import android.util.StateSet
import android.widget.ImageView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.talreto.common.android.lib.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.ColorFilterTransformation
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

object UtilImage {

    /**
     * Resolved once, in pixels, when the object is first touched, because a property initializer
     * of an object runs at class initialization.
     */
    val SIZE = UtilResource.getDimensionPixelSize(R.dimen.size_200)

    /**
     * placeHolder 不传会显示一片空白
     */
    fun loadImageRound(
        imageView: ImageView,
        url: String? = null,
        @DrawableRes errRes: Int,
        roundRadius: Int,
        isSquare: Boolean = true,
        placeHolder: Drawable = ColorDrawable(Color.WHITE)
    ) {
        // With isSquare, CenterCrop first fills the target size and the corners are rounded on
        // that cropped result. Otherwise only the rounding runs on Glide's default fit.
        val transform = if (isSquare) {
            MultiTransformation(
                CenterCrop(), RoundedCornersTransformation(
                    roundRadius, 0, RoundedCornersTransformation.CornerType.ALL
                )
            )
        } else {
            RoundedCornersTransformation(
                roundRadius, 0, RoundedCornersTransformation.CornerType.ALL
            )
        }
        val options = RequestOptions().apply {
            transform(transform)
            placeholder(placeHolder)
            error(errRes)
        }
        // A null or blank URL passes errRes itself as the model, so the error image is shown with
        // the same rounding instead of a failed request. For example, a url of "  " loads errRes.
        Glide.with(imageView.context).load(if (null == url || url.isBlank()) errRes else url)
            .apply(options)
            .into(imageView)
    }

    /**
     * 加载带圆角和蒙版的图片，有水印
     */
    fun loadImageWithRoundMask(
        imageView: ImageView,
        url: String?,
        @DrawableRes errRes: Int,
        roundRadius: Int, maskColor: Int,
        spannableString: SpannableString?,
        @ColorInt placeHolderColor: Int? = null,
        @DrawableRes placeHolderRes: Int = errRes

    ) {
        // Transforms run in order: crop, round the corners, tint with maskColor over the rounded
        // image, and last TextMarkTransformation with the given spannableString.
        val transform = MultiTransformation(
            CenterCrop(),
            RoundedCornersTransformation(
                roundRadius, 0, RoundedCornersTransformation.CornerType.ALL
            ),
            ColorFilterTransformation(maskColor),
            TextMarkTransformation(spannableString)
        )
        val options = RequestOptions().apply {
            transform(transform)
            error(errRes)
            // A non-null placeHolderColor wins over placeHolderRes. Because placeHolderRes
            // defaults to errRes, passing neither shows the error drawable while loading.
            if (null != placeHolderColor) {
                placeholder(ColorDrawable(placeHolderColor))
            } else {
                placeholder(placeHolderRes)
            }
        }
        Glide.with(imageView.context).load(if (null == url || url.isBlank()) errRes else url)
            .apply(options)
            .into(imageView)
    }

    /**
     * Unlike the other URL loaders, this does no blank check and does not wrap the URL in
     * CustomGlideUrl, so its cache key is the full URL.
     */
    fun loadImageCircle(imageView: ImageView, url: String?, @DrawableRes errRes: Int) {
        val options = RequestOptions().apply {
            circleCrop()
            placeholder(ColorDrawable(Color.WHITE))
            error(errRes)
        }

        Glide.with(imageView.context).load(url).apply(options).into(imageView)
    }

    fun loadImage(
        imageView: ImageView,
        url: String,
        @DrawableRes errRes: Int,
        @DrawableRes placeHolderRes: Int? = null
    ) {
        val options = RequestOptions().apply {
            // The white placeholder is the default, and the later placeholder(placeHolderRes) call
            // takes over when a resource is given.
            placeholder(ColorDrawable(Color.WHITE))
            error(errRes)
            if (placeHolderRes != null) {
                placeholder(placeHolderRes)
            }
        }
        // The CustomGlideUrl wrapper makes the cache key ignore an expiring signature query, so a
        // re-signed URL still hits the cache.
        Glide.with(imageView.context).load(CustomGlideUrl(url)).apply(options).into(imageView)
    }

    fun loadImageRes(imageView: ImageView, @DrawableRes res: Int) {
        Glide.with(imageView.context).load(res).into(imageView)
    }

    /**
     * 获取下载的图片
     */
    fun getGlideBitmap(context: Context?, url: String?): File? {
        if (context == null || url == null) return null
        // submit().get() blocks until Glide has decoded the bitmap, so this method is for a
        // background thread. Failures here are thrown before the try and reach the caller.
        val bitmap = Glide.with(context).asBitmap().load(CustomGlideUrl(url)).submit().get()
        return try {
            // The name comes from url.hashCode(), so the same URL overwrites the same file, and a
            // negative hash gives a name such as "-42.jpg".
            val file =
                UtilFile.getCacheDirectoryNew(dirName = "face_rec") + "/" + url.hashCode() + ".jpg"
            UtilLog.d("sss", "-----bitmap $file")
            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
            }
            bitmap.recycle()
            File(file)
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d("sss", "-----bitmap ${bitmap.height}")
            null
        }
    }

    class CustomGlideUrl(val url: String) : GlideUrl(url) {
        override fun getCacheKey(): String {
            // Everything from "?Expires" on is dropped from the key. For example,
            // "a.jpg?Expires=1&Sig=x" keys as "a.jpg", while a URL without that marker keys as
            // itself.
            val index = url.indexOf("?Expires")
            if (index < 0) return url
            val cacheKey = url.substring(0, index)
            // When "?Expires" sits at index 0 the prefix is empty, so the full URL is used as the
            // key.
            if (cacheKey.isNotEmpty()) return cacheKey
            return url
        }
    }

    fun loadImageBlur(
        context: Context,
        imageView: ImageView,
        file: File? = null,
        @DrawableRes placeHolderRes: Int? = null
    ) {
        // BlurTransformation(10, 3) is blur radius 10 on an image first sampled down by 3, which
        // keeps the blur cheap.
        val options = RequestOptions.bitmapTransform(BlurTransformation(10, 3))
        if (file != null) {
            // Memory and disk caches are both skipped, so a file rewritten at the same path is
            // decoded fresh each time instead of showing a stale copy.
            Glide.with(context).load(file).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).apply(options).into(imageView)
        } else {
            Glide.with(context).load(placeHolderRes).apply(options).into(imageView)
        }
    }

    /**
     * The same file-or-resource choice as loadImageBlur, without the blur.
     */
    fun loadImage(
        context: Context,
        imageView: ImageView,
        file: File? = null,
        @DrawableRes placeHolderRes: Int? = null
    ) {
        if (file != null) {
            Glide.with(context).load(file).skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView)
        } else {
            Glide.with(context).load(placeHolderRes).into(imageView)
        }
    }

    fun clearMemory(context: Context) {
        // Glide expects clearMemory on the main thread.
        Glide.get(context.applicationContext).clearMemory()
    }

    fun clearDiskCache(context: Context) {
        // Glide expects clearDiskCache off the main thread because it does file I/O.
        Glide.get(context.applicationContext).clearDiskCache()
    }

    // ----------------------------------图片压缩-----------------------------------------

    /**
     * 读取图片的方式压缩
     * @param filePath
     * @return
     */
    fun getSmallBitmap(filePath: String, targetWidth: Int? = null, targetHeight: Int? = null): Bitmap {
        // Two decode passes: the first reads only the dimensions, and the second decodes pixels at
        // the computed sample size, so the full-size bitmap is never allocated.
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true // 只读边,不读内容
        // With inJustDecodeBounds this returns no bitmap and only fills outWidth and outHeight.
        BitmapFactory.decodeFile(filePath, options)

        // 计算压缩比例
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight)

        options.inJustDecodeBounds = false
        // The decoder may round inSampleSize down to a power of two, so 3 acts like 2.
        return BitmapFactory.decodeFile(filePath, options)
    }

    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        requestWidth: Int? = null,
        requestHeight: Int? = null
    ): Int {
        // For a 4000x3000 image and a 1000x1000 request, widthRatio is 4 and heightRatio is 3,
        // giving 4 and a 1000x750 result. With neither target given, the size stays 1 and the
        // image decodes at full size.
        val height = options.outHeight.toFloat()
        val width = options.outWidth.toFloat()
        var inSampleSize = 1

        if (requestWidth != null && requestHeight != null) {
            val heightRatio = Math.round(height / requestHeight)
            val widthRatio = Math.round(width / requestWidth)
            inSampleSize = Math.max(widthRatio, heightRatio) // 取宽、高比率中较大的作为inSampleSize的值
            // An image already smaller than the target yields a ratio that rounds to 0. It is
            // clamped to 1 because the sample size never upscales.
            if (inSampleSize < 1) inSampleSize = 1
        } else if (requestWidth != null) {
            inSampleSize = Math.max(1, Math.round(width / requestWidth))
        } else if (requestHeight != null) {
            inSampleSize = Math.max(1, Math.round(height / requestHeight))
        }
        return inSampleSize
    }

    /**
     * The data-URI header put before the Base64 text by bitmap2Base64 and skipped by
     * base64ToBitmap.
     */
    private const val IMAGE_BASE64_PREFIX = "data:image/jpeg;base64,"

    /**
     * bitmap转Base64
     */
    fun bitmap2Base64(bitmap: Bitmap, quality: Int = 80): String {
        val baos = ByteArrayOutputStream()
        // quality runs from 0 to 100, and the output is always JPEG to match the prefix.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
        val byteArray = baos.toByteArray()
        val compressSize = byteArray.size
        UtilLog.d("UtilImage", "压缩后的大小=$compressSize")
        // Base64.DEFAULT inserts line breaks, so the string is multi-line. Base64.decode with
        // DEFAULT accepts it back.
        return IMAGE_BASE64_PREFIX + Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

    /**
     * Base64转Bitmap
     */
    fun base64ToBitmap(base64Str: String): Bitmap {
        // Everything up to the first comma is cut off. With no comma, indexOf gives -1, the start
        // becomes 0, and the whole string is decoded as raw Base64.
        val base64String = base64Str.substring(base64Str.indexOf(",") + 1)
        val bitmapArray = Base64.decode(base64String, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
    }

    fun createStateDrawable(
        context: Context,
        idNormal: Int,
        idPressed: Int
    ): StateListDrawable {
        val sd = StateListDrawable()

        val v = context.resources
        val pressed = v.getDrawable(idPressed, null)
        val normal = v.getDrawable(idNormal, null)
        // A StateListDrawable uses the first state set that matches. The empty array matches every
        // state, so it must be added after the pressed entry.
        sd.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        sd.addState(intArrayOf(), normal)
        return sd
    }

    fun createColorStateList(
        enabled: Int,
        pressed: Int = enabled,
        disabled: Int = enabled,
        unchecked: Int = enabled
    ): ColorStateList {
        // ColorStateList picks the first matching row, so order decides ties. A pressed but
        // disabled view gets pressed, and an enabled unchecked view gets unchecked before enabled.
        // Any state is either enabled or not, so some row always matches.
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled)
        )

        // The colors line up with states by index, and every unset color falls back to enabled.
        val colors = intArrayOf(pressed, disabled, unchecked, enabled)
        return ColorStateList(states, colors)
    }

    fun createColorStateListByColorResId(
        @ColorRes enabled: Int,
        @ColorRes pressed: Int = enabled,
        @ColorRes disabled: Int = enabled,
        @ColorRes unchecked: Int = enabled
    ): ColorStateList {
        val states = arrayOf(
            intArrayOf(android.R.attr.state_pressed),
            intArrayOf(-android.R.attr.state_enabled),
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_enabled)
        )

        // The resource ids are turned into colors now, through UtilResource, in the same pressed,
        // disabled, unchecked and enabled order as the states.
        val colors = intArrayOf(
            UtilResource.getColor(pressed),
            UtilResource.getColor(disabled),
            UtilResource.getColor(unchecked),
            UtilResource.getColor(enabled)
        )
        return ColorStateList(states, colors)
    }

    fun createStateDrawable(
        normal: Drawable,
        pressed: Drawable,
        focused: Drawable? = null,
        disabled: Drawable? = null
    ): StateListDrawable {
        val sd = StateListDrawable()
        // Rows are checked in insertion order: pressed, focused, disabled, then WILD_CARD, which
        // matches anything and so must stay last as the fallback.
        sd.addState(intArrayOf(android.R.attr.state_pressed), pressed)
        sd.addState(intArrayOf(android.R.attr.state_focused), focused)
        sd.addState(intArrayOf(-android.R.attr.state_enabled), disabled)
        sd.addState(StateSet.WILD_CARD, normal)
        return sd
    }


    fun getRadiusRectDrawable(
        solidColor: Int,
        radius: Float,
        strokeWidth: Int = 0,
        strokeColor: Int = Color.TRANSPARENT
    ): GradientDrawable {
        val bgDrawable = getRectDrawable(solidColor, strokeWidth, strokeColor)
        // The radius is applied on top of getRectDrawable's fill and stroke, in pixels, to all
        // four corners.
        bgDrawable.cornerRadius = radius
        return bgDrawable
    }

    fun getRectDrawable(
        solidColor: Int,
        strokeWidth: Int = 0,
        strokeColor: Int = Color.TRANSPARENT
    ): GradientDrawable {
        val bgDrawable = GradientDrawable()
        bgDrawable.shape = GradientDrawable.RECTANGLE
        bgDrawable.setColor(solidColor)
        // With the defaults, the stroke is 0 wide and transparent, so no border shows.
        bgDrawable.setStroke(strokeWidth, strokeColor)
        return bgDrawable
    }

    /**
     * 拍图片存到系统相册
     * @param context
     * @param rgb
     * @param width
     * @param height
     * @return
     */
    fun capturePicture(context: Context?, rgb: IntArray?, width: Int, height: Int): Boolean {
        // rgb must hold at least width*height pixels, read row by row with stride width from
        // offset 0. A short array makes createBitmap throw, which is caught and returns false.
        if (rgb == null || context == null) return false
        return try {
            val displayBmp = Bitmap.createBitmap(rgb, 0, width, width, height, Bitmap.Config.ARGB_8888)
            MediaStore.Images.Media.insertImage(
                context.applicationContext.contentResolver,
                displayBmp, "title", "description"
            )
            // Asks the media scanner to scan the public DCIM directory after the insert.
            context.applicationContext.sendBroadcast(
                Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(
                        Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM
                        )
                    )
                )
            )
            // The bitmap is recycled only after insertImage has written it, since it is not used
            // afterwards.
            displayBmp.recycle()
            true
        } catch (e: Exception) {
            UtilLog.d("capture", "------capture picture $e")
            false
        }
    }


    fun saveImageMediaStore(
        application: Context?,
        bitmap: Bitmap,
        onSuccess: () -> Unit = {},
        onFailed: (String) -> Unit = {}
    ) {
        // The application context is used so the resolver does not depend on the caller's
        // lifecycle.
        val context = application?.applicationContext
        val contentResolver = context?.contentResolver
        if (null == contentResolver) {
            onFailed("context is null")
            return
        }
        // When UtilBuild.isUpP() is true the primary external volume is used, and otherwise
        // VOLUME_EXTERNAL is used.
        val volName = if (UtilBuild.isUpP()) {
            MediaStore.VOLUME_EXTERNAL_PRIMARY
        } else {
            MediaStore.VOLUME_EXTERNAL
        }
        val imageCollection = MediaStore.Images.Media.getContentUri(volName)
        val values = ContentValues()
        // The name is the current time to the second, so two saves in the same second ask for the
        // same display name.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "${UtilDate.getCurrentTime("yyyyMMddHHmmss")}.jpeg")
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        // The row is inserted before any bytes are written. A null Uri ends with onFailed.
        val uri = contentResolver.insert(imageCollection, values)
        if (null == uri) {
            onFailed("toSafeUrl is null")
            return
        }
        UtilLog.d("UtilImage", "-----save image ----- $volName")
        // If openFileDescriptor returns null, neither callback fires. Closing the descriptor
        // through use ends the write.
        contentResolver.openFileDescriptor(uri, "w", null)?.use {
            try {
                val outputStream = FileOutputStream(it.fileDescriptor)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                onSuccess.invoke()
            } catch (e: Exception) {
                onFailed.invoke(e.toString())
                e.printStackTrace()
            }
        }
    }

    fun saveVideoMediaStore(
        application: Context?,
        file: File?,
        onSuccess: () -> Unit = {},
        onFailed: (String) -> Unit = {}
    ) {
        // Follows saveImageMediaStore, but copies an existing file and uses IS_PENDING so the
        // entry appears only once complete.
        UtilLog.d("UtilImage", "-------save video 00 $file")
        val context = application?.applicationContext
        val contentResolver = context?.contentResolver
        if (null == contentResolver) {
            onFailed("context is null")
            return
        }
        val volName = if (UtilBuild.isUpP()) {
            MediaStore.VOLUME_EXTERNAL_PRIMARY
        } else {
            MediaStore.VOLUME_EXTERNAL
        }
        val videoCollection = MediaStore.Video.Media.getContentUri(volName)
        UtilLog.d(
            "UtilImage",
            "------save 111 $videoCollection || ${MediaStore.Images.Media.getContentUri(volName)}"
        )
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, "${UtilDate.getCurrentTime("yyyyMMddHHmmss")}.mp4")
            // IS_PENDING 1 hides the entry from other apps while it is written. It is cleared
            // below once the copy succeeds, and the entry is removed otherwise.
            put(MediaStore.Video.Media.IS_PENDING, 1)
            put(MediaStore.Video.Media.DATE_TAKEN, System.currentTimeMillis())
        }
        val uri = contentResolver.insert(videoCollection, values)
        if (null == uri) {
            onFailed("toSafeUrl is null")
            return
        }
        UtilLog.d("UtilImage", "-----save video ----- $volName")
        var copied = false
        // If the descriptor is null, copied stays false and the row is deleted below without any
        // callback.
        contentResolver.openFileDescriptor(uri, "w", null)?.use {
            try {
                val outputStream = FileOutputStream(it.fileDescriptor)
                // A null file throws at file!!. The catch reports it through onFailed, and the
                // pending row is then deleted.
                FileInputStream(file!!).use { inputStream ->

                val buf = ByteArray(4096)
                var len: Int
                // Copies in 4096-byte chunks until read returns -1 at end of file.
                while (inputStream.read(buf).also { count -> len = count } > 0) {
                    outputStream.write(buf, 0, len)
                }
                }
                outputStream.flush()
                outputStream.close()
                // copied is set only after the whole stream is flushed and closed. onSuccess runs
                // before IS_PENDING is cleared below, so the entry may still be hidden when the
                // callback runs.
                copied = true
                onSuccess.invoke()
            } catch (e: Exception) {
                onFailed.invoke(e.toString())
                e.printStackTrace()
            }
        }
        if (copied) {
            values.clear()
            values.put(MediaStore.Video.Media.IS_PENDING, 0)
            contentResolver.update(uri, values, null, null)
        } else {
            contentResolver.delete(uri, null, null)
        }
    }

    /**
     * 拍图片存到本地SD
     * @param rgb
     * @param width
     * @param height
     * @return
     */
    fun capturePictureAuto(rgb: IntArray?, width: Int, height: Int, sn: String): Boolean {
        // Writes a quarter-size JPEG named after sn into the cache directory, so a repeated sn
        // overwrites the earlier file.
        if (rgb == null) return false
        try {
            UtilLog.d("capture", "------capture $sn")
            val displayBmp =
                Bitmap.createBitmap(rgb, 0, width, width, height, Bitmap.Config.ARGB_8888)
            // Each side is divided by 4 with integer division, so 1920x1080 becomes 480x270. A
            // side under 4 pixels becomes 0, createScaledBitmap throws, and the method returns
            // false. Filtering is off, which gives nearest-neighbour sampling.
            val scaledBmp = Bitmap.createScaledBitmap(displayBmp, width / 4, height / 4, false)
            val path = "${UtilFile.getCacheDirectoryNew()}/$sn.jpg"
            val file = File(path)
            FileOutputStream(file).use { fos ->
                scaledBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos)
                fos.flush()
            }
            // Both bitmaps are recycled after the JPEG is written. On an exception before this
            // point they are not recycled.
            displayBmp.recycle()
            scaledBmp.recycle()
            UtilLog.d("capture", "-----capture $path")
            return true
        } catch (e: Exception) {
            UtilLog.d("capture", "-----capture $e")
            return false
        }
    }

}
