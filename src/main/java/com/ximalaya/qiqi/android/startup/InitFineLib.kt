/*
 * Startup task that sets up FineLib with the application, a file path, a shared-preferences name
 * and the file provider authority, then sets FineLib.DEBUG from the stored log switch.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.FineLib
import com.galtefen.startup.QStartup
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.Store

class InitFineLib : QStartup<String>() {

    private fun initFineLib() {
        FineLib.apply {
            initLib(
                application = MainApplication.instance,
                filePath = "/qiqi",
                spName = "qiqi_sp",
                fileProviderAuthority = "com.ximalaya.qiqi.android.fileProvider",
                debug = false
            )
            // This runs after initLib, so DEBUG ends up matching logSwitch despite debug = false
            // above; a null switch counts as off.
            DEBUG = Store.Config.logSwitch == true
        }
    }

    override fun create(context: Context): String {
        initFineLib()
        return InitFineLib::class.java.simpleName
    }

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        // The only task here whose waitOnMainThread returns true.
        return true
    }

}
