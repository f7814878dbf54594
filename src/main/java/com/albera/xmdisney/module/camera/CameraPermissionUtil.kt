/*
 * Requests runtime permissions from an Activity through a tagged fragment with no UI that receives
 * the system result. requestPermissions calls back at once when hasPermission reports the perms
 * held. Otherwise it reuses or adds the fragment and stores the callback in the companion. It then
 * polls off the main thread until the fragment is attached and makes the request on the UI thread.
 * The fragment forwards the result to permissionsGranted, which notifies the stored callback and
 * then removes the fragment. Callback and activity are single static fields, so one request is
 * tracked at a time.
 */
package com.albera.xmdisney.module.camera

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import android.util.Log
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import com.talreto.common.android.lib.util.hasPermission

/**
 * 摄像头权限申请的工具类
 */
class CameraPermissionUtil {
    companion object {
        const val TAG: String = "CamPermissionFragment"
        const val CODE_REQUEST_PERMISSION_CAMERA = 11
        /**
         * Held weakly so the static companion does not keep the activity alive; it is reassigned
         * on every request and read when the fragment is removed.
         */
        private lateinit var currentActivity: WeakReference<Activity>

        /**
         * Set only when a new fragment is created, and cleared in removePermissionFragment.
         */
        var permissionCallback: CameraPermissionCallback? = null

        @JvmStatic
        fun requestPermissions(
            activity: Activity,
            callback: CameraPermissionCallback,
            vararg perms: String
        ) {
            currentActivity = WeakReference(activity)

            when {
                hasPermission(activity, *perms) -> {
                    callback.onPermissionsGranted()
                }
                else -> {
                    // fragment -> activity
                    // 获取activity的fragment manager，通过自定义的Tag查找
                    var camPermissionFragment: CameraPermissionFragment? = activity.fragmentManager
                            .findFragmentByTag(TAG) as CameraPermissionFragment?

                    if (camPermissionFragment == null) {
                        // commitAllowingStateLoss lets the add go through even after the activity
                        // has saved its state.
                        camPermissionFragment = CameraPermissionFragment()

                        activity.fragmentManager.beginTransaction()
                                .add(camPermissionFragment, TAG)
                                .commitAllowingStateLoss()

                        permissionCallback = callback
                    }

                    // Wait off the main thread until the fragment is attached, then request on the UI thread
                    GlobalScope.launch(Dispatchers.IO) {
                        // Checks at most 5 times, 150 ms apart, so it waits about 750 ms for the
                        // asynchronous add to attach, then requests either way.
                        var count = 0
                        while (!camPermissionFragment.isAdded && count < 5) {
                            Log.e(TAG, "camPermissionFragment is not Added, retry $count times")
                            Thread.sleep(150)
                            count++
                        }

                        // Fragment.requestPermissions throws IllegalStateException when the
                        // fragment is not attached; that case is only logged here.
                        activity.runOnUiThread {
                            try {
                                camPermissionFragment.requestPermissions(perms, CODE_REQUEST_PERMISSION_CAMERA)
                            } catch (ex : IllegalStateException) {
                                Log.e(TAG, "camPermissionFragment.isAdded state is ->  ${camPermissionFragment.isAdded}")
                                ex.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

        @JvmStatic
        private fun removePermissionFragment() {
            // Cleared before the lookup, so it is null afterwards even when no fragment is found.
            permissionCallback = null

            val camPermissionFragment: CameraPermissionFragment? = currentActivity
                    .get()?.fragmentManager
                    ?.findFragmentByTag(TAG) as CameraPermissionFragment?

            if (camPermissionFragment != null) {
                currentActivity.get()?.fragmentManager?.beginTransaction()?.remove(camPermissionFragment)
                        ?.commitAllowingStateLoss()
                // The reference is cleared only when a fragment was found and removed.
                currentActivity.clear()
            }
        }

        /**
         * Called from the fragment's result. It reports to the stored callback, if any, and always
         * removes the fragment afterwards.
         */
        fun permissionsGranted(isGranted: Boolean) {
            if (isGranted) {
                permissionCallback?.onPermissionsGranted()
            } else {
                permissionCallback?.onPermissionsDenied()
            }

            removePermissionFragment()
        }

    }

    class CameraPermissionFragment : Fragment() {
        override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) {
            // An empty result means the request was cancelled, so no callback fires and the
            // fragment stays attached.
            if (grantResults.isEmpty()) {
                // interact with system dialog
                return
            }

            when (requestCode) {
                CODE_REQUEST_PERMISSION_CAMERA -> {
                    // Only the first grant result decides the outcome; for example, [GRANTED,
                    // DENIED] is reported as granted.
                    permissionsGranted(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                }
            }
        }
    }
}
