/*
 * Receives method-channel calls from a Flutter level page and turns a setLevel click into a new
 * value in the shared level store. Only the clickEvent method is handled, and only when its
 * pageName argument passes the check. Inside that handler, the clickElement argument picks the
 * action.
 */
package com.ximalaya.qiqi.android.container.navigation.mine

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.flutter.base.BaseFlutterFragment
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.LevelTitleBean
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class LevelFragmentFlutter : BaseFlutterFragment() {

    override fun onFlutterMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when(call.method) {
            "clickEvent" -> {
                if (call.argument<String>("pageName") == "") {
                    handleClickEvent(call, result)
                }
            }

            else -> {}
        }
    }

    private fun handleClickEvent(call: MethodCall, result: MethodChannel.Result) {
        val clickElement = call.argument<String>("clickElement")
        UtilLog.d(TAG, "clickElement=${clickElement}")
        when (clickElement) {
            "setLevel" -> {
                val data: Map<String, Any>? = call.argument<Map<String, Any>?>("data")
                // The safe casts turn missing values, or values of another type, into null. For
                // example, a levelCode that is not an Int is dropped.
                val levelCode = data?.get("levelCode") as? Int
                val levelName = data?.get("levelName") as? String
                UtilLog.d(TAG, "setLevel: code=${levelCode}, name=${levelName}")
                // The store is written only when both fields arrived. The code is stored as text,
                // with true as the third field.
                if (levelCode != null && levelName != null) {
                    StoreManager.breakThroughLevel().value =
                        LevelTitleBean(levelCode.toString(), levelName, true)
                }
            }
            else -> {}
        }
        // Replies success with no payload to every clickEvent that reaches this handler, including
        // unknown elements and setLevel calls whose data was skipped.
        result.success(null)
    }

    companion object {
        private const val TAG = "LevelFragmentFlutter"

        fun newInstance(): LevelFragmentFlutter {
            return LevelFragmentFlutter()
        }
    }
}
