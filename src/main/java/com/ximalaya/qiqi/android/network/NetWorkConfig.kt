/*
 * Collects fixed hosts and page addresses in one place. ServiceGenerator picks URL or URL_Test as
 * its Retrofit base URL according to the display mode.
 */
package com.ximalaya.qiqi.android.network

object NetWorkConfig {
    const val URL_PING = "https://www.baidu.com/"

    const val URL = "https://m.app.example"
    const val URL_Test = "http://m.test.app.example"

    const val URL_MOCK = "https://mock-project-id.mockapi.io"

    /**
     * 服务协议
     */
    const val URL_SERVICE =
        "http://cdn.app.example/storages/service.html"

    /**
     * 隐私政策
     */
    const val URL_POLICY =
        "http://cdn.app.example/storages/policy.html"
}
