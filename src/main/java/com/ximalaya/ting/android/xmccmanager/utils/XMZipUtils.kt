/*
 * Extracts a zip archive into a directory, either streaming entry by entry or with random access
 * through ZipFile. Both checks every entry's canonical path against the output directory and throw
 * IOException if it would land outside.
 */
package com.ximalaya.ting.android.xmccmanager.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.Collections
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

object XMZipUtils {

    private const val BUFFER_SIZE = 64 * 1024

    @Throws(IOException::class)
    fun unZip(zipFileString: String, outPathString: String) {
        // The trailing separator stops a sibling like /data/out2 from passing the prefix test for
        // /data/out. For example, entry "../evil" under /data/out resolves to /data/evil, fails
        // startsWith("/data/out/"), and throws.
        val canonicalOutputDir = File(outPathString).canonicalPath + File.separator
        val buffer = ByteArray(4096)
        ZipInputStream(FileInputStream(zipFileString)).use { zipInputStream ->
            var entry: ZipEntry? = zipInputStream.nextEntry
            // Entries are checked and written one at a time, so files from earlier entries stay on
            // disk if a later entry fails the path check.
            while (entry != null) {
                val outFile = File(outPathString + File.separator + entry.name)
                val canonicalOutFile = outFile.canonicalPath
                // 防止 Zip Slip：目标路径必须位于输出目录之内
                if (!canonicalOutFile.startsWith(canonicalOutputDir)) {
                    throw IOException("Zip Slip detected: ${entry.name}")
                }
                if (entry.isDirectory) {
                    if (!outFile.exists()) {
                        outFile.mkdirs()
                    }
                } else {
                    if (!outFile.exists()) {
                        outFile.parentFile?.mkdirs()
                    }
                    // FileOutputStream truncates an existing file, so a re-extraction replaces old
                    // contents. The loop stops at the first read returning 0 or -1.
                    FileOutputStream(outFile).use { output ->
                        var readLen = zipInputStream.read(buffer)
                        while (readLen > 0) {
                            output.write(buffer, 0, readLen)
                            readLen = zipInputStream.read(buffer)
                        }
                    }
                }
                entry = zipInputStream.nextEntry
            }
        }
    }

    /**
     * 使用 ZipFile 以批量方式解压。
     */
    @Throws(IOException::class)
    fun unZipFast(zipFileString: String, outPathString: String) {
        val canonicalOutputDir = File(outPathString).canonicalPath + File.separator
        ZipFile(zipFileString).use { zipFile ->
            val entries = Collections.list(zipFile.entries())
            // All entries are validated before any directory or file is created, so a bad entry
            // aborts with nothing written.
            entries.forEach { entry ->
                val outFile = File(outPathString + File.separator + entry.name)
                val canonicalOutFile = outFile.canonicalPath
                if (!canonicalOutFile.startsWith(canonicalOutputDir)) {
                    throw IOException("Zip Slip detected: ${entry.name}")
                }
            }
            // The set makes each distinct directory call mkdirs once, even when many files share a
            // parent. For example, a/1.png and a/2.png create "a" a single time.
            val createdDirs = mutableSetOf<String>()
            entries.forEach { entry ->
                val targetFile = File(outPathString + File.separator + entry.name)
                val dir = if (entry.isDirectory) targetFile else targetFile.parentFile
                if (dir != null && createdDirs.add(dir.absolutePath)) {
                    dir.mkdirs()
                }
            }
            val buffer = ByteArray(BUFFER_SIZE)
            // Directory entries were already made above, so only file entries are written. Each
            // one is copied through a 64 KB buffer into a buffered stream of the same size.
            entries
                .filterNot { it.isDirectory }
                .forEach { entry ->
                    val dest = File(outPathString + File.separator + entry.name)
                    zipFile.getInputStream(entry).use { input ->
                        dest.outputStream()
                            .buffered(BUFFER_SIZE)
                            .use { output ->
                                var readBytes = input.read(buffer)
                                while (readBytes > 0) {
                                    output.write(buffer, 0, readBytes)
                                    readBytes = input.read(buffer)
                                }
                            }
                    }
                }
        }
    }
}
