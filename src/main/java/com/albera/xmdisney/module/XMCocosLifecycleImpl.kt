/*
 * Implements XMCCLifecycleInterface by logging each Cocos activity create and destroy event and
 * forwarding it to CameraHelper.
 */
package com.albera.xmdisney.module

import androidx.appcompat.app.AppCompatActivity
import com.talreto.common.android.lib.util.UtilLog
import com.albera.xmdisney.module.camera.CameraHelper
import com.ximalaya.ting.android.xmccmanager.XMCCLifecycleInterface

class XMCocosLifecycleImpl : XMCCLifecycleInterface {
    companion object {
        const val TAG = "XMCocosLifecycleImpl"
    }
    override fun onCocosActivityCreate(activity: AppCompatActivity) {
        UtilLog.d(TAG, "onCocosActivityCreate")
        CameraHelper.onCocosActivityCreate(activity)
    }

    override fun onCocosActivityDestroy(activity: AppCompatActivity) {
        UtilLog.d(TAG, "onCocosActivityDestroy")
        // Unlike the create hook, this call passes no activity to CameraHelper.
        CameraHelper.onCocosActivityDestroy()
    }
}
