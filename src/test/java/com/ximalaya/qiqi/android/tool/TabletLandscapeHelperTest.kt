package com.ximalaya.qiqi.android.tool

import account2.GlobalMMKV
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Tablet landscape: a large screen is landscape unless the user chose portrait; a phone never is. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"], qualifiers = "xlarge-land")
class TabletLandscapeHelperTest {

    /** The helper keeps its answers for the process's life; each case here is a fresh process start. */
    private fun restart() = listOf("landscapeCache", "landscapeLayoutEnabled").forEach {
        TabletLandscapeHelper::class.java.getDeclaredField(it).apply { isAccessible = true }.set(TabletLandscapeHelper, null)
    }

    @Test
    fun aTabletIsLandscapeUntilTheUserChoosesPortraitWhichLastsAcrossStarts() {
        restart()
        GlobalMMKV.mmkv!!.putInt("user_operate_land", 1) // a choice of landscape, or none (the default)
        assertTrue(WindowStyleHelper.isTablet())

        TabletLandscapeHelper.setLandscape(false)
        restart()
        assertFalse(TabletLandscapeHelper.isLandscape())
    }

    @Test
    @Config(qualifiers = "normal-port")
    fun aPhoneIsNeverLandscape() {
        restart()
        GlobalMMKV.mmkv!!.putInt("user_operate_land", 1)
        assertFalse(TabletLandscapeHelper.isLandscape())
    }
}
