/*
 * Runs the guide as a Flutter screen and reports its end to the host FirstEntryGuideActivity. If
 * view setup throws, the guide ends at once with the EXPLORATION tab; otherwise the Flutter side
 * calls "firstEntryGuideComplete", and its targetTab name picks the tab.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import android.os.Bundle
import android.view.View
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import com.ximalaya.qiqi.android.model.info.LoginTargetTab
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class FirstEntryGuideFragment : BaseFlutterFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        try {
            super.onViewCreated(view, savedInstanceState)
        } catch (e: Exception) {
            (activity as? FirstEntryGuideActivity)
                ?.completeGuide(LoginTargetTab.EXPLORATION)
        }
    }

    override fun onFlutterMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val activity = activity as? FirstEntryGuideActivity ?: return
        when (call.method) {
            "firstEntryGuideComplete" -> {
                // A missing or unknown name gives null, which falls back to EXPLORATION below.
                val targetTab = LoginTargetTab.fromValue(call.argument<String>("targetTab"))
                result.success(null)
                activity.completeGuide(targetTab ?: LoginTargetTab.EXPLORATION)
            }
        }
    }
}
