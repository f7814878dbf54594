/*
 * Starts the no-network activity without intent extras and checks, right after setup and without a
 * looper pass, that the retry button is visible and reads 重试.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.view.View
import android.widget.TextView
import com.ximalaya.qiqi.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The no-network screen shows its fragment with the retry button. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class NoNetworkActivityTest {
    @Test
    fun showsTheRetryButton() {
        val activity = Robolectric.buildActivity(NoNetworkActivity::class.java).setup().get()
        val retry = activity.findViewById<TextView>(R.id.retryBtn)
        assertEquals(View.VISIBLE, retry.visibility)
        assertEquals("重试", retry.text.toString())
    }
}
