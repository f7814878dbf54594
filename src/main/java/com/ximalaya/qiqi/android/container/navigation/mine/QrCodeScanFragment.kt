/*
 * Shows a camera QR scanner and hands a scanned or picked-image result back to the hosting
 * activity. onViewCreated wraps the layout's DecoratedBarcodeView in a CaptureManager and, once
 * the preview starts, asks for a frame whose callback starts decoding. onResume checks the camera
 * permission and resumes the manager, while onPause and onDestroyView pause and destroy it. The
 * header's right icon leads through a storage permission check to a system image picker. Each
 * outcome of decoding a picked image, failure included, ends in finishWithResult, which finishes
 * the activity.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import com.journeyapps.barcodescanner.camera.PreviewCallback
import com.talreto.common.android.lib.util.PermissionTipInfo
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.isGrantAll
import com.talreto.common.android.lib.util.showPermissionGuideDialog
import com.talreto.common.android.lib.util.showPermissionTipDialog
import com.talreto.common.android.lib.util.requestPermission
import com.talreto.common.android.lib.util.somePermissionPermanentlyDenied
import com.talreto.common.android.lib.widget.CommonDialog
import com.journeyapps.barcodescanner.CameraPreview
import com.journeyapps.barcodescanner.CaptureManager
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import com.journeyapps.barcodescanner.SourceData
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.base.BaseDialogView
import com.ximalaya.qiqi.android.base.BaseFragment
import com.ximalaya.qiqi.android.base.CommonJsInterface
import com.ximalaya.qiqi.android.tool.QrCodeUtil
import app.ui.binding.ScannerBinding
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QrCodeScanFragment : BaseFragment(), BaseDialogView {

    companion object {
        /**
         * The same array is used to check, request and detect permanent denial of the camera
         * permission.
         */
        val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)

        fun createFragment(): QrCodeScanFragment {
            return QrCodeScanFragment()
        }
    }

    private var _binding: ScannerBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView, which clears _binding; reading it outside
     * that window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    /**
     * Stays null when no activity is attached in onViewCreated, so every lifecycle call on it is a
     * null-safe no-op in that case.
     */
    private var barcodeScanner: CaptureManager? = null
    private var permissionDialog: CommonDialog? = null
    /**
     * Set on the first missing-permission check, so the tip dialog is offered at most once per
     * fragment instance; later resumes without the permission return early and the scanner is not
     * resumed.
     */
    private var cameraPermissionAsked = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent false; the returned root is what the fragment shows.
        _binding = ScannerBinding.inflate(inflater, container, false)

        // 配置 Header
        setupHeadBarWhite(
            binding.root,
            getString(R.string.app_scan_qrcode),
            rightIcon = getString(R.string.app_localsearch),
            onClickRightIcon = { _, _ -> requestStoragePermission() }
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val barcodeView: DecoratedBarcodeView = binding.zxingBarcodeScanner
        // CaptureManager needs the hosting activity and drives the camera lifecycle and decoding
        // for barcodeView.
        activity?.let { barcodeScanner = CaptureManager(it, barcodeView) }

        // Once the state listener's previewStarted() fires, a frame callback is registered whose success and
        // error paths both call postResumeDecoding.
        barcodeView.barcodeView.addStateListener(object : CameraPreview.StateListener {
            override fun previewStarted() {
                // Decoding is only started from this frame callback, so it waits until the preview
                // is actually running.
                barcodeView.barcodeView.cameraInstance.requestPreview(
                    object : PreviewCallback {
                        override fun onPreview(sourceData: SourceData) {
                            postResumeDecoding()
                        }

                        override fun onPreviewError(e: Exception) {
                            // The error path starts decoding too, so a failed frame request does
                            // not leave the scanner idle.
                            postResumeDecoding()
                        }
                    }
                )
            }

            // The remaining state callbacks are empty; camera errors, preview stops and closes are
            // not acted on here.
            override fun cameraError(error: Exception) {
            }

            override fun previewStopped() {
            }

            override fun cameraClosed() {
            }

            override fun previewSized() {
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from system settings with the permission now
        // granted takes the else branch and resumes the scanner.
        startRequestPermission()
    }

    override fun onPause() {
        super.onPause()
        // Paired with the resume calls in startRequestPermission, so scanning stops while the
        // fragment is not in the foreground.
        barcodeScanner?.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Destroyed before the binding is cleared, while the barcode view it wraps still exists.
        barcodeScanner?.onDestroy()
        _binding = null
    }

    private fun startRequestPermission() {
        if (!hasPermission(requireContext(), *CAMERA_PERMISSIONS)) {
            if (cameraPermissionAsked) return
            cameraPermissionAsked = true
            activity?.run {
                showPermissionTipDialog(
                    this,
                    supportFragmentManager,
                    "PermissionCameraDailog",
                    PermissionTipInfo(
                        getString(R.string.common_permission_camera_tip),
                        getString(R.string.scan_permission_camera_tip),
                        R.drawable.ic_permission_tip
                    ),
                    doRequestPermission = { requestPermission(this, CAMERA_PERMISSIONS) { grants ->
                        if (grants.isGrantAll()) {
                            // Resumes only when every camera permission was granted; a plain
                            // denial shows nothing, and a permanent denial shows the settings
                            // guide dialog instead.
                            barcodeScanner?.onResume()
                        } else if (somePermissionPermanentlyDenied(this@run, *CAMERA_PERMISSIONS)) {
                            showPermissionGuideDialog(
                                this@run,
                                getString(R.string.permission_guide_camera_title),
                                getString(R.string.permission_guide_camera_tip)
                            )
                        }
                    } }
                )
            }
        } else {
            // When the permission is already held, onResume() is called without any dialog.
            barcodeScanner?.onResume()
        }
    }

    private fun decodeImage(uri: Uri) {
        // Runs on the IO dispatcher because opening and decoding the stream block, and each result
        // is switched back to Main since finishWithResult touches the activity. Being in
        // lifecycleScope, the work is cancelled if the fragment is destroyed first.
        this@QrCodeScanFragment.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // 1. 把 Uri 图片解码成 Bitmap
                val bitmap = decodeBitmap(requireContext(), uri)

                if (bitmap == null) {
                    UtilLog.d("QrCodeScanFragment","qrcode image error bitmap == null")
                    withContext(Dispatchers.Main) {
                        finishWithResult(null)
                    }
                    // Leaves only the coroutine; the null result has already been delivered.
                    return@launch
                }

                // 2. 转换为 ZXing 可识别的数据
                val binaryBitmap = QrCodeUtil.toBinaryBitmap(bitmap)

                // 3. 调 ZXing 解码
                val result = QrCodeUtil.decodeQrCode(binaryBitmap)
                withContext(Dispatchers.Main) {
                    finishWithResult(result)
                }
            } catch (e: Exception) {
                // Any failure while reading or decoding the image, including the IOException
                // declared by decodeBitmap, ends with a null result instead of propagating.
                e.printStackTrace()
                UtilLog.d("QrCodeScanFragment","qrcode image error= ${e.message}")
                withContext(Dispatchers.Main) {
                    finishWithResult(null)
                }
            }
        }
    }

    @Throws(IOException::class)
    private fun decodeBitmap(context: Context, uri: Uri): Bitmap? {

        // Returns null when the resolver or stream is unavailable, which decodeImage treats as an
        // unreadable image.
        val resolver = context.contentResolver ?: return null
        var inputStream: InputStream? = resolver.openInputStream(uri) ?: return null

        val options = BitmapFactory.Options().apply {
            // The first pass reads only outWidth and outHeight without allocating pixels; the
            // stream is consumed by it, so it is closed and reopened for the real decode.
            inJustDecodeBounds = true
        }
        BitmapFactory.decodeStream(inputStream, null, options)
        inputStream?.close()

        // 计算 inSampleSize
        val byteCount = options.outHeight * options.outWidth * 4
        if (byteCount > 4800000) {
            options.inSampleSize = Math.sqrt((byteCount / 4 / 1000 / 1000).toDouble()).toInt()
        }

        // Switches to a full decode with whatever inSampleSize was set above.
        options.inJustDecodeBounds = false


        inputStream = context.contentResolver?.openInputStream(uri);
        if (inputStream == null) return null;


        // Can still return null when the content is not a decodable image.
        val decodeBitmapRet = BitmapFactory.decodeStream(inputStream, null, options)
        inputStream.close()
        return decodeBitmapRet;


    }

    /**
     * runOnUiThread makes decode() run on the main thread, whichever thread delivers the frame
     * callback. Without an activity nothing is posted.
     */
    private fun postResumeDecoding() {
        activity?.let { act ->
            act.runOnUiThread {
                barcodeScanner?.decode()
            }
        }
    }

    private fun finishWithResult(result: String?) {
        val intent = Intent() // 创建返回的Intent
        // The extra is stored under SCAN_RESULT even when null, and RESULT_OK is set in both
        // cases, so a caller sees failure only as a null value.
        intent.putExtra("SCAN_RESULT", result)
        activity?.setResult(Activity.RESULT_OK, intent) // 设置结果为成功，并附加数据
        activity?.finish()
    }

    private fun requestStoragePermission() {
        activity?.let { act ->
            if (hasPermission(act, *CommonJsInterface.permissions)) {
                openImagePicker()
            } else {
                showPermissionTipDialog(
                    act,
                    act.supportFragmentManager,
                    "PermissionStorageDialog",
                    PermissionTipInfo(
                        UtilResource.getString(R.string.common_permission_storage_tip),
                        UtilResource.getString(R.string.common_permission_storage_desc),
                        R.drawable.ic_permission_tip
                    ),
                    doRequestPermission = { requestPermission(act, CommonJsInterface.permissions) { grantResult ->
                        if (grantResult.isGrantAll()) {
                            // Only a full grant opens the picker; a permanent denial shows the
                            // storage guide dialog, and a plain denial does nothing.
                            openImagePicker()
                        } else if (somePermissionPermanentlyDenied(act, *CommonJsInterface.permissions)) {
                            showPermissionGuideDialog(
                                act,
                                act.getString(R.string.permission_guide_storage_title),
                                act.getString(R.string.permission_guide_storage_tip, UtilResource.getString(R.string.app_name))
                            )
                        }
                    } }
                )
            }
        }
    }

    private fun openImagePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
        val possibleImageMimeTypes = arrayOf("image/jpeg", "image/png") // 可以添加更多格式
        intent.putExtra(Intent.EXTRA_MIME_TYPES, possibleImageMimeTypes)
        // Request code 100 is the value onActivityResult checks before decoding the returned Uri.
        startActivityForResult(Intent.createChooser(intent, "select picture"), 100)
    }

    // 实现 BaseDialogView 接口
    override var dialog: CommonDialog?
        get() = permissionDialog
        set(dialog) {
            // Backs BaseDialogView's dialog property with the permissionDialog field.
            this.permissionDialog = dialog
        }

    override fun getContentLayoutRes(): Int = R.layout.bind_scanner

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns here without finishing, leaving the scanner screen open.
        if (resultCode != Activity.RESULT_OK) return
        Log.d("QrCodeScanFragment", "onActivityResult: $data")
        val uri = data?.data
        if (uri != null) {
            // Only the picker's request code leads to decoding; other results carrying a Uri are
            // ignored.
            if (requestCode == 100) {
                try {
                    decodeImage(uri)
                } catch (e: Exception) {
                    e.printStackTrace()
                    UtilLog.d("QrCodeScanFragment","qrcode image error= ${e.message}")
                    finishWithResult(null)
                }
            }
        }

    }
}
