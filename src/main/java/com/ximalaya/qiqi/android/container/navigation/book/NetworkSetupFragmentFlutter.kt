/*
 * Creates the Flutter fragment shown by the network setup activity, passing the "/book" route and
 * portrait orientation. Unlike the book factory, it adds no tablet size values and defines no
 * method-call handling of its own.
 */
package com.ximalaya.qiqi.android.container.navigation.book

import android.os.Bundle
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment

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
}
