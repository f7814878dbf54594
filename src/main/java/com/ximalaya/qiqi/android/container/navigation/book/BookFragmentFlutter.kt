/*
 * Builds the Flutter fragment for the "/book" route and answers its click events from Flutter. The
 * factory puts the route and portrait orientation into the fragment's arguments. When an activity
 * is given and isTablet() is true, it also adds the content width and screen height, both
 * converted to dp. Method calls named "clickEvent" for page "/book" go to handleClickEvent, which
 * opens the network setup activity when the element is "openNetworkSetup".
 */
package com.ximalaya.qiqi.android.container.navigation.book

import android.app.Activity
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BookFragmentFlutter : BaseFlutterFragment() {

    companion object {
        val factory = BookFragmentFactory()
    }

    class BookFragmentFactory {
        fun create(activity: Activity?): BookFragmentFlutter {
            val arguments = Bundle().apply {
                putString("extra_route", "/book")
                putBoolean("extra_orientation_portrait", true)
                // Without an activity or on a non-tablet, only the route and orientation are
                // passed.
                if (activity != null && WindowStyleHelper.isTablet()) {
                    val displayMetrics = activity.resources.displayMetrics
                    // Pixels divided by density give dp; for example, 1600 px at density 2.0
                    // becomes 800 dp.
                    putFloat(
                        "extra_content_width_dp",
                        WindowStyleHelper.getContentWidth(activity) / displayMetrics.density
                    )
                    putFloat(
                        "extra_device_height_dp",
                        displayMetrics.heightPixels / displayMetrics.density
                    )
                    putBoolean("extra_is_pad", false)
                    putBoolean("extra_is_pad_land_mode", false)
                }
            }
            return BookFragmentFlutter().apply { this.arguments = arguments }
        }
    }

    override fun onFlutterMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Calls with any other method or page name get no reply from this method.
        if (call.method == "clickEvent" && call.argument<String>("pageName") == "/book") {
            handleClickEvent(call, result)
        }
    }

    fun handleClickEvent(call: MethodCall, result: MethodChannel.Result) {
        val clickElement = call.argument("clickElement") as String?
        UtilLog.d("BookFragmentFlutter", "clickElement=$clickElement")
        when (clickElement) {
            "openNetworkSetup" -> NetworkSetupFlutterActivity.launcher.start(requireContext())
        }
        // Replies with null for every clickElement, including unknown or null ones, so the Flutter
        // caller's pending call completes.
        result.success(null)
    }
}
