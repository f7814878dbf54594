// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/tool/ServerUrlConfig.kt, which stays out of the
// build (UploadLogConfig, ClockUtils, MobileUrlConfig, ServerConfig are not in yet). The hosts it
// would write belong to those classes, so there is nothing to apply here.
// Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.tool

object ServerUrlConfig {
    /** As the real one: every templated host is built from this label. */
    fun getDomainName(): String {
        return "storyhub"
    }

    fun applyServerUrls() {}
}
