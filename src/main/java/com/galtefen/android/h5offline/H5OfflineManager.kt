/*
 * Keeps an offline cache of web page packages in a folder under the app's external cache
 * directory. init sets the root folder, the downloader and logging; refreshConfig or the
 * ten-minute timer then requests a config. A successful config is written to offline.json, and
 * each listed package is downloaded, checked against its hash, unzipped into a
 * moduleName-version-hash folder, and the module's older folders are pruned. buildCacheIndex reads
 * offline.json back into a map from request URL to CacheFile, and findCacheFile resolves a URL
 * through that map to a file in its version folder.
 */
package com.galtefen.android.h5offline

import android.content.Context
import android.util.Log
import com.galtefen.android.h5offline.bean.CacheFile
import com.galtefen.android.h5offline.bean.ConfigFail
import com.galtefen.android.h5offline.bean.ConfigOk
import com.galtefen.android.h5offline.bean.DownloadFail
import com.galtefen.android.h5offline.bean.DownloadOk
import com.galtefen.android.h5offline.bean.OffLinePackage
import com.galtefen.android.h5offline.bean.OffLineResponse
import com.galtefen.android.h5offline.util.deleteRecursively
import com.galtefen.android.h5offline.util.fileNameFromUrl
import com.galtefen.android.h5offline.util.fromJson2
import com.galtefen.android.h5offline.util.md5 as md5Of
import com.galtefen.android.h5offline.util.toJson2
import com.galtefen.android.h5offline.util.unzip
import offline.H5OfflineService as OfflineNet
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

object H5OfflineManager {
    private var rootDir: String? = null                         //下载根目录
    private var logEnabled: Boolean = false                     //日志
    var enabled: Boolean = false                                //是否开启离线包
    private var downloader: OfflineNet? = null       //下载器
    /**
     * Set before a config request starts and cleared inside its callback, so timer ticks and
     * refreshConfig calls are ignored while a request is still running.
     */
    @Volatile
    private var configLoading = false                           //是否正在请求配置中
    /**
     * 获取目标文件
     */
    fun getLocalFile(file: CacheFile?): File? {
        val cacheFile = file ?: return null
        return getFileInVersionDir(cacheFile.fileName, cacheFile.moduleName, cacheFile.version,cacheFile.hash)
    }

    /**
     * The path is rootDir/moduleName-version-hash/filePath. It gives null when the file is
     * missing, or when the canonical version folder is not inside the root or the file is not
     * inside the version folder, so a filePath such as "../x" is rejected.
     */
    fun getFileInVersionDir(filePath: String, moduleName: String, version: String,hash:String): File? {
        val versionDir = "$rootDir${File.separator}$moduleName-$version-$hash"
        val finalFile = File(versionDir, filePath)
        if (!isUnder(File("$rootDir"), File(versionDir)) || !isUnder(File(versionDir), finalFile)) {
            return null
        }
        return if (finalFile.exists()) finalFile else null
    }

    private fun isUnder(base: File, target: File): Boolean {
        return try {
            val basePath = base.canonicalPath
            // The separator is appended so that a sibling such as "/cache/h5offline2" does not
            // count as inside "/cache/h5offline". A target equal to the base also fails.
            target.canonicalPath.startsWith(basePath + File.separator)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 定时器，定时请求资源信息
     */
    fun startTimeTask() {
        // 1000 × 60 × 10 = 600000 ms.
        val timer = 1000 * 60 * 10L //每10分钟请求一次
        GlobalScope.launch {
            // The first tick comes one interval after start, not at once. The loop never ends, and
            // each call to startTimeTask starts another such loop.
            flow<Int> {
                delay(timer)
                while (true) {
                    emit(0)
                    delay(timer)
                }
            }.collect {
                log("定时任务..")
                getH5OfflineConfig()
            }
        }
    }

    /**
     * 立即请求一次配置
     */
    fun refreshConfig() {
        getH5OfflineConfig()
    }

    fun getCacheRootDir(): String? {
        return rootDir
    }

    /**
     * 同步逻辑
     */
    private fun getH5OfflineConfig() {
        if(!enabled){
            return
        }
        if(configLoading){
            return
        }
        //设置状态为正在请求
        configLoading = true
        // The flag is cleared before the result is handled, so a new request may start while the
        // previous response is still being saved and unpacked.
        downloader?.requestConfig {
            //设置状态为请求完成
            configLoading = false
            log("请求成功")
            when (it) {
                is ConfigOk -> {
                    GlobalScope.launch {
                        try {
                            val response = it.data
                            // Because saveResponse has already replaced offline.json, the local
                            // list that downloadPackages reads is this same response. The skip
                            // check there therefore comes down to whether the package folder
                            // exists.
                            H5OfflineManager.saveResponse(response)
                            H5OfflineManager.downloadPackages(response)
                        }catch (e:Throwable){
                            e.printStackTrace()
                        }
                    }
                }
                is ConfigFail -> {
                    log("请求失败$it")
                    it.throwable.printStackTrace()
                }
                else -> {}
            }
        }
    }

    /**
     * 下载资源
     */
    private fun downloadPackages(response: OffLineResponse) {
        val packages = response.packages ?: return
        val localPackages = loadOfflineResponse()?.packages?.map {
            it.moduleName + "-" + it.version + "-" + it.hash
        } ?: emptyList<String>()
        for (it in packages) {
            // The key matches the folder naming used everywhere else, e.g. module "home", version
            // "1.2", hash "a1b2c3d4" gives "home-1.2-a1b2c3d4".
            val packageName = it.moduleName + "-" + it.version + "-" + it.hash
            val versionDir = "${rootDir}${File.separator}$packageName"
            val currentFile = File(versionDir)
            //目标目录存在，并且本地信息中也存在目标包，则取消下载.
            if (currentFile.exists() && localPackages.contains(packageName)) {
                log("本地有相同资源，不再下载${it.url}")
                continue
            }
            downloadFile(it)
        }
    }

    fun downloadFile(offLinePackage: OffLinePackage) {
        val url = offLinePackage.url ?: return
        // The archive is named from the URL and placed directly in the root folder, which is
        // created if needed.
        val file = getDownloadFile(url)
        downloader?.preloadH5(url, file) {
            when (it) {
                is DownloadOk -> {
                    val file = it.data
                    log("下载success:" + file.absolutePath)
                    GlobalScope.launch {
                        var versionDir: File? = null
                        try {
                            // A missing hash becomes "", and that never equals an eight-character
                            // prefix, so such packages are always discarded.
                            if (verifyFileHash(offLinePackage.hash ?: "", file)) {
                                versionDir = ensureVersionDir(offLinePackage.moduleName ?: "", offLinePackage.version ?: "", offLinePackage.hash ?: "")
                                val unZipDir = versionDir.absolutePath
                                unzip(file.absolutePath, unZipDir)
                                // Cleared once unzip returns, so the catch below removes the
                                // folder only after a failed or partial extraction, never after a
                                // finished one.
                                versionDir = null
                                log("解压成功:" + unZipDir)

                                //删除下载文件
                                file.delete()
                                //清理缓存空间
                                cleanExtraDirs(offLinePackage.moduleName ?: "")
                            } else {
                                file.delete()
                                log("文件校验失败")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            file.delete()
                            versionDir?.let { deleteRecursively(it) }
                            log("解压失败")
                        }
                    }
                }
                is DownloadFail -> {
                    log("请求失败$it")
                    it.throwable.printStackTrace()
                }
                else -> {}
            }
        }
    }

    /**
     * 清理空间
     */
    private fun cleanExtraDirs(moduleName: String) {
        val rootFile = File(rootDir ?: "")
        if (!rootFile.exists() || rootFile.isFile) {
            return
        }
        val list = rootFile.listFiles()
        val moduleDirs = ArrayList<File>()
        list?.forEach {
            // Only names with exactly one dash after "moduleName-" are counted. For module "home",
            // "home-1.2-abc" counts, but "home-page-1-x" belongs to another module and is skipped,
            // as is any version that contains a dash.
            if (it.isDirectory && it.name.startsWith("$moduleName-") && it.name.substring(moduleName.length + 1).count { c -> c == '-' } == 1) {
                moduleDirs.add(it)
            }
        }
        // Up to two folders are kept. Each call deletes only the single oldest one, so with four
        // folders one call leaves three.
        if (moduleDirs.size <= 2) {
            log("$moduleName:文件夹个数符合要求,大小:${moduleDirs.size}")
            return
        }
        moduleDirs.sortBy { it.lastModified() }
        //按修改时间升序，删除最旧的目录
        val oldest = moduleDirs.first()
        log("$moduleName:清理多余文件，" + oldest.absolutePath)
        deleteRecursively(oldest)
    }

    private fun verifyFileHash(wantHash: String, file: File): Boolean {
        if (file.exists() && file.isFile) {
            val md5 = md5Of(file)
            //hash占8个字符串
            if (!md5.isNullOrEmpty() && md5.length >= 8) {
                // Only the first eight characters of the MD5 string are compared,
                // case-sensitively. A missing file, or an MD5 shorter than eight characters,
                // fails.
                return wantHash.equals(md5.substring(0, 8))
            }
        }
        return false
    }

    private fun ensureVersionDir(moduleName:String, version: String,hash:String): File {
        val versionDir = "${rootDir}${File.separator}${moduleName}-$version-$hash"
        val dir = File(versionDir)
        // require throws IllegalArgumentException when the folder would fall outside the root. The
        // catch in downloadFile handles it.
        require(isUnder(File("$rootDir"), dir)) { "invalid package dir: $versionDir" }
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

        /**
     * 获取index等跟网页相关的文件
     */
    fun buildCacheIndex(): HashMap<String, CacheFile> {
        val ret = HashMap<String, CacheFile>()
        val localResponse = loadOfflineResponse()
        val localPackages = localResponse ?: return ret
        for (packageItem in localPackages?.packages ?: return ret) {
            // Only packages whose appModuleStatus is exactly "0" are indexed.
            if (packageItem.appModuleStatus != "0") {
                continue
            }
            val files = packageItem?.files ?: continue
            for (file in files) {
                // The first three components of each entry are taken as request URL, relative path
                // and MIME type. Entries with any of them empty are skipped.
                val (requestUrl, relativePath, mimeType) = file
                if (requestUrl.isNullOrEmpty() || relativePath.isNullOrBlank() || mimeType.isNullOrBlank()) {
                    continue
                }
                // A later package listing the same URL overwrites an earlier one. The absolute
                // path starts empty and is filled in by findCacheFile.
                ret[requestUrl] = CacheFile(relativePath, mimeType, packageItem.moduleName ?: "", packageItem.version ?: "", packageItem.hash ?: "", "")
            }
        }
        return ret
    }

    /**
     * 查找本地缓存文件，没有就返回null.
     */
    fun findCacheFile(index:Map<String, CacheFile>?,url: String?): CacheFile? {
        if (url.isNullOrBlank()) {
            return null
        }
        var hit = index?.get(url!!)
        if (hit == null && (url!!.contains("?") || url!!.contains("#"))) {
            hit = index?.get(url!!.substringBefore('?').substringBefore('#'))
        }
        //判断本地文件是否存在
        val cacheFile = getLocalFile(hit)
        if (cacheFile == null || !cacheFile.exists()) {
            return null
        }
        //绑定上最新的文件地址
        hit?.fileAbsolutePath = cacheFile.absolutePath
        return hit
    }
    fun loadOfflineResponse(): OffLineResponse? {
        return try {
            // Any exception or error from reading or parsing, including when offline.json is
            // absent and the text is empty, gives null.
            fromJson2(readOfflineJson(), OffLineResponse::class.java)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    fun readOfflineJson(): String {
        val finalFile = File("${rootDir}${File.separator}offline.json")
        if (finalFile.exists() && finalFile.isFile) {
            val result = StringBuilder()
            // Lines are joined with no separator, which leaves JSON structure intact because
            // newlines between tokens are only whitespace.
            BufferedReader(InputStreamReader(FileInputStream(finalFile))).use { reader ->
                reader.lineSequence().forEach {
                    result.append(it)
                }
            }
            return result.toString()
        }
        return ""
    }

    fun getDownloadFile(url: String): File {
        val fileName = fileNameFromUrl(url)
        val file = File("$rootDir${File.separator}$fileName")
        if (file.parentFile?.exists() != true) {
            file.parentFile?.mkdirs()
        }
        return file
    }


    private suspend fun saveResponse(response: OffLineResponse) {
        withContext(Dispatchers.IO) {
            val json = toJson2(response)
            // A blank serialization skips the write and keeps the previous offline.json. Otherwise
            // outputStream truncates the file and replaces its whole content.
            if (json.isNullOrBlank()) {
                return@withContext
            }
            val finalFile = File("${rootDir}${File.separator}offline.json")
            if (finalFile.parentFile?.exists() != true) {
                finalFile.parentFile?.mkdirs()
            }
            finalFile.outputStream().use {
                it.write(json.toByteArray())
            }
        }
    }

    /**
     * 初始化，下载目录为应用外部缓存目录下的h5offline目录.
     */
    fun init(context: Context,net:OfflineNet,logEnabled:Boolean) {
        // All paths are built from rootDir, so init must run before any other call.
        H5OfflineManager.rootDir = context.externalCacheDir?.absolutePath + File.separator + "h5offline"
        H5OfflineManager.logEnabled = logEnabled
        H5OfflineManager.downloader = net
    }

    /**
     * Messages are written at debug level under the "H5Offline" tag, and only when logging was
     * enabled in init.
     */
    private fun log(message: String) {
        if (logEnabled) {
            Log.d("H5Offline", message)
        }
    }
}
