package com.ximalaya.qiqi.android.tool

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.Fragment
import com.ximalaya.qiqi.android.container.navigation.mine.QrCodeScanActivity
import s8.a_2
import s8.b_2

class QrScanLauncher(private val callback: ResultCallback) {

    companion object {
        private const val REQUEST_CODE_QR = 49374

        fun launch(fragment: Fragment?, callback: ResultCallback): QrScanLauncher {
            a_2.d(fragment)
                .l(QrCodeScanActivity::class.java)
                .n(REQUEST_CODE_QR)
                .m("QR_CODE")
                .g()
            return QrScanLauncher(callback)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_QR) {
            if (resultCode == Activity.RESULT_OK) {
                handleScanResult(a_2.i(requestCode, resultCode, data))
            } else {
                callback.onCancel()
            }
        }
    }

    private fun handleScanResult(result: b_2?) {
        val url = result?.a()
        Log.d("Scanner.Launcher", "handleQRCodeResult: url = $url")
        if (url != null && url.isNotEmpty()) {
            callback.onSuccess(url)
        } else {
            callback.onError("url is empty!")
        }
    }
}
