/*
 * Top-level functions that each send one login tracking event through TraceBuilder.
 * fetchCourseAndTrackLoginSuccess first fetches the course config so that the success event can
 * carry its price type. It falls back to "NA" when that value is missing or the request fails.
 */
package com.ximalaya.qiqi.android.track

import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.ting.android.xmtrace.trace.TraceBuilder

fun reportLoginSuccess(loginMethod: String?, tryPrice: String?, isRegister: Boolean?) {
    trackLoginSuccess(loginMethod, tryPrice, isRegister)
}

/**
 * A null or false isRegister is sent as "0". A null tryPrice becomes "NA", including a null
 * priceType passed in from the fetch below.
 */
fun trackLoginSuccess(loginMethod: String?, tryPrice: String?, isRegister: Boolean?) {
    TraceBuilder()
            .event(33037)
            .serviceType("others")
            .put("loginMethod", loginMethod)
            .put("isRegister", if (isRegister == true) "1" else "0")
            .put("tryPrice", tryPrice ?: "NA")
            .put("metaName", "loginSuccess")
            .send()
}

/**
 * 手机号登录p页面曝光数
 */
fun trackPhoneLoginPageView() {
    TraceBuilder()
            .pageView(28077, "手机号登录")
            .put("metaName", "moblieloginPageView")
            .send()
}

/**
 * 手机号登录页面获取验证码按钮数
 */
fun trackPhoneLoginGetCodeClick() {
    TraceBuilder()
            .click(33034)
            .put("currPage", "手机号登录")
            .put("metaName", "moblieloginGetcodeClick")
            .send()
}

/**
 * 验证码登录页面曝光数
 */
fun trackVerificationCodePageView() {
    TraceBuilder()
            .pageView(33035, "验证码登录页")
            .put("currPage", "verificationcodePage")
            .put("metaName", "verifiedcodePageView")
            .send()
}

/**
 * 微信登录点击数\数
 */
fun trackWechatLoginClick(currPage: String?) {
    TraceBuilder()
            .click(28193)
            .put("click_wechat_login", "1")
            .put("currPage", currPage)
            .put("metaName", "wechatLoginClick")
            .send()
}

/**
 * 登录失败数
 */
fun trackLoginFail(loginMethod: String, failReason: String) {
    TraceBuilder()
            .event(33038)
            .serviceType("others")
            .put("loginMethod", loginMethod)
            .put("failReason", failReason)
            .put("metaName", "loginFail")
            .send()
}

fun fetchCourseAndTrackLoginSuccess(
    loginMethod: String,
    isRegister: Boolean?
) {
    NetworkApi.fetchCourseConfig().attemptGetResponseBody().composeForApi().doOnNext {
        // When data is present its priceType is passed on. The next line covers a null body or
        // null data, so each emitted item reports exactly once.
        it?.data?.let {
            reportLoginSuccess(loginMethod, it.priceType, isRegister)
        }
        it?.data ?: reportLoginSuccess(loginMethod, "NA", isRegister)
    }.doOnError {
        // An error reports "NA", and the empty error handler in subscribe keeps RxJava from
        // treating the error as unhandled. A stream that completes without emitting an item sends
        // nothing.
        reportLoginSuccess(loginMethod, "NA", isRegister)
    }.subscribe({}, {})
}
