/*
 * Builds a web route for the current break-through level and passes it, with a bundle requesting
 * landscape full-screen display, to the caller's navigation callback.
 */
package com.ximalaya.qiqi.android.container.navigation

import android.os.Bundle
import com.ximalaya.qiqi.android.model.StoreManager

object BckLevelRouter {

    fun openBckLevel(
        version: String,
        navigateToWebBundle: (url: String, bundle: Bundle) -> Unit,
    ) {
        // When no level value is stored, levelCode is left empty in the URL; it does not fail.
        val level = StoreManager.breakThroughLevel().value?.level ?: ""
        val url = "/bck_level?levelCode=$level&version=$version"
        val bundle = Bundle().apply {
            putString("extra_route", url)
            putBoolean("extra_orientation_portrait", false)
            putBoolean("extra_full_screen", true)
        }
        navigateToWebBundle(url, bundle)
    }
}
