/*
 * Sends each A/B test log entry to XmLogger under the "xabtest" tag and "dispatchLog" type,
 * wrapped as JSON under the key xabtestId.
 */
package com.ximalaya.qiqi.android.startup

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmabtest.interfaces.ILogHelper
import com.ximalaya.ting.android.xmlog.XmLogger
import org.json.JSONException
import org.json.JSONObject

class AbTestLogHelper : ILogHelper {
    override fun log(content: String?) {
        UtilLog.d("ABTestLogHelper","-------log content $content")
        val jsonObject = JSONObject()
        try {
            jsonObject.put("xabtestId", content)
            XmLogger.log("xabtest", "dispatchLog", jsonObject.toString())
        } catch (e: JSONException) {
            // If building the JSON fails, the stack trace is printed and nothing is sent to
            // XmLogger.
            e.printStackTrace()
        }
    }
}
