package com.albera.xmdisney.module.camera

import android.Manifest
import android.content.pm.PackageManager
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.view.LifecycleCameraController
import androidx.camera.view.PreviewView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.albera.xmdisney.module.model.CameraData
import com.talreto.common.android.lib.util.UtilLog
import java.lang.ref.WeakReference

/**
 * The front camera preview laid over the course engine page. The engine activity registers itself
 * on create; a course script then opens the preview at a size and offset given as percentages of
 * the page, and closes it again. The activity is held weakly and dropped on destroy.
 */
object CameraHelper {
    private const val TAG = "CameraHelper"
    private const val CODE_REQUEST_PERMISSION_CAMERA = 11

    private var activityRef: WeakReference<AppCompatActivity>? = null
    private var previewView: PreviewView? = null
    private var controller: LifecycleCameraController? = null

    fun onCocosActivityCreate(activity: AppCompatActivity) {
        activityRef = WeakReference(activity)
    }

    fun onCocosActivityDestroy() {
        closeCamera()
        activityRef = null
    }

    /**
     * Opens the preview when the camera permission is held; otherwise asks for it, and the script
     * opens the camera again once it is granted.
     */
    fun checkPermissionAndStartCamera(cameraData: CameraData) {
        val activity = activityRef?.get() ?: return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera(activity, cameraData)
        } else {
            UtilLog.d(TAG, "camera permission missing, requesting")
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), CODE_REQUEST_PERMISSION_CAMERA)
        }
    }

    private fun startCamera(activity: AppCompatActivity, cameraData: CameraData) {
        closeCamera()
        val root = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val width = (root.width * cameraData.widthPercent / 100f).toInt()
        val height = (root.height * cameraData.heightPercent / 100f).toInt()
        val view = PreviewView(activity)
        val params = FrameLayout.LayoutParams(width, height).apply {
            leftMargin = (root.width * cameraData.xPercent / 100f).toInt()
            topMargin = (root.height * cameraData.yPercent / 100f).toInt()
        }
        root.addView(view, params)
        val cameraController = LifecycleCameraController(activity)
        cameraController.cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA
        cameraController.bindToLifecycle(activity)
        view.controller = cameraController
        previewView = view
        controller = cameraController
        UtilLog.d(TAG, "camera opened ${width}x$height")
    }

    fun closeCamera() {
        controller?.unbind()
        controller = null
        previewView?.let { (it.parent as? ViewGroup)?.removeView(it) }
        previewView = null
    }
}
