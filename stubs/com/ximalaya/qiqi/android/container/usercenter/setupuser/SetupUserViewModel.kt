// Loop stand-in for the project's own src/main/java/com/ximalaya/qiqi/android/container/usercenter/setupuser/SetupUserViewModel.kt,
// which stays out of the build (network/NetworkApi is not in yet). Only the member the launcher
// calls, which the real file does not declare either; no request is made here.
// Delete this file when the real one compiles.
package com.ximalaya.qiqi.android.container.usercenter.setupuser

import androidx.lifecycle.ViewModel

class SetupUserViewModel : ViewModel() {
    fun loadSetupInfo(source: String) {}
}
