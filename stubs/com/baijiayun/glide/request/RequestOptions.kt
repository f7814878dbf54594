// Stand-in for the live SDK's own (repackaged) Glide request options, over the served Glide's.
package com.baijiayun.glide.request

import com.baijiayun.glide.load.resource.bitmap.RoundedCorners

class RequestOptions(val options: com.bumptech.glide.request.RequestOptions) {
    companion object {
        @JvmStatic
        fun bitmapTransform(transformation: RoundedCorners) =
            RequestOptions(com.bumptech.glide.request.RequestOptions.bitmapTransform(transformation.transformation))
    }
}
