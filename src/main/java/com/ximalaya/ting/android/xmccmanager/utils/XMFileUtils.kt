/*
 * Provides file helpers that mostly catch failures themselves and report them as false, 0 or
 * nothing. The exception is copyDir, which throws IOException.
 */
package com.ximalaya.ting.android.xmccmanager.utils

import android.content.Context

import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object XMFileUtils {

    /**
     * Any exception from close is swallowed, so this can sit in finally blocks without hiding the
     * original error.
     */
    fun close(closeable: Closeable?) {
        runCatching { closeable?.close() }
    }

    /**
     * A null path or an exception while checking (such as a SecurityException) both give false.
     */
    fun isFileExist(filePath: String?) = if (filePath == null) {
        false
    } else {
        try {
            File(filePath).exists()
        } catch (e: Exception) {
            false
        }
    }

    fun deleteFileOrDir(path: String) {
        runCatching {
            File(path).deleteRecursively()
        }
    }

    /**
     * Gives 0 both for a missing file and when the query throws, so callers cannot tell the two
     * apart.
     */
    fun fileLength(file: File): Long = try {
        file.length()
    } catch (e: Exception) {
        0L
    }

    fun copyAssetsToFile(
        context: Context,
        assetName: String,
        targetFile: File
    ): Boolean {
        // A path with no parent, such as File("a.zip"), returns false before anything is opened.
        val parent = targetFile.parentFile ?: return false
        if (!parent.exists()) {
            parent.mkdirs()
        }
        var input: InputStream? = null
        var output: OutputStream? = null
        // Only IOException is turned into false; other exceptions propagate after finally closes
        // both streams.
        return try {
            input = context.assets.open(assetName)
            output = FileOutputStream(targetFile)
            input.copyTo(output)
            output.flush()
            true
        } catch (e: IOException) {
            e.printStackTrace()
            false
        } finally {
            // 关闭时的异常被忽略
            close(input)
            close(output)
        }
    }

    /**
     * Copies a directory tree recursively and overwrites files that already exist in the target. A
     * missing or non-directory source throws IOException.
     */
    @Throws(IOException::class)
    fun copyDir(sourceDirName: String, targetDirName: String) {
        val sourceDir = File(sourceDirName)
        val targetDir = File(targetDirName)
        if (!sourceDir.exists()) {
            throw IOException("待拷贝的文件夹不存在..." + sourceDir.absolutePath)
        }
        if (!sourceDir.isDirectory) {
            throw IOException("待拷贝的文件不是目录..." + sourceDir.absolutePath)
        }
        if (!targetDir.exists()) {
            targetDir.mkdirs()
        }
        // If listFiles returns null, nothing is copied and no error is raised.
        sourceDir.listFiles()?.forEach { fileOrDir ->
            if (fileOrDir.isFile) {
                val targetFile = File(targetDirName + File.separator + fileOrDir.name)
                fileOrDir.copyTo(targetFile, overwrite = true)
            } else if (fileOrDir.isDirectory) {
                val newTarget = "$targetDirName${File.separator}${fileOrDir.name}"
                val newSource = "$sourceDirName${File.separator}${fileOrDir.name}"
                copyDir(newSource, newTarget)
            }
        }
    }
}
