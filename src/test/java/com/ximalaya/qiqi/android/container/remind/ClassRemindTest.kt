/*
 * Checks the class reminder with a real signed-in pupil on a local backend. signIn walks the SMS
 * login requests and stores the account, and each test then runs ClassRemindHelper on a bare
 * FragmentActivity. The first test grants a camp and expects the dialog tagged "CheckCourseRemind"
 * to list the camp and to close on cancel. The second makes the reminder request fail and expects
 * the trigger queue to still release a waiting popup. Before each run, TriggerManager is cleared
 * and set to one condition, so state left by earlier tests does not decide the outcome.
 */
package com.ximalaya.qiqi.android.container.remind

import com.ximalaya.qiqi.android.container.await
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.talreto.common.android.lib.network.QHttpClient
import com.talreto.common.android.lib.tools.trigger.TriggerManager
import com.talreto.common.android.lib.tools.trigger.attachPopTrigger
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.remind.adapter.CourseRemindAdapter
import com.ximalaya.qiqi.android.container.remind.util.ClassRemindHelper
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.network.NetworkApi
import com.ximalaya.ting.android.loginservice.LoginUrls
import com.ximalaya.ting.kid.data.model.account.Account
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import server.TestBackend
import java.lang.ref.WeakReference

/** The class reminder that the navigation screen asks for: a pupil with a camp gets the dialog listing it; cancel closes it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class ClassRemindTest {
    companion object {
        /**
         * Shared by all tests and set once in startLocalBackend, before any test uses it.
         */
        private lateinit var server: LocalServer

        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            server = LocalServer.startForApp()
        }
    }

    /**
     * Each call fetches a fresh nonce, adds it to the params under "nonce", posts, and parses the
     * body as a JSON object. A null response or body fails through !!.
     */
    private fun passport(url: String, params: Map<String, Any?>): com.google.gson.JsonObject {
        val nonce = JsonParser.parseString(QHttpClient.getSync(LoginUrls.getInstance().nonceUrl, null)!!.body!!.string())
            .asJsonObject.get("nonce").asString
        return JsonParser.parseString(QHttpClient.postSync(url, params + ("nonce" to nonce))!!.body!!.string()).asJsonObject
    }

    /** Signs in by SMS code and stores the account as the app's login callback does. */
    private fun signIn(mobile: String) {
        passport(LoginUrls.getInstance().smsSendUrl, mapOf("mobile" to mobile, "biz" to "1"))
        // The SMS code is read back from the server instead of being typed. The verify answer's
        // bizKey becomes the smsKey of the quick login.
        val key = passport(LoginUrls.getInstance().smsVerifyUrl, mapOf("mobile" to mobile, "code" to server.lastSmsCode(mobile)))
        val login = passport(LoginUrls.getInstance().quickLoginUrl, mapOf("mobile" to mobile, "smsKey" to key.get("bizKey").asString))
        val info = Account.BasicInfo().apply { uid = login.get("uid").asLong; token = login.get("token").asString; mPhone = mobile }
        account2.AccountManager.getInstance().login(info)
        account2.AccountManager.getInstance().updateChildren(arrayListOf(com.ximalaya.ting.kid.data.model.account.Child().setId(2001)), true)
        Store.Login.basicInfo = info
        com.ximalaya.qiqi.android.startup.StartupHelper.helper.bindUser(org.robolectric.RuntimeEnvironment.getApplication()) // the request headers carry the login
    }

    @After
    fun signOut() {
        // Logs out after every test, so the next test's signIn starts without a stored account.
        account2.AccountManager.getInstance().logout()
    }

    @Test
    fun aPupilWithACampGetsTheReminderAndCancelClosesIt() {
        MainApplication.appAccess.session().setAgreed()
        TestBackend.grantCamp(server, "13800000034", 502) // no user of the data set owns a camp
        signIn("13800000034")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        TriggerManager.clear()
        TriggerManager.setTriggerCallbackConditionNum(1) // the reminder is the condition the pop queue waits for

        // the backend reminds this pupil of the camp
        assertEquals(listOf("思维训练营"), NetworkApi.fetchCourses().blockingFirst().body()?.data?.map { it.name })

        ClassRemindHelper(WeakReference(activity)).getClassRemindInfo()
        // The dialog appears asynchronously, so the test waits until the fragment manager holds it
        // under its tag. It then idles the looper so the dialog's list gets bound.
        val dialog = await("the reminder") { activity.supportFragmentManager.findFragmentByTag("CheckCourseRemind") as DialogFragment? }
        ShadowLooper.idleMainLooper()
        val list = dialog.dialog!!.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter's data must hold the same single camp name that the backend returned above.
        assertEquals(listOf("思维训练营"), (list.adapter as CourseRemindAdapter).data.map { it.name })

        dialog.dialog!!.findViewById<android.view.View>(R.id.btnCancel).performClick()
        ShadowLooper.idleMainLooper()
        // After cancel and a looper pass, the fragment must be gone from the manager, not just
        // hidden.
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("CheckCourseRemind"))
    }

    @Test
    fun aFailedReminderRequestLetsTheQueuedPopupsShow() {
        MainApplication.appAccess.session().setAgreed()
        signIn("13800000034")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        TriggerManager.clear()
        TriggerManager.setTriggerCallbackConditionNum(1) // the pop queue waits for the reminder
        var shown = false
        // Queues a popup at priority 50 that sets shown. With one condition pending, the
        // reminder's outcome is what must release it.
        attachPopTrigger(triggerId = "next_popup", priority = 50) { shown = true }
        TestBackend.holdPage(server, "/lesson/lessonRemind", 1, 0, 500) // the reminder request fails

        ClassRemindHelper(WeakReference(activity)).getClassRemindInfo()
        // takeIf turns false into null, so the wait continues until the popup has actually run.
        await("the queued popup") { shown.takeIf { it } }
    }
}
