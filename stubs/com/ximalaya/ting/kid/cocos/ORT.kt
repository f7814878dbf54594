// Loop stand-in for the project's own src/main/java/com/ximalaya/ting/kid/cocos/ORT.kt, which stays out of the build (course
// engine classes not written). Only the member MainApplication calls; no config is fetched.
// Delete this file when the real one compiles.
package com.ximalaya.ting.kid.cocos

object ORT {
    fun fetchCocosConfigDefault() {}
}
