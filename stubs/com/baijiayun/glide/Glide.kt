// Stand-in for the live SDK's own (repackaged) Glide under com.baijiayun.glide: it loads through
// the served Glide (com.bumptech.glide).
package com.baijiayun.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.baijiayun.glide.request.RequestOptions

class Glide private constructor() {
    companion object {
        @JvmStatic
        fun with(context: Context) = RequestManager(com.bumptech.glide.Glide.with(context))
    }
}

class RequestManager(private val manager: com.bumptech.glide.RequestManager) {
    fun load(url: String?) = RequestBuilder(manager.load(url))

    fun asBitmap() = RequestBuilder(manager.asBitmap())
}

class RequestBuilder<T>(private val builder: com.bumptech.glide.RequestBuilder<T>) {
    fun load(url: String?) = RequestBuilder(builder.load(url))

    fun apply(options: RequestOptions) = RequestBuilder(builder.apply(options.options))

    /**
     * Returns nothing here, whereas Glide's into(ImageView) returns the ViewTarget it loads into.
     */
    fun into(view: ImageView) {
        builder.into(view)
    }
}
