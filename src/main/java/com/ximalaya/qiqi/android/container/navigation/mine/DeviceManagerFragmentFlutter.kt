/*
 * Embeds the Flutter route /device_manager in portrait and answers its method calls, turning a
 * settingLogout click into an app logout. newInstance packs the route and orientation flags into
 * the fragment arguments for the Flutter base fragment.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import android.os.Bundle
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DeviceManagerFragmentFlutter: BaseFlutterFragment() {

    companion object {
        private const val TAG = "DeviceManagerFragmentFlutter"

        fun newInstance(): DeviceManagerFragmentFlutter {
            return DeviceManagerFragmentFlutter().apply {
                // The bundle carries the route and two portrait flags under the extra_ keys.
                val item = Bundle().apply {
                    putString("extra_route", "/device_manager")
                    putBoolean("extra_orientation_portrait", true)
                    putBoolean("extra_force_portrait", true)
                }
                setArguments(item)
            }
        }
    }

    override fun onFlutterMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Only a clickEvent whose clickElement is settingLogout reaches handleClickEvent; any
        // other clickEvent is answered as not implemented. Other methods are left to the shared
        // dispatch, which answers the ones it handles.
        if (call.method == "clickEvent") {
            if (call.argument<String>("clickElement") == "settingLogout") {
                handleClickEvent(call, result)
                // Returning here keeps notImplemented from answering the same call a second time.
                // A method-channel result may be answered only once.
                return
            }
            result.notImplemented()
        }
    }

    /**
     * Logs the element and calls logout(true) only for settingLogout. success(null) is sent in
     * every case, so a call carrying any other element still completes without an error.
     */
    fun handleClickEvent(call: MethodCall, result: MethodChannel.Result) {
        val itemId = call.argument<String>("clickElement")
        UtilLog.d(TAG,"clickElement=$itemId")
        if (itemId == "settingLogout") {
            UtilLog.d(TAG,"-----action Logout")
            MainApplication.getInstance().logout(true)
        }
        result.success(null)
    }

}
