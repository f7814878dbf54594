/*
 * Exercises the double account screen in two ways. open builds the launch intent directly from a
 * hand-made QueryUserListRet. signIn goes through the login screen with a user of the data set, so
 * the backend's answer decides the flag. Flag 2 shows the choice list with a visible use button
 * that opens the merge CommonDialog; another flag shows the merge tips and hides that button. The
 * second test also draws the screen into a bitmap to tell the chosen row apart, and it records the
 * toUserId sent to /user/changeUser when merging.
 */
package com.ximalaya.qiqi.android.container.usercenter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talreto.common.android.lib.widget.CommonDialog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.qiqi.android.container.usercenter.login.DoubleAccountActivity
import com.ximalaya.qiqi.android.model.info.QueryUserListRet
import com.ximalaya.qiqi.android.model.info.User
import androidx.fragment.app.FragmentActivity
import com.ximalaya.qiqi.android.container.await
import com.ximalaya.ting.android.loginservice.ShadowLoginEncryptUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import server.LocalServer
import server.TestBackend

/** The double account screen that the login check opens: flag 2 lets the user choose an account, another flag offers the merge. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = [account2.ShadowMMKV::class, ShadowLoginEncryptUtil::class],
    instrumentedPackages = ["com.tencent.mmkv", "com.ximalaya.ting.android.loginservice"])
class DoubleAccountTest {
    companion object {
        /**
         * Set once before all tests and passed to the phone sign-in helper by signIn.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    /** Signs in on the login screen with a user of the data set whose person has two accounts: the screen it opens. */
    private fun signIn(mobile: String): DoubleAccountActivity {
        SignedIn.freshTap()
        val next = SignedIn.byPhone(server, null, mobile)
        // The sign-in must lead straight to DoubleAccountActivity. Any other next screen fails
        // here, before the activity is built from that intent.
        assertEquals(DoubleAccountActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(DoubleAccountActivity::class.java, next).setup().get().also { ShadowLooper.idleMainLooper() }
    }

    /**
     * Passes two users, 1001 by mobile and 1003 by wechat, with the given flag. Each call
     * therefore yields a fresh screen whose content depends only on flag and loginType.
     */
    private fun open(flag: Int, loginType: Int = 4): DoubleAccountActivity {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val users = arrayListOf(User("1001", "mobile", "13800000001", thirdNickName = "小星星"), User("1003", "wechat", thirdNickName = "星星"))
        DoubleAccountActivity.Launcher.start(from, loginType, QueryUserListRet(flag, users, "1001", null)) // as DoubleAccountCheckUtils does
        val activity = Robolectric.buildActivity(DoubleAccountActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun choiceListsBothAccountsAndOtherFlagsOfferTheMerge() {
        MainApplication.appAccess.session().setAgreed()
        val choice = open(2, 6) // login type 6: choosing the other account opens the merge dialog
        val rows = choice.findViewById<RecyclerView>(R.id.recycler_view_list_panel)
        // One row for each of the two users passed in by open.
        assertEquals(2, rows.adapter!!.itemCount)
        assertEquals(choice.getString(R.string.double_account_choice_tips), choice.findViewById<TextView>(R.id.value_text).text.toString())
        val use = choice.findViewById<View>(R.id.action_button_list_panel)
        assertEquals(View.VISIBLE, use.visibility)
        SignedIn.layOut(choice)
        SignedIn.fingerTap(rows.getChildAt(1)) // 星星's row, chosen
        assertTrue(use.isEnabled)
        SignedIn.freshTap()
        SignedIn.fingerTap(use)
        // single() requires exactly one CommonDialog among the fragments, so either a second
        // dialog or no dialog fails the test.
        val dialog = choice.supportFragmentManager.fragments.filterIsInstance<CommonDialog>().single().requireView()
        assertEquals(choice.getString(R.string.double_account_merge_title) + choice.getString(R.string.double_account_merge_content), dialog.findViewById<TextView>(R.id.title_view).text.toString())
        // The order matters here: the view with id negative_button must read 确定, and the view with
        // id action_button must read 取消.
        assertEquals(listOf("确定", "取消"), listOf(R.id.negative_button, R.id.action_button).map { dialog.findViewById<TextView>(it).text.toString() })
        SignedIn.assertApart(listOf(R.id.title, R.id.title_view, R.id.negative_button, R.id.action_button).map { SignedIn.box(dialog.findViewById(it)) })

        // Builds a fresh screen with flag 1 and the default login type 4.
        val merge = open(1)
        assertEquals(merge.getString(R.string.double_account_merge_tips), merge.findViewById<TextView>(R.id.value_text).text.toString())
        assertEquals(View.GONE, merge.findViewById<View>(R.id.action_button_list_panel).visibility)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels and words as tall as on the device
    fun aSignInWithTwoAccountsOpensTheChoiceOrTheMergeThatSendsTheChange() {
        MainApplication.appAccess.session().setAgreed()
        val choice = signIn("13800009302") // the data set's flag 2: choose one
        val rows = choice.findViewById<RecyclerView>(R.id.recycler_view_list_panel)
        assertEquals(2, SignedIn.rowsShown(choice, rows)) // both accounts whole in the window
        // The texts are read row by row, text1 then text2, so the list holds row 0's two lines
        // followed by row 1's.
        assertEquals(listOf("本机号码一键登录", "13800009302", "快速体验", "太阳"), (0..1).flatMap { i ->
            listOf(R.id.text1, R.id.text2).map { rows.getChildAt(i).findViewById<TextView>(it).text.toString() } })
        SignedIn.fingerTap(rows.getChildAt(1))
        assertTrue(choice.findViewById<View>(R.id.action_button_list_panel).isEnabled)
        val shot = android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)
        choice.window.decorView.draw(android.graphics.Canvas(shot))
        // For each row, copies one line of pixels out of the drawn screen. The line is as wide as
        // the row and lies one pixel below the row's top edge.
        val edges = (0..1).map { i -> SignedIn.box(rows.getChildAt(i)).let { b -> IntArray(b.width()).also { shot.getPixels(it, 0, b.width(), b.left, b.top + 1, b.width(), 1) } } }
        // Comparing the sets of distinct colours, rather than the arrays, ignores where along the
        // line each colour falls. The two rows must still differ.
        assertNotEquals(edges[0].distinct(), edges[1].distinct()) // the chosen row's highlighted edge against the other's

        val merge = signIn("13800009301") // flag 1: merge
        assertEquals(merge.getString(R.string.double_account_merge_tips), merge.findViewById<TextView>(R.id.value_text).text.toString())
        val asked = mutableListOf<String?>()
        // The toUserId of each request to /user/changeUser made inside the block is collected into
        // asked, which is checked after the block.
        TestBackend.noting(server, "/user/changeUser", "toUserId", asked) {
            SignedIn.layOut(merge)
            // Clearing the toasts first means that only a toast shown after the merge tap can
            // satisfy the wait below.
            ShadowToast.reset() // the sign-in's toast
            SignedIn.fingerTap(merge.findViewById(R.id.cancel_button_list_panel)) // 合并账号
            assertEquals(merge.getString(R.string.double_account_merge_success_tips), await("the merge's answer") { ShadowToast.getTextOfLatestToast() })
        }
        // Exactly one change request is expected, and it must name user 1005.
        assertEquals(listOf("1005"), asked) // the WeChat account
    }
}
