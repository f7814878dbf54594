/*
 * Sends performance events for Cocos web pages: load progress, page shown, and load state.
 * trackState gates finish events on a single flag that init sets, so each init lets through at
 * most one finish. That finish is also dropped unless it took between 500 and 50000 ms. Every call
 * writes a debug log line as well.
 */
package com.ximalaya.qiqi.android.track

import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder
import java.util.concurrent.atomic.AtomicBoolean

class CocosWebPageTrack {
    companion object {

        // 记录是否曾经收到过 init，用于守护与配对
        private val initFlag = AtomicBoolean(false)

        /**
         * 性能埋点 loading 进度
         */
        fun trackLoadSuccess(progress: Float, bundleName: String?, businessType: String?) {
            UtilLog.d("TrackWebPageEvent", "---trackCocosWebLoadSuccess  progress = $progress  bundleName = $bundleName  businessType = $businessType")
            // Null arguments are sent as the text "null" because each value passes through a
            // string template.
            TraceBuilder()
                .event(66159)
                .serviceType("others")
                .put("bundleName", "$bundleName")
                .put("businessType", "$businessType")
                .put("progress", "$progress")
                .send()
        }

        /**
         * 性能埋点 state
         * @param state: init 、finish（开始加载、加载完毕）
         *
         * 聚合逻辑：仅当出现过 init 之后，接收到第一个 finish 才上报；后续重复 finish 丢弃，直到下一次 init。
         */
        fun trackState(
            bundleName: String?,
            businessType: String?,
            state: String?,
            duration: Long,
            pagesParams: String?,
            failReason: String? = null,
            pageStatus: String ? = null,
            loadStage :String ? = null,
        ) {
            UtilLog.d("TrackWebPageEvent", "---trackCocosWebState: state=$state")
            // Init itself is reported too, and a second init before any finish just keeps the flag
            // set.
            if (state == "init") {
                // 收到新的启动，标记允许上报
                initFlag.set(true)
                UtilLog.d("TrackWebPageEvent", "---trackCocosWebState: 接收到 init，hasInitToken=${initFlag.get()}")
            }

            // The flag is not keyed by bundle, so an init from one bundle pairs with a finish from
            // any other.
            if (state == "finish") {
                // The flag is cleared even when the duration check below then drops this finish.
                // Example: after init, a finish at 1200 ms is sent and a repeated finish is
                // dropped. After the next init, a finish at 300 ms is dropped, and any later
                // finish stays dropped until another init.
                val acceptFinish = initFlag.getAndSet(false) // 原子读并清除，实现“只配对一次”
                if (acceptFinish == false) {
                    UtilLog.d(
                        "TrackWebPageEvent",
                        "---trackCocosWebState 000: 丢弃无匹配的 finish（未收到 init），bundle=$bundleName, biz=$businessType"
                    )
                    return
                }
                // 额外防御：极端超长/过短 duration 丢弃
                if (duration > 50000 || duration < 500) {
                    // Exactly 500 or 50000 ms still passes; only durations outside that range are
                    // dropped.
                    UtilLog.d(
                        "TrackWebPageEvent",
                        "---trackCocosWebState 111: 丢弃异常的 finish（duration 超过50秒），duration=$duration, bundle=$bundleName, biz=$businessType"
                    )
                    return
                }
            }

            // States other than init and finish, including null, reach here without reading or
            // changing the flag.
            UtilLog.d("TrackWebPageEvent", "---trackCocosWebState    bundleName = $bundleName  businessType = $businessType state = $state duration= $duration loadStage= $loadStage message = $failReason")

            // 打点（只在允许上报时才到这里）
            TraceBuilder()
                .event(69646)
                .serviceType("others")
                .put("platform", "android")
                .put("bundleName", "$bundleName")
                .put("businessType", "$businessType")
                .put("pagesParams", "$pagesParams")
                .put("pageStatus", "$state")
                .put("loadDuration", "$duration")            // 单位毫秒
                .put("failReason", "$failReason")
                .put("pageStatus", pageStatus ?: "$state")
                .put("loadStage", "$loadStage")
                .send()
        }

        /**
         * 埋点 页面显示 / 性能分析入口（性能埋点）
         */
        fun trackViewShow(
            url: String,
            bundleName: String?,
            businessType: String?,
            param: HashMap<*, *>
        ) {
            UtilLog.d("TrackWebPageEvent", "---trackCocosWebViewShow  url = $url  bundleName = $bundleName  businessType = $businessType param = $param")
            // param is sent as its toString form under c_message.
            TraceBuilder()
                .event(66158)
                .serviceType("others")
                .put("bundleName", "$bundleName")
                .put("businessType", "$businessType")
                .put("url", url)
                .put("c_message","$param")
                .send()
        }
    }
}
