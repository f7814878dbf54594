/*
 * Hosts the Flutter "/study" route in a fragment and handles click events sent from Flutter over
 * the method channel. createInstance builds the arguments: the route and a portrait flag, plus, on
 * tablets with a host activity, the content width and device height in dp. A "clickEvent" from the
 * "/study" page is answered with success(null), and a "scan" click also launches the QR scanner.
 * The launcher stays in scanHandler until onActivityResult passes the result to it and clears it.
 */
package com.ximalaya.qiqi.android.container.navigation.study

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import com.ximalaya.qiqi.android.tool.QrScanLauncher
import com.ximalaya.qiqi.android.tool.ResultCallback
import com.ximalaya.qiqi.android.tool.ScanCodeHandler
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class StudyFragmentFlutter : BaseFlutterFragment() {

    companion object {
        fun createInstance(host: Activity?): StudyFragmentFlutter {
            val args = Bundle().apply {
                putString("extra_route", "/study")
                putBoolean("extra_orientation_portrait", true)
                if (host != null && WindowStyleHelper.isTablet()) {
                    val dm = host.resources.displayMetrics
                    // Pixels divided by density give dp, so 1600 px of content width at density
                    // 2.0 becomes 800 dp.
                    putFloat("extra_content_width_dp", WindowStyleHelper.getContentWidth(host) / dm.density)
                    putFloat("extra_device_height_dp", dm.heightPixels / dm.density)
                    putBoolean("extra_is_pad", false)
                    putBoolean("extra_is_pad_land_mode", false)
                }
            }
            return StudyFragmentFlutter().apply { arguments = args }
        }
    }

    override fun onFlutterMethodCall(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        // The pageName argument is prefixed with "/" before the comparison, so "study" matches and
        // a missing argument gives "/null", which does not. Calls that fail either test get no
        // reply here.
        if (call.method == "clickEvent" && "/${call.argument<String>("pageName")}" == "/study") {
            handleClickEvent(call, result)
        }
    }

    fun handleClickEvent(
        call: MethodCall,
        result: MethodChannel.Result,
    ) {
        val type = call.argument<String>("clickElement")
        UtilLog.d("StudyFragmentFlutter", "clickElement=$type")
        when (type) {
            "scan" -> openScanner()
        }
        // The reply is sent for every click element, including unknown ones, so the Flutter call
        // always completes.
        result.success(null)
    }

    /**
     * Set by openScanner, which replaces any earlier launcher, and read once by onActivityResult.
     */
    var scanHandler: QrScanLauncher? = null

    fun openScanner() {
        scanHandler = QrScanLauncher.launch(
            fragment = this,
            callback = object : ResultCallback {
                override fun onSuccess(url: String) {
                    ScanCodeHandler.handleScanResult(activity, url)
                }

                override fun onCancel() = Unit

                override fun onError(reason: String) {
                }
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        scanHandler?.onActivityResult(requestCode, resultCode, data)
        // The launcher is dropped after any activity result, whatever its request code.
        scanHandler = null
    }
}
