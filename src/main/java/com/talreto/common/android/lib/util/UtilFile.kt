package com.talreto.common.android.lib.util

import com.talreto.common.android.lib.FineLib
import java.io.File
import java.io.FileInputStream
import java.security.MessageDigest

object UtilFile {

    /**
     * Path of the library's cache folder (FineLib.filePath under the app's cache dir), or of its
     * sub-folder [dirName]; made when missing.
     */
    fun getCacheDirectoryNew(dirName: String = ""): String {
        val app = FineLib.currentApplication
        val base = app.externalCacheDir ?: app.cacheDir
        val dir = File(File(base, FineLib.filePath), dirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir.absolutePath
    }

    /** Deletes what [dir] holds and keeps [dir] itself. */
    fun deleteContents(dir: File): Boolean {
        val files = dir.listFiles() ?: return false
        var success = true
        for (file in files) {
            if (file.isDirectory) {
                success = deleteContents(file) && success
            }
            success = file.delete() && success
        }
        return success
    }

    /** Lower-case hex MD5 of the file's bytes, or null when it can't be read. */
    fun getFileMD5(file: File): String? {
        if (!file.isFile) {
            return null
        }
        return try {
            val digest = MessageDigest.getInstance("MD5")
            FileInputStream(file).use { input ->
                val buffer = ByteArray(8192)
                var read = input.read(buffer)
                while (read != -1) {
                    digest.update(buffer, 0, read)
                    read = input.read(buffer)
                }
            }
            digest.digest().joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            UtilLog.e("UtilFile", "getFileMD5 ${e.message}")
            null
        }
    }
}
