/*
 * Points the app's network libraries (clock sync, file upload, log upload, tracing, mobile API,
 * DNS cache, captcha, login, server hosts, XUID and update check) at hosts built around one domain
 * label. applyServerUrls only writes static fields on those libraries and sends no requests, so a
 * value takes effect only for reads made after it has run. Most full URLs go through
 * DisplayMode.onServer before they are stored. Bare host names, the DNS brand name and the cookie
 * domain are assigned as plain strings.
 */
package com.ximalaya.qiqi.android.tool

import com.ximalaya.ting.android.loginservice.LoginUrls
import com.ximalaya.ting.android.xmlogmanager.uploadlog.UploadLogConfig
import com.ximalaya.ting.android.xmtrace.TraceConfig
import mobilehost.MobileUrlConfig
import app.xuid.XuidHosts
import serverhost.ServerConfig
import app.captcha.CaptchaUrls
import upload.url.UploadUrls
import dnscache.DnsCache
import clock.ClockUtils
import org.vallefen.javascript.XMCCConstant

object ServerUrlConfig {

    fun getDomainName(): String {
        return "storyhub"
    }

    /**
     * Returns true unconditionally, and nothing in this object reads it.
     */
    fun isEnabled(): Boolean {
        return true
    }

    /** With app.server set (DisplayMode.getServer), each URL below points at that server. */
    fun applyServerUrls() {
        ClockUtils.currTimeUrl = DisplayMode.onServer("https://mermaid.${getDomainName()}.example/config/ts/v1/currTime")

        UploadUrls.uploadHost = DisplayMode.onServer("https://upload.${getDomainName()}.example/")
        UploadUrls.cdnUploadHost = DisplayMode.onServer("https://cupload.${getDomainName()}.example/")

        UploadLogConfig.collectorV2Url =
            DisplayMode.onServer("https://mermaid.${getDomainName()}.example/collector/xl/v2?v=v3")
        UploadLogConfig.realtimeV1Url = DisplayMode.onServer("https://mermaid.${getDomainName()}.example/xrc/rt/v1?v=v3")
        // The alternate collector and realtime fields get exactly the same URLs as the primary
        // ones on the lines above.
        UploadLogConfig.collectorV2AltUrl =
            DisplayMode.onServer("https://mermaid.${getDomainName()}.example/collector/xl/v2?v=v3")
        UploadLogConfig.realtimeAltUrl = DisplayMode.onServer("https://mermaid.${getDomainName()}.example/xrc/rt/v1?v=v3")
        // The test and uat variants differ from production only by a "test." or "uat." label in
        // front of the domain.
        UploadLogConfig.testCollectorUrl =
            DisplayMode.onServer("https://mermaid.test.${getDomainName()}.example/collector/xl/v2?v=v3")
        UploadLogConfig.testRealtimeUrl =
            DisplayMode.onServer("https://mermaid.test.${getDomainName()}.example/xrc/rt/v1?v=v3")
        UploadLogConfig.uatRealtimeUrl =
            DisplayMode.onServer("https://mermaid.uat.${getDomainName()}.example/xrc/rt/v1?v=v3")
        UploadLogConfig.checkoutUrl =
            DisplayMode.onServer("https://ops.${getDomainName()}.example/xlog-metadata-manager/api/checkout/v1")
        // This URL, the two debug trace URLs and cdnFdfsUrl spell out their host literally, so
        // changing getDomainName does not move them.
        UploadLogConfig.deviceConfigUrl =
            DisplayMode.onServer("https://mermaid.storyhub.example/mermaid-data-manager/api-public/deviceConfig")

        TraceConfig.traceUatCollectorUrl =
            DisplayMode.onServer("https://mermaid.uat.${getDomainName()}.example/collector/v1")
        TraceConfig.trackCdnUrl =
            DisplayMode.onServer("https://mermaid.${getDomainName()}.example/config/ts/v2/tracks/cdn/")
        TraceConfig.collectorUrl =
            DisplayMode.onServer("https://mermaid.${getDomainName()}.example/collector/v1")
        TraceConfig.debugTrackNameUrl =
            DisplayMode.onServer("https://mermaid.storyhub.example/mermaid/config/debug/trackName")
        TraceConfig.debugTracksUrl =
            DisplayMode.onServer("https://mermaid.storyhub.example/mermaid/config/debug/tracks/")
        // Uses a separate storyhubcdn domain, not one derived from getDomainName.
        TraceConfig.cdnFdfsUrl = DisplayMode.onServer("https://fdfs.storyhubcdn.example/")

        // The three base URLs share one path and differ only in the environment label: none,
        // "uat." or "test.".
        MobileUrlConfig.prodBaseUrl = DisplayMode.onServer("https://mobile.${getDomainName()}.example/")
        MobileUrlConfig.uatBaseUrl =
            DisplayMode.onServer("https://mobile.uat.${getDomainName()}.example/")
        MobileUrlConfig.testBaseUrl =
            DisplayMode.onServer("https://mobile.test.${getDomainName()}.example/")

        // Receives the bare label, with no subdomain or suffix.
        DnsCache.brandName = getDomainName()

        // The GSLB entries are host names with no scheme and are assigned directly, not through
        // DisplayMode.onServer.
        DnsCache.aliGslbHost = "gslbali.${getDomainName()}.example"
        DnsCache.txGslbHost = "gslbtx.${getDomainName()}.example"

        CaptchaUrls.testSlideCheckUrl =
            DisplayMode.onServer("https://ops.test.${getDomainName()}.example/captcha-web/check/slide/get")
        CaptchaUrls.slideCheckUrl =
            DisplayMode.onServer("https://mobile.${getDomainName()}.example/captcha-web/check/slide/get")
        // The leading dot makes the cookie match the domain and all of its subdomains.
        CaptchaUrls.cookieDomain = ".${getDomainName()}.example"
        LoginUrls.passportHost =
            DisplayMode.onServer("https://passport.${getDomainName()}.example/")
        LoginUrls.wwwHost = DisplayMode.onServer("https://www.${getDomainName()}.example/")

        ServerConfig.opsTestHost =
            DisplayMode.onServer("https://ops.test.${getDomainName()}.example/")
        ServerConfig.mobileHost = DisplayMode.onServer("https://mobile.${getDomainName()}.example/")
        ServerConfig.mobileUatHost =
            DisplayMode.onServer("https://mobile.uat.${getDomainName()}.example/")

        // XUID entries are bare host names without scheme or trailing slash; TRACKING_HOST and
        // ALT_TRACKING_HOST get the same value.
        XuidHosts.TEST_SERVER_HOST = "xuid-server.test.${getDomainName()}.example"
        XuidHosts.TRACKING_HOST = "xuid-tracking.${getDomainName()}.example"
        XuidHosts.SERVER_HOST = "xuid-server.${getDomainName()}.example"
        XuidHosts.ALT_TRACKING_HOST = "xuid-tracking.${getDomainName()}.example"

        // All three check-update URLs end in the same path and differ only in host: ops.test for
        // test, mobile.uat for uat and mobile for production.
        XMCCConstant.CC_CHECKUPDATE_TEST_URL =
            DisplayMode.onServer("https://ops.test.${getDomainName()}.example/dog-portal/check/14/")
        XMCCConstant.CC_CHECKUPDATE_UAT_URL =
            DisplayMode.onServer("https://mobile.uat.${getDomainName()}.example/dog-portal/check/14/")
        XMCCConstant.CC_CHECKUPDATE_URL =
            DisplayMode.onServer("https://mobile.${getDomainName()}.example/dog-portal/check/14/")
    }
}
