package download

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import android.widget.Toast

/**
 * Saves a file a web page offers (its url, Content-Disposition and MIME type) to the public
 * Downloads folder through the system DownloadManager, which shows the progress and the result.
 */
class FileUploader(
    private val activity: Activity,
    private val url: String,
    private val contentDisposition: String?,
    private val mimetype: String?
) {
    fun start() {
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager
        if (manager == null) {
            Toast.makeText(activity, "无法下载：$fileName", Toast.LENGTH_SHORT).show()
            return
        }
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimetype)
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        manager.enqueue(request)
        Toast.makeText(activity, "开始下载：$fileName", Toast.LENGTH_SHORT).show()
    }
}
