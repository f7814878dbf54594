/*
 * Open Coil image request listener whose overrides only call the interface defaults, so subclasses
 * can override just the callbacks they need.
 */
package com.talreto.common.android.lib.util

import coil.request.ImageRequest
import coil.request.ImageResult

open class ImageLoadListenerAdapter(
) : ImageRequest.Listener {
    override fun onCancel(request: ImageRequest) {
        super.onCancel(request)
    }

    override fun onError(request: ImageRequest, throwable: Throwable) {
        super.onError(request, throwable)
    }

    override fun onStart(request: ImageRequest) {
        super.onStart(request)
    }

    override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
        super.onSuccess(request, metadata)
    }
}
