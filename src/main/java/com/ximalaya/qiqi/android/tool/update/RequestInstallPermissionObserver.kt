/*
 * Opens the system screen where the user lets this app install unknown apps, then hands that
 * screen's result to a callback supplied by the caller. The launcher is registered on the given
 * ActivityResultRegistry in onCreate and unregistered in onDestroy. The observer must therefore be
 * added to a lifecycle before requestPermission can do anything; called earlier, the null launcher
 * makes it a no-op. Only the most recently supplied callback is kept, so a second request replaces
 * the first one's receiver.
 */
package com.ximalaya.qiqi.android.tool.update

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R

/**
 * 适用于安卓8.0及以上版本
 *
 * @param registry 注册器
 * */
@RequiresApi(Build.VERSION_CODES.O)
class RequestInstallPermissionObserver(private val registry: ActivityResultRegistry) :
    DefaultLifecycleObserver {

    private var launcher: ActivityResultLauncher<Intent>? = null
    private var resultCallback: (ActivityResult) -> Unit = {}
    private fun createSettingsIntent(): Intent {
        return Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:com.ximalaya.qiqi.android")
        ).apply {
            this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
    }

    fun requestPermission(onResult: (ActivityResult) -> Unit) {
        try {
            resultCallback = onResult
            // Launch failures, for example no activity for the settings action, are caught and
            // shown as an auto-update failure toast.
            launcher?.launch(createSettingsIntent())
        } catch (e: Exception) {
            e.printStackTrace()
            UtilToast.showSafe(
                UtilResource.getString(R.string.error_auto_update_failed),
                MainApplication.getAppContext()
            )
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        launcher = registry.register(
            REQUEST_INSTALL_PERMISSION_KEY,
            ActivityResultContracts.StartActivityForResult(),
            ::handleResult
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        launcher?.unregister()
        // The observer detaches itself, so it must be added again, and so re-registered, to serve
        // a new lifecycle.
        owner.lifecycle.removeObserver(this)
    }

    private fun handleResult(result: ActivityResult) {
        resultCallback(result)
    }

    companion object {
        private const val REQUEST_INSTALL_PERMISSION_KEY =
            "request_install_permission"
    }
}
