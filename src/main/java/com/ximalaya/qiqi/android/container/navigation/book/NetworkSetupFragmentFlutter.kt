package com.ximalaya.qiqi.android.container.navigation.book

import android.os.Bundle
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import ji.i_2
import ji.j_2

class NetworkSetupFragmentFlutter : BaseFlutterFragment() {

    companion object {
        val factory = NetworkSetupFragmentFactory()
    }

    class NetworkSetupFragmentFactory {
        fun create(): NetworkSetupFragmentFlutter {
            val arguments = Bundle().apply {
                putString("extra_route", "/book")
                putBoolean("extra_orientation_portrait", true)
            }
            return NetworkSetupFragmentFlutter().apply { this.arguments = arguments }
        }
    }

    /**
     * Every call is forwarded without a pageName check, unlike BookFragmentFlutter.
     */
    override fun onFlutterMethodCall(call: i_2, result: j_2.d) {
        BookPenBridgeHandler.onMethodCall(this, call, result)
    }
}
