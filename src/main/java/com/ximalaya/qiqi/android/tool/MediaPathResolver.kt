/*
 * Copies a picked media item into the app sandbox and reports the resulting path back to
 * PictureSelector, keyed by the original uri string.
 */
package com.ximalaya.qiqi.android.tool

import android.content.Context
import com.luck.picture.lib.engine.UriToFileTransformEngine
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils

class MediaPathResolver : UriToFileTransformEngine {
    override fun onUriToFileAsyncTransform(
        context: Context?,
        uri: String?,
        mime: String?,
        callback: OnKeyValueResultCallbackListener?
    ) {
        // The copy finishes on the calling thread before the callback fires.
        val path = SandboxTransformUtils.copyPathToSandbox(context, uri, mime)
        callback?.onCallback(uri, path)
    }
}
