package hb

import okhttp3.Response
import java.io.File

/** Callbacks of one download (QDownload); all on the main thread except requestSucceed. */
open class DownloadCallback {

    open fun start() {
    }

    /** The server answered; called on the download thread, before the body is read. */
    open fun requestSucceed(response: Response) {
    }

    open fun progress(progress: DownloadProgress) {
    }

    open fun downloadSucceed(file: File) {
    }

    open fun failed(throwable: Throwable) {
    }

    open fun cancel() {
    }
}
