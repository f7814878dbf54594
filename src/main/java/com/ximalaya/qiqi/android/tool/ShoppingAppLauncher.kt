package com.ximalaya.qiqi.android.tool

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * Opens a shop link (a banner's jump url) in the app that handles it, a shopping app or the
 * browser, and tells the caller which one it was or why nothing opened.
 */
object ShoppingAppLauncher {

    sealed class Result {
        /** [label] names the app that took the link. */
        data class Success(val label: String) : Result()

        data class Failure(val message: String) : Result()
    }

    fun open(activity: Activity, url: String?, callback: (Result) -> Unit) {
        if (url.isNullOrBlank()) {
            callback(Result.Failure("empty url"))
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        val pm = activity.packageManager
        val target = intent.resolveActivity(pm)
        if (target == null) {
            callback(Result.Failure("no app for $url"))
            return
        }
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            callback(Result.Failure(e.message ?: e.toString()))
            return
        }
        val label = try {
            pm.getApplicationLabel(pm.getApplicationInfo(target.packageName, 0)).toString()
        } catch (e: Exception) {
            target.packageName
        }
        callback(Result.Success(label))
    }
}
