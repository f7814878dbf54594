/*
 * Creates CocosWarmService under Robolectric with a shadowed MMKV, turns its onBind result into an
 * interface through the stub's asInterface, and reads the engine state through that binder. With
 * no warm setting stored, the state is PROCESS_ONLY and the status is 0. After the warm flag is
 * stored as false, the same binder reports DISABLED in both its state and its snapshot. So the
 * binder reads the setting on each call, not once at bind time.
 */
package com.ximalaya.ting.kid.ort.warm

import account2.GlobalMMKV
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The warm service's binder reports the engine process state as its number, from the warm setting. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CocosWarmServiceTest {

    private fun bind(): ICocosWarmService {
        val service = Robolectric.buildService(CocosWarmService::class.java).create().get()
        return ICocosWarmService.CocosWarmServiceStub.asInterface(service.onBind(Intent()))
    }

    @Test
    fun warmOnWithNoCourseOpenIsProcessOnlyAndWarmOffIsDisabled() {
        val binder = bind()
        assertEquals(CocosRuntimeState.PROCESS_ONLY.value, binder.state)
        assertEquals(0, binder.status)

        // GlobalMMKV has to be initialised before the flag is written; the !! fails the test if
        // mmkv is still null.
        GlobalMMKV.init(RuntimeEnvironment.getApplication(), "qiqixue")
        GlobalMMKV.mmkv!!.putBoolean("cocos_warm_process_warm_enable", false)
        assertEquals(CocosRuntimeState.DISABLED.value, binder.state)
        assertEquals(binder.state, binder.snapshot.runtimeState)
    }
}
