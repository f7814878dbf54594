package app.webvideo

import com.talreto.common.android.lib.util.UtilGson
import com.ximalaya.qiqi.android.base.AbstractWebViewFragment
import com.ximalaya.qiqi.android.model.WebBridgeResponse
import org.json.JSONObject

/**
 * Handles the page's commonBusiness calls: {"action": ..., "callback": ..., "param": {...}}.
 * No business action is served by this build, so every call with a callback is answered with
 * an error response naming the action.
 */
class CommonBusinessInterface(private val fragment: AbstractWebViewFragment) {

    fun dispatchJsCall(json: String?) {
        json ?: return
        try {
            val obj = JSONObject(json)
            val action = obj.optString("action")
            val callback = obj.optString("callback")
            if (callback.isEmpty()) {
                return
            }
            fragment.jsEventCallback.call(
                callback,
                UtilGson.toJson(WebBridgeResponse<Any>(-1, "unsupported action: $action", null))
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
