/*
 * Checks that CocosBusinessDataPrefetch.prepareLaunch turns away launches it cannot attach a
 * snapshot to. Each one gets back the same refused decision instead of an exception.
 */
package com.albera.xmdisney.module.bootstrap

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CocosBusinessDataPrefetchTest {

    /**
     * Each of the three inputs breaks one rule: a bundle name outside the accepted ones, a first
     * id of 0, and a null second id.
     */
    @Test
    fun launchesThatCannotCarryASnapshotAreInvalid() {
        // An unsupported bundle, and ids of zero or less, are refused before any session exists.
        listOf(
            CocosBusinessDataPrefetch.prepareLaunch("OtherBundle", 1L, 2L, null),
            CocosBusinessDataPrefetch.prepareLaunch("QMEnglish", 0L, 2L, null),
            CocosBusinessDataPrefetch.prepareLaunch("cocosqimiao", 1L, null, null)
        ).forEach { decision ->
            assertNull(decision.sessionId)
            assertFalse(decision.provided)
            assertNull(decision.snapshotId)
            assertEquals("invalid", decision.reason)
        }
    }
}
