/*
 * Checks the WebView data lock file for a context and, when another holder keeps it locked or
 * checking fails, deletes and recreates it. tryLockOrRecreateFile builds the path, probes the lock
 * and calls createFile, which recreates the file only after a successful delete.
 */
package com.talreto.common.android.lib.util

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import java.io.File
import java.io.RandomAccessFile

object UtilWebView {
    private const val TAG = "WebViewUtil"
    @TargetApi(Build.VERSION_CODES.P)
    fun tryLockOrRecreateFile(context: Context, suffix: String) {
        // An empty suffix maps to the default directory; otherwise "_suffix" is appended to the
        // directory name.
        val processName = if (suffix.isEmpty()) "" else "_$suffix"
        val path = context.dataDir.absolutePath + "/app_webview$processName" +"/webview_data.lock"
        UtilLog.d(TAG, "WebView锁路径：$path")
        val file = File(path)
        // Nothing is done when the lock file does not exist.
        if (file.exists()) {
            try {
                val raf = RandomAccessFile(file, "rw")
                // Closes the file before rethrowing so the outer handler does not leak it.
                val lock = try { raf.channel.tryLock() } catch (e: Exception) { raf.close(); throw e }
                // A granted lock means no one else holds it, so it is released at once; null means
                // it is held elsewhere.
                if (lock != null) {
                    lock.close();
                    raf.close()
                } else {
                    raf.close()
                    createFile(file, file.delete());
                }
            } catch (e: Exception) {
                e.printStackTrace()
                UtilLog.d(TAG, "tryLockOrRecreateFile exception:${e.message}");
                // Deletes and recreates only if the file still exists.
                createFile(file, if (file.exists()) file.delete() else false);
            }
        }
    }

    private fun createFile(file: File, delete: Boolean) {
        try {
            // Creates the file only when the delete succeeded and nothing has reappeared at the
            // path.
            if (delete && !file.exists()) {
                file.createNewFile()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d(TAG, "createFile exception:${e.message}")
        }
    }
}
