// Loop stand-in for the project's own src/main/java/com/albera/xmdisney/module/activity/CocosInitTimer.kt, which stays out of the
// build (it needs XMCocosBridgeActivity, course engine). Only the members MainApplication calls;
// nothing is timed. Delete this file when the real one compiles.
package com.albera.xmdisney.module.activity

object CocosInitTimer {
    fun onActivityStarted(isMainActivity: Boolean) {}
    fun onActivityStopped(isMainActivity: Boolean, isChangingConfiguration: Boolean) {}
    fun onProcessCreated(isMainActivity: Boolean) {}
}
