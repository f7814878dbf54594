/*
 * Checks, requests and reports Android runtime permissions, and opens the app's settings page.
 * Requests go through a RequestPermissionObserver bound to the activity's result registry and
 * lifecycle, and it is always created on the main thread. Results arrive as a map from permission
 * to granted flag, which isGrantAll folds into one answer.
 */
package com.talreto.common.android.lib.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * 权限跳转
 */
fun goPermissionSetting(activity: Activity) {
    val mIntent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        .setData(Uri.fromParts("package", activity.packageName, null))
    activity.startActivity(mIntent)
}

/**
 * 检测权限
 */
fun hasPermission(context: Context, vararg permissions: String): Boolean {
    // An empty list counts as not granted, so a call with no permissions gives false rather than
    // true.
    if (permissions.isEmpty()) {
        return false
    }
    for (item in permissions) {
        if (ContextCompat.checkSelfPermission(context, item) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
    }
    return true
}

/** [hasPermission] called on the context it checks. */
@JvmName("hasPermissionOn")
fun Context.hasPermission(vararg permissions: String): Boolean = hasPermission(this, *permissions)

/** [requestPermission] called on the activity that asks. */
@JvmName("requestPermissionOn")
fun FragmentActivity.requestPermission(vararg permissions: String, onResult: (Map<String, Boolean>) -> Unit) =
    requestPermission(this, arrayOf(*permissions), onResult)

/**
 * 请求权限结果，是否全部权限批准
 */
fun Map<String, Boolean>?.isGrantAll(): Boolean {
    // A null map and an empty map both give true; only a false entry gives false. For example,
    // {CAMERA=true, AUDIO=false} returns false.
    this?.let {
        this.forEach { (_, grant) ->
            if (grant.not()) {
                return false
            }
        }
    }
    return true
}

/**
 * 请求权限
 */
fun requestPermission(
    activity: FragmentActivity?,
    permissions: Array<String>,
    onResult: (Map<String, Boolean>) -> Unit,
) {
    // With no permissions, or with a null activity below, nothing is requested and onResult is
    // never called.
    if (permissions.isEmpty()) {
        return
    }
    activity?.also {
        fun doRequest() {
            val mRegistry = it.activityResultRegistry
            RequestPermissionObserver(mRegistry).apply {
                it.lifecycle.addObserver(this)
                this.doRequest(permissions = permissions, onResult = onResult)
            }
        }
        // The observer is registered and the request is started on the main thread. A call from
        // another thread is posted to the main looper, so the request then runs after this call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doRequest()
        } else {
            Handler(Looper.getMainLooper()).post { doRequest() }
        }
    }
}
/**
 * 是否已经永久拒绝了
 */
fun somePermissionPermanentlyDenied(activity: Activity, vararg permissions: String): Boolean {
    for(permissionItem in permissions){
        // True as soon as any permission has no rationale to show; with no permissions the loop is
        // skipped and the result is false.
        if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionItem)){
            return true
        }
    }
    return false
}

/** The receiver form of the check above, as its callers write it. */
@JvmName("somePermissionPermanentlyDeniedOn")
fun Activity.somePermissionPermanentlyDenied(vararg permissions: String): Boolean =
    somePermissionPermanentlyDenied(this, *permissions)
