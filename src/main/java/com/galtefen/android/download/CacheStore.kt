/*
 * Persists per-download validator metadata (file key, ETag, Last-Modified) as one line of JSON in
 * a file under the cache directory's qdownload folder. The file is named by the MD5 hex of the
 * source path joined with the target's absolute path, computed once on first use. readInfo returns
 * null when the file is missing, empty, unparseable or incomplete. writeInfo overwrites the file,
 * and both swallow errors.
 */
package com.galtefen.android.download

import hb.CacheInfo
import java.io.File
import java.security.MessageDigest
import org.json.JSONObject

// 和缓存相关的处理器
class CacheStore(private val filePath: String, private val targetFile: File) {
    private val cacheDir = "${QDownload.getCacheDir()}${File.separator}qdownload"

    private val key: Lazy<String?> = lazy { md5Key() }

    fun getKey(): String? {
        return key.value
    }

    private fun md5Key(): String? {
        val strBuf = filePath + targetFile.absolutePath
        val strResult = try {
            val algorithm: MessageDigest = MessageDigest.getInstance("md5")
            val input = strBuf.toByteArray()
            val buffers = algorithm.digest(input)
            val strHexString = StringBuffer()
            for (buffer in buffers) {
                // Masking maps signed bytes to 0..255, so -1 gives "ff", and single digits are
                // zero-padded (10 gives "0a"), making the 16 digest bytes 32 characters.
                val hex = Integer.toHexString(0xFF and buffer.toInt())
                if (hex.length == 1) {
                    strHexString.append("0").append(hex)
                } else {
                    strHexString.append(hex)
                }
            }
            strHexString.toString()
        } catch (e: Exception) {
            null
        }
        return strResult
    }

    fun getMetaFile(): File {
        return File("$cacheDir${File.separator}${getKey()}")
    }

    fun readInfo(): CacheInfo? {
        try {
            val file = getMetaFile()
            if (!file.exists()) {
                return null
            }
            val content = readFirstLine(file)
            if (content.isNullOrEmpty()) {
                return null
            } else {
                val json = JSONObject(content)
                // optString yields "" for absent keys. A record needs a file key plus at least one
                // of etag or lastModified, so {"fileKey":"k","etag":"","lastModified":""} reads as
                // null.
                val keyInfo = json.optString("fileKey") ?: ""
                val etag = json.optString("etag") ?: ""
                val lastModified = json.optString("lastModified") ?: ""
                return if (keyInfo.isNotEmpty() && (etag.isNotEmpty() || lastModified.isNotEmpty())) {
                    CacheInfo(keyInfo, etag, lastModified)
                } else {
                    null
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }

    fun readFirstLine(file: File): String? {
        return file.bufferedReader().use {
            // Reading only the first line suffices because writeInfo stores compact JSON without
            // line breaks; an empty file yields null.
            it.readLine()
        }
    }

    fun writeInfo(cacheInfo: CacheInfo?) {
        if (cacheInfo == null) {
            return
        }
        try {
            val file = getMetaFile()
            if (!file.exists()) {
                file.parentFile?.mkdirs()
            }
            val json = JSONObject()
            json.put("fileKey", cacheInfo.fileKey)
            json.put("etag", cacheInfo.etag)
            json.put("lastModified", cacheInfo.lastModified)
            // bufferedWriter truncates any earlier record, so each write replaces the whole entry.
            file.bufferedWriter().use {
                it.write(json.toString())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
