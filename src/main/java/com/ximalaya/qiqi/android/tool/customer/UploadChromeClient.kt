package com.ximalaya.qiqi.android.tool.customer

import android.net.Uri
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The customer-service page's chrome client. A file request from the page goes to the attached
 * [UploadCallback] (photo chooser for images, the audio/video chooser otherwise) and is answered
 * through [onFileSelected] or [onFilesSelected]; a microphone request goes to
 * [UploadCallback.onAudioPermissionRequest] and is answered through [onAudioPermissionResult].
 */
class UploadChromeClient : WebChromeClient() {

    interface UploadCallback {
        fun onPhotoChooserOpen()

        fun onAudioChooserOpen()

        fun requestCameraPermissions()

        fun onAudioPermissionRequest(resources: Array<String>)
    }

    private var callback: UploadCallback? = null
    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var permissionRequest: PermissionRequest? = null

    fun attach(callback: UploadCallback) {
        this.callback = callback
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // A request still pending is answered empty before the new one takes its place.
        this.filePathCallback?.onReceiveValue(null)
        this.filePathCallback = filePathCallback
        val accept = fileChooserParams?.acceptTypes?.joinToString(",").orEmpty()
        if (accept.contains("video") || accept.contains("audio")) {
            callback?.onAudioChooserOpen()
        } else {
            callback?.onPhotoChooserOpen()
        }
        return true
    }

    override fun onPermissionRequest(request: PermissionRequest?) {
        if (request == null) return
        if (request.resources.contains(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
            permissionRequest = request
            callback?.onAudioPermissionRequest(request.resources)
        } else {
            request.deny()
        }
    }

    /** Answers the page's file request with one file, or with none for null. */
    fun onFileSelected(uri: Uri?) {
        filePathCallback?.onReceiveValue(if (uri == null) null else arrayOf(uri))
        filePathCallback = null
    }

    fun onFilesSelected(uris: Array<Uri>) {
        filePathCallback?.onReceiveValue(uris)
        filePathCallback = null
    }

    /** Grants the page's pending microphone request, or denies it. */
    fun onAudioPermissionResult(granted: Boolean) {
        permissionRequest?.let {
            if (granted) it.grant(it.resources) else it.deny()
        }
        permissionRequest = null
    }
}
