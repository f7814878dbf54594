/*
 * Runs a camera screen that first makes sure the camera permission is granted, then binds a
 * CameraX controller to the preview and lets the user take a photo or pick one from the album.
 * Either source goes to startCrop, which hides cameraLayout, shows cropLayout and loads the image
 * into a square crop view. Confirming runs handleCrop, which saves the crop as a JPEG and shows it
 * in pictureIv. Cancelling switches back without cropping. init wires every button and creates the
 * controller, and it runs only once permission is granted, so controller stays null until then.
 * The tracking data from the launching intent is kept in CameraViewModel and passed to each
 * tracking call.
 */
package com.albera.xmdisney.module.camera

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.view.CameraController
import androidx.camera.view.LifecycleCameraController
import com.talreto.common.android.lib.util.PermissionTipInfo
import com.talreto.common.android.lib.util.UtilDate
import com.talreto.common.android.lib.util.UtilImageCoil
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.isFastClick
import com.talreto.common.android.lib.util.isGrantAll
import com.talreto.common.android.lib.util.requestPermission
import com.talreto.common.android.lib.util.showPermissionGuideDialog
import com.talreto.common.android.lib.util.showPermissionTipDialog
import com.talreto.common.android.lib.util.somePermissionPermanentlyDenied
import com.albera.xmdisney.module.model.TrackCameraData
import com.albera.xmdisney.module.track.trackCameraClick
import com.albera.xmdisney.module.track.trackCameraShow
import com.albera.xmdisney.module.track.trackCropClick
import com.albera.xmdisney.module.track.trackCropViewShow
import com.albera.xmdisney.module.util.UtilFitPadView
import com.ximalaya.ting.kid.cocos.DimenResources
import com.ximalaya.ting.kid.cocos.DrawableResources
import com.ximalaya.ting.kid.cocos.ORT
import com.ximalaya.ting.kid.cocos.StringResources
import com.yalantis.ucrop.callback.BitmapCropCallback
import app.binding.ActivityCameraViewBinding
import app.cache.CacheDirManager
import java.io.File
import java.util.concurrent.Executors

class CameraViewActivity: AppCompatActivity(){

    companion object{

        private const val TAG = "CameraViewActivity"

        val PERMS = arrayOf(Manifest.permission.CAMERA)

        const val TRACK_CAMERA_KEY = "track_camera_key"

        const val DEFAULT_COMPRESS_QUALITY = 90

        /**
         * Does nothing when activity is null. The tracking data travels as an intent extra and is
         * read back in onCreate.
         */
        fun explicitStart(activity: Activity?, trackCameraData: TrackCameraData){
            activity?.let {
                val intent = Intent(it, CameraViewActivity::class.java)
                intent.putExtra(TRACK_CAMERA_KEY, trackCameraData)
                it.startActivity(intent)
            }
        }

    }

    private val viewModel by viewModels<CameraViewModel>()

    private var _binding: ActivityCameraViewBinding? = null

    private var controller: LifecycleCameraController? = null

    /**
     * Throws once onDestroy has cleared _binding, so late callbacks check _binding directly
     * instead.
     */
    private val binding get() = _binding!!

    /**
     * Created only on first use. Capture callbacks run on this single background thread, so any
     * view work from them must be posted to the UI thread. It is shut down in onDestroy.
     */
    private val cameraExecutor by lazy {
        Executors.newSingleThreadExecutor()
    }

    private fun fitPad(){

        UtilFitPadView.setViewWidth(binding.backIv, DimenResources.size_32)
        UtilFitPadView.setViewWidth(binding.albumTv, DimenResources.size_44)
        UtilFitPadView.setViewWidth(binding.takePictureTv, DimenResources.width_70)
        UtilFitPadView.setViewWidth(binding.changeTv, DimenResources.size_44)

    }

    private fun handleCrop(){

        // onCropFailure posts its toast through runOnUiThread. onBitmapCropped switches back to
        // the camera layout and shows the cropped result.
        val cropCallback = object : BitmapCropCallback{
            override fun onBitmapCropped(
                resultUri: Uri,
                imageWidth: Int,
                imageHeight: Int,
                offsetX: Int,
                offsetY: Int
            ) {
                binding.cropLayout.visibility = View.GONE
                binding.cameraLayout.visibility = View.VISIBLE
                UtilImageCoil.load(binding.pictureIv, resultUri.toString())
            }

            override fun onCropFailure(t: Throwable) {
                runOnUiThread {
                    UtilToast.showSafe(UtilResource.getString(StringResources.crop_pic_fail_tips), ORT.getAppContext())
                }
            }
        }

        // Crops the image and destination that startCrop set on cropImageView, writing a JPEG at
        // quality 90.
        binding.cropView.cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, DEFAULT_COMPRESS_QUALITY, cropCallback)

    }

    private fun handlePermission(){
        // If the permission is already held, the camera starts at once. Otherwise a tip dialog is
        // shown, and its action triggers the system request.
        if (hasPermission(*PERMS)) {
            init()
        } else {
            showPermissionTipDialog(
                this,
                supportFragmentManager,
                "PermissionCameraDialog",
                PermissionTipInfo(
                    getString(StringResources.permission_camera_tip_title),
                    getString(StringResources.permission_camera_tip_subtitle),
                    DrawableResources.dialog_permission_ic_camera
                ),
                { requestCameraPermission() }
            )
        }
    }

    private fun handlePermissionDenied(){
        showPermissionGuideDialog(
            this,
            getString(StringResources.open_calendar_fail),
            getString(StringResources.open_permission, getString(StringResources.permission_camera))
        )
    }

    private fun requestCameraPermission(){
        // A denial that is not permanent matches neither branch, so the screen stays without a
        // camera preview.
        requestPermission(*PERMS) {
            when {
                it.isGrantAll() -> init()
                somePermissionPermanentlyDenied(*PERMS) -> handlePermissionDenied()
            }
        }
    }

    private fun startCrop(uri: Uri){
        binding.cameraLayout.visibility = View.GONE
        binding.cropLayout.visibility = View.VISIBLE
        // The file name is the current time to the second, so two crops started within the same
        // second share one destination file.
        val mDestinationUri = Uri.fromFile(File(cacheDir, UtilDate.getCurrentTime("yyyyMMddHHmmss") + ".jpg"))
        binding.cropView.cropImageView.apply {
            // 1f forces a square crop.
            setTargetAspectRatio(1f)
            setImageUri(uri, mDestinationUri)
        }
        trackCropViewShow(viewModel.cameraTrackData)
    }

    @SuppressLint("RestrictedApi")
    private fun switchCamera(){
        // Any state other than back-facing, including a null controller, selects the back lens.
        // The controller's cameraSelector is replaced with a new selector, not modified.
        val cameraSelector = if (controller?.cameraSelector?.lensFacing == CameraSelector.LENS_FACING_BACK){
            CameraSelector.LENS_FACING_FRONT
        }else{
            CameraSelector.LENS_FACING_BACK
        }

        controller?.cameraSelector = CameraSelector.Builder().requireLensFacing(cameraSelector).build()

    }

    @SuppressLint("RestrictedApi")
    private fun takePicture(){
        val imageFile = File(CacheDirManager.getRecordDir(this, ".jpg"))

        val metadata = ImageCapture.Metadata()
        // Mirror pictures taken with the front camera
        metadata.isReversedHorizontal = controller?.cameraSelector?.lensFacing == CameraSelector.LENS_FACING_FRONT
        val outputOptions = ImageCapture.OutputFileOptions.Builder(imageFile)
            .setMetadata(metadata)
            .build()

        // Image capture is enabled on the controller before each capture so that takePicture has a
        // use case to run on.
        controller?.setEnabledUseCases(CameraController.IMAGE_CAPTURE or CameraController.IMAGE_ANALYSIS)
        controller?.takePicture(outputOptions, cameraExecutor, object : ImageCapture.OnImageSavedCallback{
            override fun onError(exc: ImageCaptureException) {
                UtilLog.d(TAG, "Photo capture failed: ${exc.message}")
            }

            override fun onImageSaved(output: ImageCapture.OutputFileResults) {
                // savedUri can be null, so the code falls back to a URI for the file it asked
                // CameraX to write.
                val savedUri = output.savedUri?: Uri.fromFile(imageFile)
                UtilLog.d(TAG, "Photo capture succeeded: $savedUri")
                runOnUiThread {
                    // The activity may be destroyed before the save finishes. Returning here
                    // avoids binding's non-null assertion.
                    if (_binding == null) return@runOnUiThread
                    UtilImageCoil.load(binding.pictureIv, savedUri.toString())
                    startCrop(savedUri)
                }
            }
        })

    }

    private fun toAlbum(){
        // Each tap creates a new observer and adds it to the lifecycle. The picked URI goes
        // straight to cropping.
        val observer = SelectPicObserver(activityResultRegistry){
            startCrop(it)
        }
        lifecycle.addObserver(observer)
        observer.selectPic()
    }

    fun init(){
        // Binding the controller to this activity's lifecycle makes the camera open and close with
        // the screen.
        controller = LifecycleCameraController(this)
        controller?.bindToLifecycle(this)
        binding.cameraPreview.controller = controller

        binding.takePictureTv.setOnClickListener {
            // isFastClick drops rapid repeat taps, so a burst of taps cannot start several
            // captures or crops.
            if (isFastClick()){
                return@setOnClickListener
            }
            takePicture()
            trackCameraClick(viewModel.cameraTrackData, "拍摄按钮")
        }

        binding.albumTv.setOnClickListener {
            if (isFastClick()){
                return@setOnClickListener
            }
            toAlbum()
            trackCameraClick(viewModel.cameraTrackData, "相册上传")
        }

        binding.changeTv.setOnClickListener {
            if (isFastClick()){
                return@setOnClickListener
            }
            switchCamera()
        }

        binding.cancelLayout.setOnClickListener {
            if (isFastClick()){
                return@setOnClickListener
            }
            // The crop is discarded without saving. pictureIv keeps whatever image it last loaded.
            binding.cropLayout.visibility = View.GONE
            binding.cameraLayout.visibility = View.VISIBLE
            trackCropClick(viewModel.cameraTrackData, "重拍")
        }

        binding.confirmLayout.setOnClickListener {
            if (isFastClick()){
                return@setOnClickListener
            }
            handleCrop()
            trackCropClick(viewModel.cameraTrackData, "确定")
        }

        binding.backIv.setOnClickListener {
            if (isFastClick()){
                return@setOnClickListener
            }
            trackCameraClick(viewModel.cameraTrackData, "返回")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView, because requestWindowFeature must run
        // before the content is added.
        setFullScreen(this)
        super.onCreate(savedInstanceState)
        _binding = ActivityCameraViewBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // This is null when the extra is missing, and the null value is passed on to every
        // tracking call.
        viewModel.cameraTrackData = intent.getParcelableExtra(TRACK_CAMERA_KEY)
        handlePermission()
        // This is evaluated after handlePermission, so it reports the permission state at launch,
        // before any dialog is answered.
        trackCameraShow(viewModel.cameraTrackData, if (hasPermission(*PERMS)) "开启" else "关闭")
        fitPad()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing _binding here is what the pending capture callback checks for.
        _binding = null
        controller?.unbind()
        cameraExecutor.shutdown()
    }

    fun setFullScreen(activity: Activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE)
        activity.window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

}
