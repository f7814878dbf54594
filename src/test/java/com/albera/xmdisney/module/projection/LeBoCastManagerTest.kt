package com.albera.xmdisney.module.projection

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A device search as the cast dialog asks for it: with no projection service the SDK can't bind. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class LeBoCastManagerTest {
    @Test
    fun aSearchWithoutProjectionServiceFailsAndCanBeAskedAgain() {
        val heard = mutableListOf<String>()
        val callBack = object : LeBoCastCallBack {
            override fun onCastScreenSuccess() { heard += "ok" }
            override fun onCastScreenFail(errorCode: Int, errorExtra: Int) { heard += "fail $errorCode" }
            override fun onSearchDevice(deviceList: MutableList<LelinkServiceInfo>) { heard += "devices ${deviceList.size}" }
        }
        LeBoCastManager.release()
        LeBoCastManager.initAndSearch(RuntimeEnvironment.getApplication(), callBack)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("fail -10001"), heard)
        assertFalse(LeBoCastManager.isInitSuccess)
        LeBoCastManager.initAndSearch(RuntimeEnvironment.getApplication(), callBack)
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("fail -10001", "fail -10001"), heard)
    }
}
