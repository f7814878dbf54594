// Loop stand-in for the project's own src/main/java/com/albera/xmdisney/module/CocosCoursePreDownload.kt, which stays out of the
// build (course engine classes not written). Only the members MainApplication calls; nothing is
// downloaded. Delete this file when the real one compiles.
package com.albera.xmdisney.module

object CocosCoursePreDownload {
    fun clearResourceProtection() {}
    fun onCocosActivityExited(lessonId: Long) {}
    fun onCocosLoadingFinished(lessonId: Long) {}
    fun releasePendingCocosDownloads(reason: String) {}
}
