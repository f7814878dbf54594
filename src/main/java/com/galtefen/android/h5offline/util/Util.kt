/*
 * Holds shared helpers: JSON through one lazily built Gson, a file's MD5 as 32 hex digits, the
 * last segment of a URL, depth-first deletion, and zip extraction that checks each entry's
 * resolved path with isInsideDir before writing it.
 */
package com.galtefen.android.h5offline.util

import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigInteger
import java.security.DigestInputStream
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

val gson by lazy { Gson() }

fun toJson2(obj: Any?): String = gson.toJson(obj)

fun <T> fromJson2(json: String, clazz: Class<T>): T? {
    // Any Throwable while parsing is printed and turned into null.
    return try {
        gson.fromJson(json, clazz)
    } catch (e: Throwable) {
        e.printStackTrace()
        null
    }
}

/**
 * 计算文件的 MD5，失败时返回 null
 */
fun md5(file: File): String? {
    var md: MessageDigest
    var fileInput: FileInputStream? = null
    var input: DigestInputStream? = null
    return try {
        md = MessageDigest.getInstance("MD5")
        fileInput = FileInputStream(file)
        input = DigestInputStream(fileInput, md)
        val buffer = ByteArray(4096)
        // DigestInputStream updates md on every read, so the loop only has to drain the file.
        while (input.read(buffer) > 0) {
            md = input.messageDigest
        }
        // toString(16) drops leading zeros, so a digest starting with byte 0x0f gives 31 digits
        // and padStart restores the 32nd.
        BigInteger(1, md.digest()).toString(16).padStart(32, '0')
    } catch (e: Exception) {
        null
    } finally {
        try {
            input?.close()
        } catch (e: Exception) {
        }
        try {
            fileInput?.close()
        } catch (e: Exception) {
        }
    }
}

/**
 * 从 url 中取出文件名
 */
fun fileNameFromUrl(url: String): String {
    // For a/b/c.zip this gives c.zip; with no slash lastIndexOf is -1 and the whole string is
    // returned.
    return url.substring(url.lastIndexOf('/') + 1)
}

/**
 * 递归删除文件目录
 */
fun deleteRecursively(file: File?) {
    if (file == null || !file.exists()) {
        return
    }
    // Children are removed first since a non-empty directory won't delete; delete results are
    // ignored.
    file.listFiles()?.forEach {
        if (it.isDirectory) {
            deleteRecursively(it)
        } else {
            it.delete()
        }
    }
    file.delete()
}

/**
 * 解压安装包
 *
 * @param zipFilePath 压缩包的路径
 * @param outPathString 解压出来文件夹的路径
 * @throws IOException exp
 */
@Throws(IOException::class)
fun unzip(zipFilePath: String, outPathString: String) {
    val buffer = ByteArray(4096)
    val basePath = File(outPathString + File.separator).canonicalPath
    ZipInputStream(FileInputStream(zipFilePath)).use { zipInputStream ->
        var zipEntry: ZipEntry?
        while ((zipInputStream.nextEntry.also { zipEntry = it }) != null) {
            val unzipFile = File(outPathString + File.separator + zipEntry!!.name)
            // An entry like ../x resolves outside basePath and aborts extraction with an
            // IOException; files already written remain.
            if (!isInsideDir(unzipFile, basePath)) {
                throw IOException("Zip entry is outside of the target dir: ${zipEntry!!.name}")
            }
            if (zipEntry!!.isDirectory) {
                if (!unzipFile.exists()) {
                    unzipFile.mkdirs()
                }
                continue
            }
            if (!unzipFile.exists()) {
                unzipFile.parentFile?.mkdirs()
            }
            FileOutputStream(unzipFile).use { fileOutputStream ->
                var len: Int
                // Reads stop at the current entry's end, so each file gets only its own bytes.
                while (zipInputStream.read(buffer).also { len = it } > 0) {
                    fileOutputStream.write(buffer, 0, len)
                }
            }
        }
    }
}

@Throws(IOException::class)
private fun isInsideDir(file: File, basePath: String): Boolean {
    val filePath = file.canonicalPath
    // The added separator keeps /data/out2/a from matching base /data/out; equality covers the
    // base itself.
    val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
    return filePath == basePath || filePath.startsWith(prefix)
}
