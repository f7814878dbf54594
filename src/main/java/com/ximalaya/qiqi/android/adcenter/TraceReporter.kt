package com.ximalaya.qiqi.android.adcenter

import com.ximalaya.ting.android.xmtrace.XmTrace

object TraceReporter {

    // 事件 69860
    // platform = 渠道值
    // state = 2 发起 3 成功 -1 失败
    // c_message = 错误信息或其他信息
    // c_type = 上报类型
    fun trackEvent(platform: String, type: String, state: String, message: String?) {
        // state is "2" before the request, "3" on success and "-1" on failure. c_type carries the
        // action type as text.
        XmTrace.TraceBuilder()
            .eventId(69860)
            .eventType("others")
            .put("platform", platform)
            .put("state", state)
            .put("c_message", message)
            .put("c_type", type)
            .submit()
    }
}
