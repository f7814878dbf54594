/*
 * Hands app-scheme and market links to the system as ACTION_VIEW intents, refusing a null
 * activity, a null url and http-prefixed links.
 */
package com.ximalaya.qiqi.android.tool

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri

object ExternalLinkLauncher {

    @SuppressLint("UnsafeImplicitIntentLaunch")
    fun openExternalLink(activity: Activity?, url: String?): Boolean {
        if (activity == null) {
            return false
        }
        val link = url ?: return false
        // Any link starting with http, https included, returns false before the scheme check runs.
        if (isHttpUrl(link)) {
            return false
        }
        if (!link.startsWith("iting://") &&
            !link.startsWith("itingkid://") &&
            !link.startsWith("qimiaoxike://") &&
            !link.startsWith("market://details")
        ) {
            return false
        }

        // A failure in building or starting the intent is swallowed, so true only means the link
        // passed both checks.
        runCatching {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        }
        return true
    }

    fun isHttpUrl(url: String): Boolean {
        return url.startsWith("http") || url.startsWith("https")
    }
}
