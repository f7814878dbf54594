package com.albera.xmdisney.module.soe

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class SoeStreamServiceManagerTest {

    @Test
    fun evaluationResultTextBecomesAMapOrNull() {
        val parsed = SoeStreamServiceManager.mapData("""{"code":0,"result":{"score":85}}""")
        assertEquals(0.0, parsed?.get("code"))
        assertEquals(mapOf("score" to 85.0), parsed?.get("result"))
        assertNull(SoeStreamServiceManager.mapData("not json"))
        assertNull(SoeStreamServiceManager.mapData(null))
    }
}
