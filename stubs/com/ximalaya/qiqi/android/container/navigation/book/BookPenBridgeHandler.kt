// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/container/navigation/book/BookPenBridgeHandler.kt,
// which stays out of the build (the reading-pen bridge: EspClient, BaseFlutterFragment). Only the
// member MainApplication calls; no pen is connected, so there is nothing to release.
// Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.container.navigation.book

object BookPenBridgeHandler {
    fun release() {}
}
