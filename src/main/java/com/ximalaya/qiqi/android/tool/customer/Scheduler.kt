/*
 * These helpers serve the steps of one upload. showChooser lets the user pick the camera or a
 * file. The camera path needs a target URI from createImageUri or createVideoUri, and the file
 * path starts a picker through launchFileSelector. The picker's result then goes through
 * parseResult into a ResultCallback. Every capture URI points into the same cache subfolder and is
 * shared under the one AUTHORITY.
 */
package com.ximalaya.qiqi.android.tool.customer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import java.io.File

/**
 * The customer-service page's helpers: WebView setup, downloads, the camera-or-file chooser, files
 * for captures (shared through the app's FileProvider) and reading a file picker's result.
 */
object Scheduler {

    /**
     * This must equal the authority the manifest declares for the FileProvider, and that
     * provider's paths must include the customer_service cache folder. Otherwise getUriForFile
     * throws.
     */
    private const val AUTHORITY = "com.ximalaya.qiqi.android.fileProvider"

    interface ResultCallback {
        fun onResult(result: Uri)

        fun onResults(results: Array<Uri>)
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun configureWebView(webView: WebView?, context: Context) {
        webView?.settings?.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            mediaPlaybackRequiresUserGesture = false
            databaseEnabled = true
        }
    }

    fun setDownloadListener(
        webView: WebView?,
        listener: (url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) -> Unit
    ) {
        webView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            listener(url, userAgent, contentDisposition, mimetype, contentLength)
        }
    }

    /** Camera (photo or video) or a file; dismissing the chooser is onCancel. */
    fun showChooser(
        activity: Activity,
        isVideo: Boolean,
        onCameraChosen: () -> Unit,
        onFileChosen: () -> Unit,
        onCancel: () -> Unit
    ) {
        // The click handler relies on item order: index 0 is the camera and any other index is the
        // file pick.
        val items = arrayOf(if (isVideo) "拍摄视频" else "拍照", "从文件中选择")
        AlertDialog.Builder(activity)
            .setItems(items) { _, which -> if (which == 0) onCameraChosen() else onFileChosen() }
            .setOnCancelListener { onCancel() }
            .show()
    }

    fun launchFileSelector(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .addCategory(Intent.CATEGORY_OPENABLE)
            .setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        // Allowing several files is only a request. A picker that ignores it returns one file in
        // data instead of clipData, and parseResult reads either form.
        launcher.launch(Intent.createChooser(intent, null))
    }

    /**
     * A failure here, such as an authority the provider does not accept, gives null.
     * createVideoUri lets the same exception reach its caller.
     */
    fun createImageUri(activity: Activity): Uri? {
        return try {
            createUri(activity, "IMG_${System.currentTimeMillis()}.jpg")
        } catch (e: Exception) {
            null
        }
    }

    fun createVideoUri(activity: Activity): Uri {
        return createUri(activity, "VID_${System.currentTimeMillis()}.mp4")
    }

    private fun createUri(activity: Activity, name: String): Uri {
        // mkdirs does nothing when the folder already exists. Only a content URI is built here;
        // the file itself is not created.
        val dir = File(activity.cacheDir, "customer_service").apply { mkdirs() }
        return FileProvider.getUriForFile(activity, AUTHORITY, File(dir, name))
    }

    /** A picked file list goes to onResults, one file to onResult; a cancelled pick to neither. */
    fun parseResult(result: ActivityResult, callback: ResultCallback) {
        if (result.resultCode != Activity.RESULT_OK) return
        val data = result.data ?: return
        val clip = data.clipData
        // clipData is checked first because a picker may also fill data. With two files picked,
        // onResults gets both URIs and onResult is not called.
        if (clip != null && clip.itemCount > 0) {
            callback.onResults(Array(clip.itemCount) { clip.getItemAt(it).uri })
            return
        }
        data.data?.let { callback.onResult(it) }
    }
}
