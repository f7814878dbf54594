// Loop stand-in for the project's own src/main/java/com/albera/xmdisney/module/CocosDownloadManager.kt, which stays out of the
// build (course engine classes not written). Only the members MainApplication calls; it holds no
// download queue. Delete this file when the real one compiles.
package com.albera.xmdisney.module

object CocosDownloadManager {
    fun checkStartDownload() {}
    fun pauseBackgroundDownloads() {}
    fun resumeBackgroundDownloads() {}
}
