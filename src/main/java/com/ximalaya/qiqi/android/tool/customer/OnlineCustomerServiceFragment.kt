/*
 * Shows a web page from the "url" argument in a WebView and answers the page's file-upload and
 * microphone requests. UploadChromeClient reports those requests through UploadCallback. The
 * fragment then shows a chooser, checks permissions, and starts the camera, video or picker
 * through launchers registered at construction. Every outcome, including cancel and refusal, goes
 * back through onFileSelected, onFilesSelected or onAudioPermissionResult. cameraUri is shared
 * between starting a capture and its result callback. onViewCreated sets up the WebView before
 * loading the URL, and back presses step through WebView history before finishing the activity.
 */
package com.ximalaya.qiqi.android.tool.customer

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import com.talreto.common.android.lib.util.UtilScreen
import com.talreto.common.android.lib.util.setMarginTop
import com.ximalaya.qiqi.android.tool.ImageCornerHelper
import app.ui.binding.WebPageBinding
import download.FileUploader

class OnlineCustomerServiceFragment : Fragment(), UploadChromeClient.UploadCallback {
    /**
     * Set only between onCreateView and onDestroyView, and every use goes through a safe call, so
     * late callbacks after the view is gone do nothing.
     */
    private var binding: WebPageBinding? = null
    /**
     * Null until setupWebView runs, so any launcher result that arrives earlier is dropped.
     */
    private var webChromeClient: UploadChromeClient? = null
    private var cameraUri: Uri? = null

    /**
     * Launchers are property initializers so they register while the fragment is being created, as
     * the Activity Result API requires registration before the fragment is started. A failed or
     * cancelled capture reports null, so the page's pending request still completes.
     */
    private val takePictureLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.TakePicture()
    ) { success ->
        webChromeClient?.onFileSelected(if (success == true) cameraUri else null)
    }

    /**
     * GetContent returns null when the user backs out, and that null is passed straight on as a
     * cancelled selection.
     */
    private val getContentLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.GetContent()
    ) { uri ->
        webChromeClient?.onFileSelected(uri)
    }

    /**
     * 处理文件选择结果
     */
    private val startActivityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleFileChooserResult(result)
    }

    /**
     * Works like takePictureLauncher, but for video, and it reads the URI that openVideoCapture
     * stored in cameraUri.
     */
    private val captureVideoLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.CaptureVideo()
    ) { success ->
        webChromeClient?.onFileSelected(if (success == true) cameraUri else null)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        binding = WebPageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * Does nothing when the argument is absent or null. It runs after setupWebView so the clients
     * and settings are in place before the first load.
     */
    fun loadUrl() {
        if (arguments?.containsKey("url") == true) {
            val url = arguments?.getString("url")
            url?.let {
                binding?.webView?.loadUrl(it)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupWebView()
        loadUrl()
        // The callback is tied to viewLifecycleOwner, so it is removed when the view is destroyed
        // and never touches a null binding on a later back press.
        registerBackCallback()
        setInsetsListener(view)
    }

    private fun registerBackCallback() {
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Back walks the WebView history first. For example, after moving from page A
                    // to page B, one back press returns to A and the next finishes the activity.
                    val canGoBack = binding?.webView?.canGoBack() == true
                    if (canGoBack) {
                        binding?.webView?.goBack()
                    } else {
                        requireActivity().finish()
                    }
                }
            })
    }

    private fun setInsetsListener(view: View) {
        // When the keyboard shows, its bottom inset height goes to ImageCornerHelper.applyInset,
        // and 0 goes there when it hides. The insets are returned unconsumed so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            if (insets.isVisible(WindowInsetsCompat.Type.ime())) {
                val keyboardHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                ImageCornerHelper.applyInset(view, keyboardHeight)
            } else {
                // 键盘关闭，恢复原始布局
                ImageCornerHelper.applyInset(view, 0)
            }
            insets
        }
    }

    private fun setupWebView() {
        // A top margin equal to the status bar height keeps the page below the status bar.
        val statusBarHeight = UtilScreen.statusBarHeight
        binding?.webView?.setMarginTop(statusBarHeight)
        binding?.webView?.webViewClient = object : WebViewClient() {
            fun hideProgress(fragment: OnlineCustomerServiceFragment) {
                fragment.binding?.progressBar?.visibility = View.GONE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The progress bar hides 2000 ms after each page finishes. hideProgress reads the
                // binding through the fragment, so if the view is destroyed in the meantime
                // nothing happens.
                binding?.webView?.postDelayed({
                    hideProgress(this@OnlineCustomerServiceFragment)
                }, 2000)
            }
        }

        // 应用WebView设置
        Scheduler.configureWebView(binding?.webView, requireContext())

        // 创建并设置WebChromeClient
        webChromeClient = UploadChromeClient().apply {
            // The fragment is attached as the callback target, so the client's file and audio
            // requests arrive at onPhotoChooserOpen, onAudioChooserOpen and
            // onAudioPermissionRequest.
            attach((this@OnlineCustomerServiceFragment))
        }
        binding?.webView?.webChromeClient = webChromeClient

        // 设置下载监听器
        Scheduler.setDownloadListener(binding?.webView) { url, userAgent, contentDisposition, mimetype, contentLength ->
            downloadFile(
                url, contentDisposition, mimetype
            )
        }
    }

    private fun downloadFile(url: String?, contentDisposition: String?, mimetype: String?) {
        url?.also {
            FileUploader(requireActivity(), url, contentDisposition, mimetype).start()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding?.let {
            // The WebView is destroyed before the binding is dropped, while the reference is still
            // reachable.
            it.webView?.destroy()
            binding = null
        }
    }

    /**
     * The camera choice goes through the permission check first. The file choice uses the
     * StartActivityForResult launcher, whose result handleFileChooserResult may turn into several
     * URIs. Cancel answers null so the page is not left waiting.
     */
    override fun onPhotoChooserOpen() {
        val activity = requireActivity()
        Scheduler.showChooser(activity
            , isVideo = false
            , onCameraChosen = { requestCameraPermissions() },
            onFileChosen = { Scheduler.launchFileSelector(activity, startActivityLauncher) },
            onCancel = { webChromeClient?.onFileSelected(null) })
    }

    override fun onAudioChooserOpen() {
        Scheduler.showChooser(requireActivity()
            , isVideo = true
            , onCameraChosen = { requestVideoPermissions() },
            onFileChosen = { getContentLauncher.launch("*/*") },
            onCancel = { webChromeClient?.onFileSelected(null) })
    }

    /**
     * 请求相机权限
     */
    override fun requestCameraPermissions() {
        // When the permissions are already held, the request is skipped and the camera opens
        // directly.
        if (TPermissionUtil.hasPermissions(requireContext(), TPermissionUtil.permissions)) {
            openCamera()
            return
        }
        // Request code 2001 matches the branch in onPermissionResult, so a grant delivered through
        // onRequestPermissionsResult also opens the camera.
        TPermissionUtil.requestPermissions(requireActivity(),
            TPermissionUtil.permissions,
            TPermissionUtil.getPermissionsMessage(TPermissionUtil.permissions),
            2001,
            object : TPermissionUtil.PermissionCallback {
                override fun onGranted() {
                    openCamera()
                }

                override fun onRefused() {
                    webChromeClient?.onFileSelected(null)
                }

                // Shows the permission message and then answers null, just as onRefused does
                // without the toast.
                override fun onDenied() {
                    Toast.makeText(
                        requireContext(),
                        TPermissionUtil.getPermissionsMessage(TPermissionUtil.permissions),
                        Toast.LENGTH_SHORT
                    ).show()
                    webChromeClient?.onFileSelected(null)
                }
            })
    }

    private fun openCamera() {
        val activity = requireActivity()
        // Kept in a field so the TakePicture callback can report the same URI; no capture starts
        // if it is null, and the page's file request is answered with null instead.
        cameraUri = Scheduler.createImageUri(activity)
        cameraUri?.also {
            takePictureLauncher.launch(it)
        } ?: webChromeClient?.onFileSelected(null)
    }

    private fun requestVideoPermissions() {
        if (TPermissionUtil.hasPermissions(
                requireContext(),
                TPermissionUtil.permissions
            )
        ) {
            openVideoCapture()
            return
        }
        // Code 2002 ties this request to openVideoCapture in onPermissionResult.
        TPermissionUtil.requestPermissions(requireActivity(), TPermissionUtil.permissions,
            TPermissionUtil.getPermissionsMessage(TPermissionUtil.permissions),
            2002,
            object : TPermissionUtil.PermissionCallback {
                override fun onGranted() {
                    openVideoCapture()
                }

                override fun onDenied() {
                    Toast.makeText(
                        requireContext(), TPermissionUtil.getPermissionsMessage(
                            TPermissionUtil.permissions
                        ), Toast.LENGTH_SHORT
                    ).show()
                    webChromeClient?.onFileSelected(null)
                }

                override fun onRefused() {
                    webChromeClient?.onFileSelected(null)
                }
            })
    }

    private fun openVideoCapture() {
        val activity = requireActivity()
        val uri = Scheduler.createVideoUri(activity)
        // Stored so that captureVideoLauncher's callback reports the same URI when recording
        // succeeds.
        cameraUri = uri
        captureVideoLauncher.launch(uri)
    }

    private fun handleFileChooserResult(result: ActivityResult?) {
        // Scheduler.parseResult reports either one URI through onResult or several through
        // onResults, which map to a single or a multiple selection on the client.
        if (result == null) return
        Scheduler.parseResult(result, object : Scheduler.ResultCallback {
            override fun onResult(result: Uri) {
                webChromeClient?.onFileSelected(result)
            }

            override fun onResults(results: Array<Uri>) {
                webChromeClient?.onFilesSelected(results)
            }
        })
    }

    /**
     * Only RECORD_AUDIO is checked. A grant answers true, and a refusal answers false and also
     * cancels any pending file selection with null. Code 2003 links a later system result to
     * onPermissionResult.
     */
    override fun onAudioPermissionRequest(resources: Array<String>) {
        if (TPermissionUtil.hasPermissions(
                requireContext(),
                arrayOf(Manifest.permission.RECORD_AUDIO)
            )
        ) {
            webChromeClient?.onAudioPermissionResult(true)
            return
        }
        TPermissionUtil.requestPermissions(requireActivity(),
            arrayOf(Manifest.permission.RECORD_AUDIO),
            TPermissionUtil.getPermissionMessage(Manifest.permission.RECORD_AUDIO),
            2003,
            object : TPermissionUtil.PermissionCallback {
                override fun onGranted() {
                    webChromeClient?.onAudioPermissionResult(true)
                }

                override fun onDenied() {
                    webChromeClient?.onAudioPermissionResult(false)
                    webChromeClient?.onFileSelected(null)
                }

                override fun onRefused() {
                    webChromeClient?.onAudioPermissionResult(false)
                    webChromeClient?.onFileSelected(null)
                }
            })
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The system result is routed through TPermissionUtil.handleResult. A grant is dispatched
        // by request code and a denial by the first permission in the array.
        TPermissionUtil.handleResult(requireActivity(),
            requestCode,
            permissions,
            grantResults,
            object : TPermissionUtil.PermissionCallback {
                override fun onGranted() {
                    onPermissionResult(requestCode, permissions)
                }

                override fun onDenied() {
                    onPermissionDenied(permissions)
                }

                override fun onRefused() {
                    webChromeClient?.onFileSelected(null)
                }
            })
    }

    private fun onPermissionDenied(permissions: Array<out String>) {
        // Branches on the first requested permission only. For CAMERA it shows a toast and answers
        // null. For RECORD_AUDIO it reports a false audio result and then null.
        if (permissions[0] == Manifest.permission.CAMERA) {
            // 权限被拒绝，显示提示信息
            Toast.makeText(
                requireContext(),
                TPermissionUtil.getPermissionMessage(Manifest.permission.CAMERA),
                Toast.LENGTH_SHORT
            ).show()

            // 取消文件选择
            webChromeClient?.onFileSelected(null)
        } else if (permissions[0] == Manifest.permission.RECORD_AUDIO) {
            webChromeClient?.onAudioPermissionResult(false)
            webChromeClient?.onFileSelected(null)
        } else {
            // 对于其他类型的权限请求，通用处理
            webChromeClient?.onFileSelected(null)
        }
    }

    private fun onPermissionResult(requestCode: Int, permissions: Array<out String>) {
        // The codes match the three request sites: 2001 is the camera, 2002 is video and 2003 is
        // audio. Any other code falls through and does nothing.
        when (requestCode) {
            2001 -> openCamera()
            2002 -> openVideoCapture()
            2003 -> webChromeClient?.onAudioPermissionResult(true)
        }
    }
}
