/*
 * Wraps one shared Coil ImageLoader that init builds once, with a GIF-capable decoder, an optional
 * OkHttp client and an optional URL interceptor. Every loading method reaches that loader through
 * getImageLoader, so any call made before init throws UninitializedPropertyAccessException. String
 * URLs pass through transformDataUrl before they reach a request. View and Target loads are queued
 * and return a Disposable, while getBitmap suspends until its request finishes.
 */
package com.talreto.common.android.lib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.widget.ImageView

import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.lifecycle.Lifecycle

import coil.request.Disposable

import coil.ComponentRegistry
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.target.Target
import coil.transform.RoundedCornersTransformation
import coil.transform.Transformation

import java.io.File

import kotlin.UninitializedPropertyAccessException

import okhttp3.OkHttpClient

object UtilImageCoil {
    /**
     * Set only by the first init that takes effect; while it is null, string URLs are used
     * unchanged.
     */
    private var imageInterceptor: ImageLoadUrlInterceptor? = null
    /**
     * Null until init runs; getImageLoader throws for as long as it stays null.
     */
    private var imageLoader: ImageLoader? = null

    private fun transformDataUrl(dataUrl: String?): String? {
        // Empty strings also become null, so load can fall through to its other sources; for
        // example, the default "" in getBitmap gives a request with no data.
        if (dataUrl.isNullOrEmpty()) return null
        if (null != imageInterceptor) return imageInterceptor!!.intercept(dataUrl)
        return dataUrl
    }


    /**
     * 获得bitmap数据
     */
    suspend fun getBitmap(
        context: Context,// 应用上下文
        dataUrl: String? = "",// 数据部分
    ): Bitmap? {
        val request = ImageRequest.Builder(context)
            .data(
                transformDataUrl(
                    dataUrl
                )
            )
            .build()
        // execute suspends until the request completes; a failed load yields a null drawable,
        // which becomes a null Bitmap here instead of an exception.
        val drawable = getImageLoader().execute(request).drawable
        return if (null == drawable) {
            null
        } else {
            UtilDrawable.drawableToBitmap(drawable)
        }
    }

    /**
     * 加载器 说明：加载器，每次要使用，都需要初始化，具体请见 init 函数
     */
    fun getImageLoader(): ImageLoader {
        return imageLoader ?: throw UninitializedPropertyAccessException(
            "Must call UtilImageCoil.init(context) first!"
        )
    }

    /**
     * 初始化  启动时调用一次
     */
    fun init(
        context: Context,//上下文
        client: OkHttpClient? = null,//访问客户端
        imageInterceptor: ImageLoadUrlInterceptor? = null//图片拦截器
    ) {
        // Only the first call takes effect; later calls return here, and their client and
        // interceptor are ignored even if they differ.
        if (null != imageLoader) return
        UtilImageCoil.imageInterceptor = imageInterceptor
        imageLoader = ImageLoader.Builder(context).apply {
            componentRegistry(
                ComponentRegistry.Builder().apply {
                    // API 28 and up decode animated images through the platform ImageDecoder;
                    // older versions use Coil's GifDecoder.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        add(ImageDecoderDecoder(context))
                    } else {
                        add(GifDecoder())
                    }
                }.build()
            )
            client?.let { okHttpClient(it) }
        }.build()
    }

    /**
     * 加载函数
     */
    fun load(
        target: ImageView,//页面展示的图片显示容器
        dataUrl: String? = null,// 数据部分 imageInterceptor不为空，则由imageInterceptor 进行转换
        uri: Uri? = null,// 引用数据部分 如果 url 为空，那么 uri 不能为空
        bitmap: Bitmap? = null,// 可以直接展示的bitmap
        @DrawableRes resId: Int? = null,// 资源id
        drawable: Drawable? = null,// 可以展示的drawable
        file: File? = null,// 文件，文件可以直接加载到  imageview
        crossfade: Boolean = false,// 加载动画
        lifecycle: Lifecycle? = null,// life cycle，IMAGE 加载生命周期
        @DrawableRes placeholderRes: Int? = null,// 默认占位图
        @DrawableRes size: Int? = null,
        @Px radius: Float? = null,// 圆角半径
        bitmapConfig: Bitmap.Config? = null,// Bitmap 存储配置
        transformations: List<Transformation>? = null,// 加载变换
        memoryCachePolicy: CachePolicy? = null,// 内存缓存
        diskCachePolicy: CachePolicy? = null,// 磁盘缓存
        networkCachePolicy: CachePolicy? = null,// 网络缓存
        listener: ImageRequest.Listener? = null,// 监听器
        allowHardware: Boolean? = null,// 是否允许硬件加载
        @DrawableRes placeholder: Int? = null,// placeholderRes, under the name most callers use
        @DrawableRes error: Int? = null,// size (the error and fallback image), under the name most callers use
    ): Disposable {
        // A non-empty dataUrl always wins; otherwise the first non-null of uri, bitmap, resId,
        // drawable and file is used, in that order. So with dataUrl "" and both uri and file set,
        // uri is loaded, and if all are null the request carries null data.
        val finalData = transformDataUrl(
            dataUrl
        ) ?: when {
            null != uri -> uri
            null != bitmap -> bitmap
            null != resId -> resId
            null != drawable -> drawable
            null != file -> file
            else -> null
        }

        val imageLoadRequest = ImageRequest.Builder(target.context)
            .apply {
                data(finalData)
                this.target(target)
                // Each optional setting is applied only when it is non-null, so Coil's defaults
                // stay in force for whatever the caller leaves out.
                allowHardware?.also {
                    allowHardware(it)
                }
                listener?.also {
                    this.listener(it)
                }
                diskCachePolicy?.also {
                    diskCachePolicy(it)
                }
                memoryCachePolicy?.also {
                    memoryCachePolicy(it)
                }
                networkCachePolicy?.also {
                    networkCachePolicy(it)
                }
                // Crossfade is always set and is false unless requested; next, placeholderRes
                // takes precedence over placeholder when both are given.
                crossfade(crossfade)
                (placeholderRes ?: placeholder)?.also {
                    this.placeholder(it)
                }
                lifecycle?.also {
                    this.lifecycle(it)
                }
                (size ?: error)?.also {
                    // size takes precedence over error, and the chosen resource serves both as the
                    // error image and as the fallback shown when the data is null.
                    this.error(it)
                    fallback(it)
                }
                bitmapConfig?.also {
                    this.bitmapConfig(it)
                }
                // Rounded corners come before the caller's transformations, so radius 8f with [X]
                // gives [RoundedCornersTransformation(8f), X]; an empty combined list leaves the
                // request without transformations.
                val finalTransformations = arrayListOf<Transformation>()
                radius?.also {
                    finalTransformations.add(RoundedCornersTransformation(it))
                }
                transformations?.also {
                    if (it.isNotEmpty()) {
                        finalTransformations.addAll(it)
                    }
                }
                if (finalTransformations.isNotEmpty()) {
                    transformations(finalTransformations)
                }
            }
            .build()
        return getImageLoader().enqueue(imageLoadRequest)
    }

    /**
     * 通用加载函数
     */
    fun loadCommon(imageLoadRequestBuilder: ImageRequest.Builder): Disposable {
        // The caller's builder is built as it is and queued on the shared loader, with nothing
        // added to it.
        return getImageLoader().enqueue(imageLoadRequestBuilder.build())
    }

    /**
     * IV 加载函数
     */
    @JvmOverloads
    fun loadIV(
        target: ImageView,// 图片显示容器，
        dataUrl: String? = "",// 数据部分
        @DrawableRes placeholderRes: Int? = null,// 默认占位图
        @DrawableRes size: Int? = null,
        bitmapConfig: Bitmap.Config? = null,// bitmap 存储配置
    ): Disposable {
        // Forwards only these options to load, so everything else keeps load's defaults, such as
        // no crossfade and no rounded corners.
        return load(
            target = target,
            dataUrl = dataUrl,
            placeholderRes = placeholderRes,
            size = size,
            bitmapConfig = bitmapConfig
        )
    }

    /**
     * Target 加载函数
     */
    @JvmOverloads
    fun loadTarget(
        context: Context,
        target: Target,
        dataUrl: String? = "",// 数据部分
        @DrawableRes placeholderRes: Int? = null,// 默认占位图
        @DrawableRes size: Int? = null,
    ): Disposable {
        // Unlike load, size here sets only the error image and not the fallback, and the bitmap
        // settings below are fixed rather than taken from the caller.
        val request = ImageRequest.Builder(context)
            .apply {
                placeholderRes?.also {
                    placeholder(it)
                }
                size?.also {
                    error(it)
                }
            }
            .data(
                transformDataUrl(dataUrl)
            )
            .target(target)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .allowRgb565(false)
            .build()
        return getImageLoader().enqueue(request)
    }

}
