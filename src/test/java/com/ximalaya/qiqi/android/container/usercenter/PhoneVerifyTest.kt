/*
 * Drives the phone login screen under Robolectric against a local backend that is started once for
 * the whole class. Outcomes are checked through the backend's record of SMS codes it sent and
 * through view visibility. Each test builds a fresh login screen with login(), which first marks
 * the session as agreed. Between taps, the test calls idle() so that posted work runs and taps are
 * spaced apart. The three tests cover codes that are refused, the round trip through the country
 * picker, and the WeChat proxy closing on its own.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.usercenter.choosecountry.ChooseCountryActivity
import com.ximalaya.qiqi.android.container.usercenter.choosecountry.CountryListAdapter
import com.ximalaya.qiqi.android.container.usercenter.login.WeiXinLoginProxyActivity
import com.ximalaya.qiqi.android.model.info.Country
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import java.util.concurrent.TimeUnit

/** The phone page of the login: which numbers it sends a code for, and the country choice. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class PhoneVerifyTest {
    companion object {
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    private fun login(): LoginActivity {
        // The agreement is set before setup(), so the activity already sees it while it is being
        // created.
        MainApplication.appAccess.session().setAgreed()
        return Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    }

    /**
     * Each call moves the looper clock forward 600 ms. This spaces consecutive clicks apart and
     * runs any posts that fall due within that window.
     */
    private fun idle() = ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS) // past the double-click guard

    @Test
    fun anEmptyOrShortNumberOrAMissingTickSendsNoCode() {
        val login = login()
        val phone = login.findViewById<EditText>(R.id.phone_input)
        val next = login.findViewById<View>(R.id.top_layout)
        next.performClick() // empty
        idle()
        // Seven digits, against the eleven of the full number used next.
        phone.setText("1380000")
        idle()
        next.performClick() // too short
        phone.setText("13800000002")
        idle()
        // This is the only tap with a full-length number, so the bubble is the expected response
        // to the missing tick rather than to a bad number.
        next.performClick() // agreement not ticked: the bubble asks for it
        idle()
        // Neither number may have a code on the backend: the short one because of its length, the
        // full one because the agreement was never ticked in this test.
        assertNull(server.lastSmsCode("1380000"))
        assertNull(server.lastSmsCode("13800000002"))
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.bubble_tips).visibility)
        // No code-entry field exists, which shows the screen never moved on to the code step.
        assertNull(login.findViewById<View>(R.id.inputET))
    }

    @Test
    fun aChosenCountryTakesItsCodeAndTheForeignNumberField() {
        val login = login()
        // Tapping the country code label starts the picker. The started intent is taken from the
        // login shadow, and the picker is built from it.
        login.findViewById<View>(R.id.action_text).performClick()
        val picker = Robolectric.buildActivity(ChooseCountryActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.contact_list)
        val adapter = list.adapter as CountryListAdapter
        // The list holds Country entries alongside items of other kinds, so the search filters
        // with `is Country` before matching code 852.
        val hongKong = adapter.items.indexOfFirst { it is Country && it.code == 852 }
        // The range leaves out position 0, so another kind of row is expected first, and the
        // country must sit within the next four rows.
        assertTrue("the common countries come first", hongKong in 1..4)
        // A holder is created and bound directly for this position rather than taken from the
        // list's own rows. The click then goes through the adapter's row handling for exactly this
        // entry.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(hongKong))
        adapter.bindViewHolder(holder, hongKong)
        holder.itemView.performClick()
        // The click must finish the picker. The chosen code reaches the login screen only after
        // the looper runs.
        assertTrue(picker.isFinishing)

        idle()
        // After the choice, the label reads "+852". The foreign number field input_text is shown,
        // and phone_input becomes INVISIBLE, keeping its space, rather than GONE.
        assertEquals("+852", login.findViewById<TextView>(R.id.action_text).text.toString())
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.input_text).visibility)
        assertEquals(View.INVISIBLE, login.findViewById<View>(R.id.phone_input).visibility)
    }

    @Test
    fun theWeChatLoginEndsWithoutWeChatAndLeavesThePhonePage() {
        val login = login()
        // This tick is set before the other-login tap, because the first test shows an unticked
        // agreement answers a tap with the bubble instead.
        login.findViewById<View>(R.id.back_image).performClick() // the agreement tick
        login.findViewById<View>(R.id.other_login_type).performClick()
        val proxy = Robolectric.buildActivity(WeiXinLoginProxyActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        idle()
        // Once the looper runs, the proxy activity finishes by itself while the login activity
        // stays open.
        assertTrue(proxy.get().isFinishing)
        assertTrue(!login.isFinishing)
    }
}
