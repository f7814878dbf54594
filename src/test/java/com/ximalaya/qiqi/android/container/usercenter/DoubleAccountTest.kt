package com.ximalaya.qiqi.android.container.usercenter

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.usercenter.login.DoubleAccountActivity
import com.ximalaya.qiqi.android.model.info.QueryUserListRet
import com.ximalaya.qiqi.android.model.info.User
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The double account screen that the login check opens: flag 2 lets the user choose an account, another flag offers the merge. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class DoubleAccountTest {

    private fun open(flag: Int): DoubleAccountActivity {
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val users = arrayListOf(User("1001", "mobile", "13800000001", thirdNickName = "小星星"), User("1003", "wechat", thirdNickName = "星星"))
        DoubleAccountActivity.Launcher.start(from, 4, QueryUserListRet(flag, users, "1001", null)) // as DoubleAccountCheckUtils does
        val activity = Robolectric.buildActivity(DoubleAccountActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        return activity
    }

    @Test
    fun choiceListsBothAccountsAndOtherFlagsOfferTheMerge() {
        MainApplication.appAccess.session().setAgreed()
        val choice = open(2)
        assertEquals(2, choice.findViewById<RecyclerView>(R.id.recycler_view_list_panel).adapter!!.itemCount)
        assertEquals(choice.getString(R.string.double_account_choice_tips), choice.findViewById<TextView>(R.id.value_text).text.toString())
        assertEquals(View.VISIBLE, choice.findViewById<View>(R.id.action_button_list_panel).visibility)

        val merge = open(1)
        assertEquals(merge.getString(R.string.double_account_merge_tips), merge.findViewById<TextView>(R.id.value_text).text.toString())
        assertEquals(View.GONE, merge.findViewById<View>(R.id.action_button_list_panel).visibility)
    }
}
