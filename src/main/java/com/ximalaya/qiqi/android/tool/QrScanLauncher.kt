/*
 * Starts a QR-only scan in QrCodeScanActivity from a fragment and routes the result to a
 * ResultCallback. The caller must keep the instance that launch returns and forward its
 * onActivityResult calls to it. Results with other request codes are ignored.
 */
package com.ximalaya.qiqi.android.tool

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.ximalaya.qiqi.android.container.navigation.mine.QrCodeScanActivity
import com.google.zxing.integration.android.IntentIntegrator
import com.google.zxing.integration.android.IntentResult

class QrScanLauncher(private val callback: ResultCallback) {

    companion object {
        private const val REQUEST_CODE_QR = 49374

        fun launch(fragment: Fragment?, callback: ResultCallback): QrScanLauncher {
            // A null fragment throws here, and the scan starts before the launcher object exists.
            IntentIntegrator.forSupportFragment(fragment!!)
                .setCaptureActivity(QrCodeScanActivity::class.java)
                .setRequestCode(REQUEST_CODE_QR)
                .setDesiredBarcodeFormats("QR_CODE")
                .initiateScan()
            return QrScanLauncher(callback)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_QR) {
            if (resultCode == Activity.RESULT_OK) {
                handleScanResult(IntentIntegrator.parseActivityResult(requestCode, resultCode, data))
            } else {
                callback.onCancel()
            }
        }
    }

    private fun handleScanResult(result: IntentResult?) {
        val url = result?.contents
        Log.d("Scanner.Launcher", "handleQRCodeResult: url = $url")
        // OK results with null or empty contents report onError.
        if (url != null && url.isNotEmpty()) {
            callback.onSuccess(url)
        } else {
            callback.onError("url is empty!")
        }
    }
}
