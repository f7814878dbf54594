/*
 * Initialises LeBoCastManager; the task is annotated with the :xmccengine process through
 * MultipleProcess.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.projection.LeBoCastManager
import com.galtefen.startup.QStartup
import com.galtefen.startup.annotation.MultipleProcess

/**
 * description 乐播投屏
 */
@MultipleProcess(process = [":xmccengine"])
class InitLeBoCast: QStartup<String>() {

    override fun callCreateOnMainThread(): Boolean {
        return false
    }

    override fun waitOnMainThread(): Boolean {
        return false
    }

    override fun create(context: Context): String {
        initLeBoCast(context)
        return InitLeBoCast::class.java.simpleName
    }

    private fun initLeBoCast(context: Context) {
        // An Exception from LeBoCastManager.init is printed and logged at debug level but not
        // rethrown, so create still returns the class name when casting setup fails.
        try {
            LeBoCastManager.init(context)
        } catch (e: Exception) {
            e.printStackTrace()
            UtilLog.d("InitLeBoCast","initLeBoCast failed!")
        }
    }
}
