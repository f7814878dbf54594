package stat;

import com.ximalaya.ting.android.xmutil.Logger;

import http.HttpResult;

/** Reports the outcome of each upload request (block or make-file) to the log. */
public final class StatReporter {

    private StatReporter() {
    }

    public static void report(HttpResult status) {
        Logger.i("upload_stat", "status=" + status.statusCode + " makeFile=" + status.makeFile
                + " retry=" + status.retryCount + " fileSize=" + status.fileSize
                + " blockLength=" + status.blockLength + " ext=" + status.fileExtension
                + " error=" + status.errorMessage);
    }
}
