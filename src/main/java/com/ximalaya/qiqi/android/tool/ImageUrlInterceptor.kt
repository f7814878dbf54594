package com.ximalaya.qiqi.android.tool

import com.talreto.common.android.lib.util.ImageLoadUrlInterceptor

/**
 * 图片 URL 拦截器
 *
 * 实现 [ImageLoadUrlInterceptor]，在图片加载前
 * 对 URL 进行拦截处理（HTTP→HTTPS 升级）。
 */
class ImageUrlInterceptor : ImageLoadUrlInterceptor {
    override fun intercept(url: String): String {
        // Any non-http URL is returned unchanged.
        return ImageUrlHelper.toHttpsUrl(url) ?: ""
    }
}
