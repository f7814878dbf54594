// Loop stand-in for the project's own src/main/java/com/albera/xmdisney/module/bootstrap/CocosBusinessDataPrefetch.kt, which stays
// out of the build (course engine classes not written). Only the members MainApplication calls; no
// course data is prefetched here. Delete this file when the real one compiles.
package com.albera.xmdisney.module.bootstrap

import android.content.Context

object CocosBusinessDataPrefetch {
    fun clearAccountDataOnLogout(context: Context) {}
    fun onAppBackground() {}
    fun onAppForeground() {}
    /** No course session runs without the engine, so there is no protection to keep. */
    fun onCocosExited(context: Context, eventId: String?): Boolean = false
}
