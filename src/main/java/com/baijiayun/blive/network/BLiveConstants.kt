/*
 * Maps an environment mode to a base host URL ending in a slash; the default 0 gives production
 * and 1 gives pre.
 */
package com.baijiayun.blive.network

object BLiveConstants {

    /**
     * @param envMode 环境类型，0-生产环境；1-pre环境；其他-测试环境
     */
    @JvmStatic
    fun getHostUrl(envMode: Int = 0) = when (envMode) {
        0 -> {
            "https://api.service.example/"
        }
        // Any other value, such as 2 or -1, falls through to the test host.
        1 -> {
            "https://beta.service.example/"
        }
        else -> {
            "https://test.service.example/"
        }
    }
}
