/*
 * Builds a Flutter fragment for the "/expand" route and answers its method calls. create puts the
 * route and a portrait flag into the arguments. On tablets, when an activity is given, it also
 * adds the content width and the device height converted to dp. Only "clickEvent" calls from page
 * "/expand" are handled: the handler logs the clicked element and replies success with null.
 */
package com.ximalaya.qiqi.android.container.navigation.dashboard.expandtab

import android.app.Activity
import android.os.Bundle
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import com.ximalaya.qiqi.android.tool.WindowStyleHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ExpandFragmentFlutter : BaseFlutterFragment() {

    companion object {
        fun create(activity: Activity?): ExpandFragmentFlutter {
            return ExpandFragmentFlutter().apply {
                arguments = Bundle().apply {
                    putString("extra_route", "/expand")
                    putBoolean("extra_orientation_portrait", true)
                    if (activity != null && WindowStyleHelper.isTablet()) {
                        val dm = activity.resources.displayMetrics
                        // Pixels are divided by density to get dp. For example, a 1200 px content
                        // width at density 2.0 gives 600 dp, and 1600 px height gives 800 dp.
                        putFloat(
                            "extra_content_width_dp",
                            WindowStyleHelper.getContentWidth(activity) / dm.density)
                        putFloat("extra_device_height_dp",
                            dm.heightPixels / dm.density)
                        // Both pad flags are written as false even on tablets.
                        putBoolean("extra_is_pad", false)
                        putBoolean("extra_is_pad_land_mode", false)
                    }
                }
            }
        }
    }

    override fun onFlutterMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Calls with any other method or page name get no reply from this override.
        if (call.method == "clickEvent"
            && call.argument<String>("pageName") == "/expand"
        ) {
            handleClickEvent(call, result)
        }
    }

    fun handleClickEvent(call: MethodCall, result: MethodChannel.Result) {
        val clickElement = call.argument<String>("clickElement")
        UtilLog.d("ExpandFragmentFlutter", "clickElement=$clickElement")
        result.success(null)
    }
}
