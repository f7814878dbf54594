package com.galtefen.android.h5offline

import android.app.Application
import com.galtefen.android.h5offline.bean.ConfigOk
import com.galtefen.android.h5offline.bean.DownloadOk
import com.galtefen.android.h5offline.bean.OffLineFile
import com.galtefen.android.h5offline.bean.OffLinePackage
import com.galtefen.android.h5offline.bean.OffLineResponse
import com.galtefen.android.h5offline.bean.Result
import com.galtefen.android.h5offline.util.md5
import offline.H5OfflineService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** The offline config is fetched, its package downloaded, checked, unpacked and served for its page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class H5OfflineManagerTest {

    @Test
    fun packageIsUnpackedAndServedAndABadHashIsDropped() {
        val app = RuntimeEnvironment.getApplication()
        val zip = File(app.cacheDir, "course-src.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("index.html"))
            it.write("<html>offline</html>".toByteArray())
        }
        val page = listOf(OffLineFile("https://h5.test/course/index.html", "index.html", "text/html"))
        val good = OffLinePackage("course", "1", md5(zip)!!.substring(0, 8), "http://127.0.0.1/course.zip", "0", page)
        val bad = OffLinePackage("other", "1", "00000000", "http://127.0.0.1/other.zip", "0",
            listOf(OffLineFile("https://h5.test/other/index.html", "index.html", "text/html")))
        // The app's network side (the startup's NetImpl) answers the config and delivers the zip.
        val fetched = java.util.concurrent.atomic.AtomicInteger()
        val net = object : H5OfflineService {
            override fun requestConfig(result: (Result) -> Unit) = result(ConfigOk(OffLineResponse(listOf(good, bad))))
            override fun preloadH5(url: String, targetFile: File, result: (Result) -> Unit) {
                zip.copyTo(targetFile, true)
                result(DownloadOk(targetFile))
                fetched.incrementAndGet()
            }
        }
        H5OfflineManager.init(app, net, false)
        H5OfflineManager.enabled = true
        H5OfflineManager.refreshConfig()

        val root = H5OfflineManager.getCacheRootDir()!!
        val end = System.currentTimeMillis() + 5000
        while ((fetched.get() < 2 || File(root, "course.zip").exists() || File(root, "other.zip").exists())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
        val index = H5OfflineManager.buildCacheIndex()
        val hit = H5OfflineManager.findCacheFile(index, "https://h5.test/course/index.html?from=app#top")!!
        assertEquals("<html>offline</html>", File(hit.fileAbsolutePath).readText())
        assertEquals("text/html", hit.mimeType)
        // A package whose zip doesn't match its hash is not unpacked; its page goes to the network.
        assertNull(H5OfflineManager.findCacheFile(index, "https://h5.test/other/index.html"))
        assertFalse(File(root, "other.zip").exists())
    }
}
