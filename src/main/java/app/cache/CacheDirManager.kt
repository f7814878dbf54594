/*
 * Builds paths for recording files under the app's external Documents directory, falling back to
 * internal files storage, and names files by the current time down to milliseconds. getRecordDir
 * creates the record subdirectory before it returns a directory or file path.
 */
package app.cache

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.File

// 缓存目录管理类
object CacheDirManager {

    @JvmField
    val RECORD_SUBDIR = "kid_ting${File.separator}record${File.separator}"

    /**
     * 生成基于当前时间的文件名（格式：yyyy_MM_dd_HH_mm_ss_SSS）
     * @param suffix 文件后缀（如".mp3"）
     */
    fun timestampName(suffix: String?): String {
        val sdf = java.text.SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", java.util.Locale.CHINA)
        val timestamp = sdf.format(java.util.Date())
        // A null or empty suffix yields the bare timestamp; otherwise the suffix is appended as
        // given, so it must carry its own dot.
        return if (suffix.isNullOrEmpty()) timestamp else "$timestamp$suffix"
    }

    fun getRecordDir(context: Context, suffix: String?): String {
        // 应用外部存储的文档目录
        val baseDir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS)?.absolutePath
        var recordRootDir:String?=baseDir
        // Either a null path or the text "null" switches to internal storage.
        if (baseDir == null || baseDir == "null") {
            // 外部目录不可用时改用内置存储
            recordRootDir=context.filesDir.absolutePath
            Log.w("CacheDirManager","内置存储地址："+recordRootDir)
        }
        val rootDir = recordRootDir + File.separator
        // 目标目录路径

        val parentDir = File(rootDir + RECORD_SUBDIR)

        // 确保父目录存在
        if (!parentDir.exists()) {
            parentDir.mkdirs()
        }

        // Without a suffix the directory itself is returned, ending in a separator; with one, a
        // timestamped file inside it, such as .../kid_ting/record/yyyy_MM_dd_HH_mm_ss_SSS.mp3.
        if (suffix.isNullOrEmpty()) {
            return rootDir + RECORD_SUBDIR
        }
        val sdf = java.text.SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", java.util.Locale.CHINA)
        val timestamp = sdf.format(java.util.Date())
        return rootDir + RECORD_SUBDIR + timestamp+suffix
    }

}
