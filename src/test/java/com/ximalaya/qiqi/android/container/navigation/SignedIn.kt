package com.ximalaya.qiqi.android.container.navigation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.talreto.common.android.lib.network.QHttpClient
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.container.await
import com.ximalaya.qiqi.android.container.usercenter.LoginActivity
import com.ximalaya.qiqi.android.container.usercenter.login.LoginManager
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.ting.android.host.manager.login.model.LoginInfoModelNew
import com.ximalaya.ting.android.loginservice.LoginUrls
import com.ximalaya.ting.kid.data.model.account.Account
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import java.util.concurrent.TimeUnit

/** A consenting user signed in by SMS code on the local backend and stored by the app's login callbacks (LoginManager: onLoginInfo, then onLoginDone). */
object SignedIn {
    private fun passport(url: String, params: Map<String, Any?>): JsonObject {
        val nonce = JsonParser.parseString(QHttpClient.getSync(LoginUrls.getInstance().nonceUrl, null)!!.body!!.string())
            .asJsonObject.get("nonce").asString
        return JsonParser.parseString(QHttpClient.postSync(url, params + ("nonce" to nonce))!!.body!!.string()).asJsonObject
    }

    /** Signs in on the passport (as another device would) and returns its answer: uid and token. */
    fun passportLogin(server: LocalServer, mobile: String): JsonObject {
        passport(LoginUrls.getInstance().smsSendUrl, mapOf("mobile" to mobile, "biz" to "1"))
        val key = passport(LoginUrls.getInstance().smsVerifyUrl, mapOf("mobile" to mobile, "code" to server.lastSmsCode(mobile)))
        return passport(LoginUrls.getInstance().quickLoginUrl, mapOf("mobile" to mobile, "smsKey" to key.get("bizKey").asString))
    }

    /** Signs in on the passport and returns the account info the app now holds. */
    fun user(server: LocalServer, mobile: String): Account.BasicInfo {
        agreed() // the navigation screen needs the engine runtime that a start-up task sets up off the main thread
        val login = passportLogin(server, mobile)
        LoginManager.createLoginCallback().apply {
            onLoginInfo(LoginInfoModelNew().apply {
                uid = login.get("uid").asLong; token = login.get("token").asString; mobileMask = mobile
            })
            onLoginDone() // the login service's last step, after the bind statuses
        }
        return Store.Login.basicInfo!!
    }

    /** Signs in on the login screen (started by [intent]) by phone and SMS code, as a user does; returns the next screen's intent once it opens. */
    @JvmStatic
    fun byPhone(server: LocalServer, intent: Intent?, mobile: String): Intent {
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.phone_input).setText(mobile)
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS) // the field spaces the number out
        fingerTap(login.findViewById(R.id.back_image)) // the agreement tick
        freshTap()
        fingerTap(login.findViewById(R.id.top_layout)) // 下一步
        val code = await("the SMS") { server.lastSmsCode(mobile) }
        await("the code page") { login.findViewById<EditText>(R.id.inputET) }.setText(code)
        return await("the next screen") { shadowOf(login).nextStartedActivity }
    }

    /** The consent as the dialog gives it; returns once its start-up tasks have run. */
    @JvmStatic
    fun agreed() {
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        startedUp()
    }

    /**
     * The course engine's process (:xmccengine) started after consent: the host runs the
     * application under that process name (as Application.getProcessName and the running processes
     * tell it; a new process has not looked its name up yet) and its start runs. [mainProcess] puts
     * the next test back in the main process.
     */
    fun engineProcess(): MainApplication {
        LocalServer.startForApp()
        Store.Login.agreePolicy = true
        val host = org.robolectric.RuntimeEnvironment.getApplication()
        process(host.packageName + ":xmccengine")
        return MainApplication().also {
            shadowOf(it).callAttach(host.baseContext)
            it.onCreate()
            startedUp()
        }
    }

    /**
     * The app started again after consent, in a new main process: what the last process held in
     * memory (the remote configuration, the HTTP client's DNS interceptor and set-up flag, the DNS cache) is gone, what
     * it kept on the device stays; returns once its start-up tasks have run.
     */
    fun nextStart(): MainApplication {
        (config.ConfigStore::class.java.getDeclaredField("values").apply { isAccessible = true }
            .get(config.ConfigStore.getInstance()) as MutableMap<*, *>).clear()
        (QHttpClient::class.java.getDeclaredField("interceptors").apply { isAccessible = true }.get(null) as MutableList<*>)
            .removeAll { it is dnscache.DnsFailoverInterceptor }
        dnscache.DnsCache.instance = null
        com.ximalaya.qiqi.android.startup.HttpClientStartup::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(null, false)
        mainProcess()
        return MainApplication().also {
            shadowOf(it).callAttach(org.robolectric.RuntimeEnvironment.getApplication().baseContext)
            it.onCreate()
            startedUp()
        }
    }

    /** A course opened as the app's navigator does (ORT.launchCocos, debounced within a second of the last launch): its screen. */
    fun courseScreen(uri: String = "qmswenglish://ort?bundleName=xm-go"): org.vallefen.javascript.AppActivity {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val intent = await("a launch") {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS) // the last launch's time (of any test) is kept
            com.ximalaya.ting.kid.cocos.ORT.launchCocos(host, android.net.Uri.parse(uri), false)
            shadowOf(host).nextStartedActivity
        }
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<org.vallefen.javascript.AppActivity>
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    fun mainProcess() = process(org.robolectric.RuntimeEnvironment.getApplication().packageName)

    /** The host's part of a process: its name as Application.getProcessName and the running processes give it, none cached yet. */
    private fun process(name: String) {
        val host = org.robolectric.RuntimeEnvironment.getApplication()
        org.robolectric.shadows.ShadowApplication.setProcessName(name)
        shadowOf(host.getSystemService(android.app.ActivityManager::class.java))
            .setProcesses(listOf(android.app.ActivityManager.RunningAppProcessInfo(name, android.os.Process.myPid(), null)))
        for ((owner, field) in listOf(com.talreto.common.android.lib.util.UtilProcess::class.java to "sCurProcessName",
                com.ximalaya.ting.kid.baseutils.ProcessUtils::class.java to "sCurProcessName",
                com.galtefen.startup.utils.ProcessUtils::class.java to "sProcessName")) {
            owner.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Waits until no thread runs a start-up task any more (seen three times in a row). */
    fun startedUp() {
        var quiet = 0
        waitFor {
            val running = Thread.getAllStackTraces().values.any { it.any { f -> f.className == "com.galtefen.startup.StartUpManager" } }
            quiet = if (running) 0 else quiet + 1
            quiet >= 3
        }
    }

    /** Runs the main looper while background requests come back, for at most ten seconds (tries = 200). */
    fun waitFor(tries: Int = 200, done: () -> Boolean) {
        for (i in 0 until tries) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(50)
        }
    }

    /** Lays the activity's whole window out at 1080x1920, as the device does. */
    fun layOut(activity: android.app.Activity) = activity.window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** Where the view lies in its window. */
    fun box(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { android.graphics.Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** Whether the box lies whole within the window that [layOut] lays out. */
    fun inWindow(box: android.graphics.Rect) = android.graphics.Rect(0, 0, 1080, 1920).contains(box)

    /** Asserts that no two of [words] meet, nor any of them one of [others]. */
    fun assertApart(words: List<android.graphics.Rect>, others: List<android.graphics.Rect> = emptyList()) {
        val all = words + others
        words.forEachIndexed { i, a -> all.drop(i + 1).forEach { b -> org.junit.Assert.assertFalse("$a meets $b", android.graphics.Rect.intersects(a, b)) } }
    }

    /** Lays the activity's window out (layOut) and counts the rows of its list shown whole. */
    fun rowsShown(activity: android.app.Activity, list: androidx.recyclerview.widget.RecyclerView): Int {
        layOut(activity)
        val rows = list.takeIf { it.isShown } ?: return 0
        val room = android.graphics.Rect(0, 0, 1080, 1920) // the window, cut down by the list and each view that holds it
        if (generateSequence<View>(rows) { it.parent as? View }.any { !room.intersect(box(it)) }) return 0
        return (0 until rows.childCount).count { room.contains(box(rows.getChildAt(it))) }
    }

    /** The views under [root] whose text holds [words] (as the system's find by text: any case, any part of the text). */
    fun withWords(root: View, words: String): List<View> = ArrayList<View>().also { root.findViewsWithText(it, words, View.FIND_VIEWS_WITH_TEXT) }

    /** The answer channel of a page's message whose answer nothing reads. */
    val ignored = object : io.flutter.plugin.common.MethodChannel.Result {
        override fun success(result: Any?) {}
        override fun error(code: String, message: String?, details: Any?) {}
        override fun notImplemented() {}
    }

    /** Taps the view as a finger does: a press and a release at its middle (or at [dx], [dy] within it), sent through its window; a view of no width, or under another, gets no click. */
    @JvmOverloads
    fun fingerTap(view: View, dx: Float = view.width / 2f, dy: Float = view.height / 2f) {
        shadowOf(Looper.getMainLooper()).idle()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + dx
        val y = at[1] + dy
        val t = android.os.SystemClock.uptimeMillis()
        for (action in intArrayOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP)) {
            view.rootView.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, action, x, y, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The course engine's launch guard (one launch a second) keeps the last launch's time of any test (each with its own fake clock): the next launch is let through. */
    fun freshLaunch() = com.ximalaya.ting.kid.cocos.ORT::class.java.getDeclaredField("lastLaunchTime")
        .apply { isAccessible = true }.setLong(null, android.os.SystemClock.elapsedRealtime() - 1000)

    /** The tap guard's last tap time is shared by all tests (each with its own fake clock): a test's first tap starts afresh. */
    fun freshTap() {
        com.talreto.common.android.lib.util.UtilFastClick::class.java.getDeclaredField("lastClickTime")
            .apply { isAccessible = true }.setLong(null, 0L)
    }
}
