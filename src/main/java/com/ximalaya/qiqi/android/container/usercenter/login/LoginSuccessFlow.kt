/*
 * Tracks login-completion sessions keyed by an ID stored in each hosting Activity's intent, so a
 * login can survive recreation and configuration changes. register attaches an Activity to a new
 * or restored session, and start fetches the profile for the current account and stores a
 * Decision. dispatch then routes the user once a host can start Activities, and detach disposes a
 * session when its last host goes away. Routes carry both the session ID and the account UID,
 * which isSessionValid checks against activeSession, activeAccount and the current user. Hosts are
 * expected to call register first, start or resumeLogin afterwards, saveState when saving and
 * detach on destroy.
 */
package com.ximalaya.qiqi.android.container.usercenter.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.util.attemptGetResponseBody
import com.talreto.common.android.lib.util.composeForApi
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.adcenter.AppStoreApi
import com.ximalaya.qiqi.android.container.navigation.NavigationActivity
import com.ximalaya.qiqi.android.container.navigation.mine.UserInfoActivity
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.model.StoreManager
import com.ximalaya.qiqi.android.model.info.LoginTargetTab
import com.ximalaya.qiqi.android.model.info.LoginUserInfo
import com.ximalaya.qiqi.android.network.CommonServices
import com.ximalaya.qiqi.android.network.UserServices
import java.lang.ref.WeakReference
import java.util.UUID
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Owns active login business flows by stable session IDs.
 *
 * A new host may continue only after revalidating the current session ID
 * and account UID.
 */
object LoginSuccessFlow {

    /**
     * Per-session state: activities lists every registered host, while activityRef is the single
     * host claimed through tryResume. decision holds a profile result until dispatch can deliver
     * it.
     */
    private class Session {
        val activities = mutableListOf<WeakReference<FragmentActivity>>()
        val disposables = CompositeDisposable()
        var activityRef: WeakReference<FragmentActivity>? = null
        /**
         * Set once routing has been handed off, so a later resumeLogin cannot route the same
         * session twice.
         */
        var dispatched = false
        var started = false
        var decision: Decision? = null
        var account: CommonServices.LoginAccount? = null
    }

    private data class Decision(val showProfile: Boolean, val newUser: Boolean, val target: String?, val nickname: String?)

    private val mainHandler = Handler(Looper.getMainLooper())
    private val sessions = mutableMapOf<String, Session>()
    /**
     * Both are set only by start. While activeSession is null, isSessionValid accepts any route
     * whose UID matches the current user.
     */
    private var activeSession: String? = null
    private var activeAccount: CommonServices.LoginAccount? = null

    /**
     * Returns false when an Activity carries a stale or forged login session.
     */
    fun register(activity: FragmentActivity, savedInstanceState: Bundle?): Boolean {
        // A recreated Activity takes the saved ID and UID over its intent extras, so it rejoins
        // the same session instead of creating a new one.
        savedInstanceState?.getBundle("login_flow_state")?.let { state ->
            state.getString("login_flow_session")?.let { activity.intent.putExtra("login_flow_session", it) }
            activity.intent.putExtra("login_flow_uid", state.getLong("login_flow_uid", 0L))
        }
        // A fresh launch with no session extra gets a new random UUID, and writing it back into
        // the intent keeps that ID across later calls.
        val id = activity.intent.getStringExtra("login_flow_session")
            ?: UUID.randomUUID().toString().also { activity.intent.putExtra("login_flow_session", it) }
        // Once start has bound an account, its UID overwrites whatever UID the intent carried.
        sessions[id]?.account?.let { activity.intent.putExtra("login_flow_uid", it.uid()) }
        // A UID of 0 means start has not run yet, so the registration is accepted without
        // validation.
        if (activity.intent.getLongExtra("login_flow_uid", 0L) > 0 && !isSessionValid(activity.intent)) return false
        sessions.getOrPut(id) { Session() }.activities.add(WeakReference(activity))
        return true
    }

    fun tryResume(activity: FragmentActivity): Boolean {
        if (activity.isFinishing || activity.isDestroyed) return false
        val id = activity.intent.getStringExtra("login_flow_session") ?: return false
        val session = sessions[id] ?: return false
        // Fails once the session has started or another host still holds activityRef. A successful
        // call makes this Activity the claimed host.
        if (hasLiveActivity(activity)) return false
        session.activityRef = WeakReference(activity)
        return true
    }

    /**
     * Detaches the Activity from its session and ends the session once no
     * host remains.
     */
    fun detach(activity: FragmentActivity) {
        clearActivity(activity)
        val id = activity.intent.getStringExtra("login_flow_session") ?: return
        val session = sessions[id] ?: return
        // Also prunes references whose Activities were already collected.
        session.activities.removeAll { it.get() == null || it.get() === activity }
        // A configuration change destroys one Activity and immediately creates
        // its replacement for the same session. Only a real zero-window state
        // ends the business flow.
        if (session.activities.isEmpty() && !activity.isChangingConfigurations) {
            // Disposing cancels any pending profile request, so its subscriber can no longer set a
            // decision for a removed session.
            session.disposables.dispose()
            sessions.remove(id)
        }
    }

    fun clearActivity(activity: FragmentActivity) {
        val id = activity.intent.getStringExtra("login_flow_session") ?: return
        val session = sessions[id] ?: return
        // The identity check keeps an older instance from clearing a newer host's claim.
        if (session.activityRef?.get() === activity) session.activityRef = null
    }

    /**
     * Transfers the session ID to a route without copying the UID from the
     * caller's Intent.
     */
    fun propagateSession(context: Context, next: Intent) {
        (context as? Activity)?.intent?.getStringExtra("login_flow_session")
            ?.let { next.putExtra("login_flow_session", it) }
    }

    fun isSessionValid(route: Intent): Boolean {
        val uid = route.getLongExtra("login_flow_uid", 0L)
        // Example: a route with UID 42 while the current user is 42 passes this check, but a route
        // with UID 0 or UID 7 fails.
        if (uid <= 0L || uid != MainApplication.instance.currentUserId()) return false
        val id = activeSession
        // Example: if activeSession is "a" and the route carries session "b", the route is
        // rejected even when the UIDs match.
        return id == null || (id == route.getStringExtra("login_flow_session") && activeAccount?.isCurrent() == true)
    }

    private fun hasLiveActivity(activity: FragmentActivity?): Boolean {
        if (activity != null) {
            val intentSession = activity.intent?.getStringExtra("login_flow_session")
            if (intentSession != null) {
                // An unknown session counts as having no live host.
                val flow = sessions[intentSession] ?: return false
                return flow.started || flow.activityRef?.get() != null
            }
        }
        return false
    }

    /**
     * Returns without effect when no decision is pending, routing already happened, the account is
     * no longer current, or no host can start an Activity. resumeLogin calls it again later, so a
     * deferred decision is delivered then.
     */
    private fun dispatch(id: String, session: Session) {
        val decision = session.decision ?: return
        if (session.dispatched) return
        val account = session.account?.takeIf { it.isCurrent() } ?: return
        val activity = session.activities.map { it.get() }.firstOrNull {
            // Hosts whose fragment state is already saved are skipped, so routing waits for a
            // resumed host.
            it != null && !it.isFinishing && !it.isDestroyed && !it.supportFragmentManager.isStateSaved }
            ?: return
        val route = Intent().apply {
            // The route carries the session ID and the bound account's UID, so routeAfterLogin and
            // the profile screen can revalidate it with isSessionValid.
            putExtra("login_flow_session", id); putExtra("login_flow_uid", account.uid())
            putExtra("login_flow_new_user", decision.newUser); putExtra("login_flow_target", decision.target)
            putExtra("login_flow_nickname", decision.nickname)
        }
        if (decision.showProfile) {
            val profile = Intent(activity, UserInfoActivity::class.java).apply { putExtras(route); putExtra("from", "from_login") }
            activity.startActivity(profile)
        } else routeAfterLogin(activity, route)
        session.dispatched = true
        session.decision = null
        // The route has been handed off, so every host of this session can finish.
        session.activities.mapNotNull { it.get() }.forEach { it.finish() }
    }

    fun openNavigationWithTab(activity: Activity, tab: LoginTargetTab, clearStack: Boolean = false) {
        // The tab is passed by its enum name.
        val extras = Bundle().apply { putString("login_target_tab", tab.name) }
        NavigationActivity.start(activity, extras, clearStack = clearStack)
    }

    /** Revalidates a restored Activity before continuing the matching login. */
    fun resumeLogin(activity: FragmentActivity) {
        val id = activity.intent.getStringExtra("login_flow_session") ?: return
        val session = sessions[id] ?: return
        // A restored Activity whose UID or session no longer matches the active login is closed
        // instead of continuing.
        if (activity.intent.getLongExtra("login_flow_uid", 0L) > 0 && !isSessionValid(activity.intent)) {
            activity.finish(); return
        }
        // The profile request is restarted only for a session not yet started whose intent already
        // carries a UID.
        if (!session.started && activity.intent.getLongExtra("login_flow_uid", 0L) > 0) start(activity)
        dispatch(id, session)
    }

    fun routeAfterLogin(activity: Activity, route: Intent, nickname: String? = null) {
        // Routes that fail validation are dropped without navigating.
        if (!isSessionValid(route)) return
        if (route.getBooleanExtra("login_flow_new_user", false)) {
            // A recognized target tab takes priority over the first-entry guide.
            LoginTargetTab.fromValue(route.getStringExtra("login_flow_target"))?.let { openNavigationWithTab(activity, it); return }
            val intent = Intent(activity, FirstEntryGuideActivity::class.java).apply {
                putExtras(route)
                // A non-blank caller nickname wins. Example: "  " trims to empty, so the trimmed
                // nickname from the route is used instead.
                val currentNickname = nickname?.trim()?.takeIf { contract -> contract.isNotEmpty() }
                    ?: route.getStringExtra("login_flow_nickname")?.trim()
                putExtra("login_flow_nickname", currentNickname)
            }
            activity.startActivity(intent)
        } else NavigationActivity.start(activity)
    }

    fun saveState(activity: FragmentActivity, outState: Bundle) {
        outState.putBundle("login_flow_state", Bundle().apply {
            putString("login_flow_session", activity.intent.getStringExtra("login_flow_session"))
            // Saves UID 0 when start has not yet bound an account.
            putLong("login_flow_uid", activity.intent.getLongExtra("login_flow_uid", 0L))
        })
    }

    fun start(activity: FragmentActivity, nickname: String? = null, onAccepted: () -> Unit = {}) {
        // Every session mutation happens on the main thread, and a call posted from another thread
        // is skipped if its Activity is destroyed by then.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { if (!activity.isDestroyed) start(activity, nickname, onAccepted) }
            return
        }
        if (activity.isFinishing || activity.isDestroyed) return
        val id = activity.intent.getStringExtra("login_flow_session") ?: return
        val session = sessions[id] ?: return
        // Guards against issuing a second profile request for the same session.
        if (session.started) return
        val account = CommonServices.currentAccount() ?: return
        session.started = true
        // Clearing the claim leaves started as the reason hasLiveActivity now reports a live host.
        session.activityRef = null
        session.account = account
        activeSession = id
        activeAccount = account
        // Stamps the UID into every host's intent so saveState and resumeLogin see the bound
        // account.
        session.activities.forEach { it.get()?.intent?.putExtra("login_flow_uid", account.uid()) }
        Store.Config.countryInfo = StoreManager.countryInfo().value
        // Drop the previous account's in-memory profile.
        StoreManager.userInfo().value = null
        onAccepted()
        CommonServices.updateNickname(nickname)
        // If the account changed before the login request arrives, the inner stream is empty and
        // no decision is produced. Any error, including those thrown in map, is reported with code
        // -1 and then replaced by the fallback decision.
        session.disposables.add(AppStoreApi.collectLoginRequest(account.uid())
            .flatMap { request ->
                if (!account.isCurrent()) Observable.empty<LoginUserInfo>()
                else UserServices.registerAndQueryUserInfo(request).subscribeOn(Schedulers.io())
                    .timeout(20, TimeUnit.SECONDS)
                    .attemptGetResponseBody()
                    .map { response ->
                        if (response.error != null) {
                            // Throwing sends a business error through the failure report and the
                            // fallback decision, rather than delivering a partial profile.
                            throw IllegalStateException("登录资料业务错误: ${response.error}")
                        }
                        val data = response.data ?: throw IllegalStateException("登录资料为空")
                        AppStoreApi.reportLoginResult(
                            requestSwitch = request,
                            code = "3",
                            bossId = "registerAndQueryUserInfo ret=${response.ret}, code=${response.code}"
                        )
                        data
                    }
                    .doOnError { error ->
                        AppStoreApi.reportLoginResult(
                            requestSwitch = request,
                            code = "-1",
                            bossId = "registerAndQueryUserInfo failed: ${error.message}"
                        )
                    }
            }
            .map { Decision(it.isUserInfoEmpty, it.firstEntryRoute?.newUser == true, it.firstEntryRoute?.targetTab, it.nickname) }
            // On any failure, continue as a new user routed to the exploration tab.
            .onErrorReturn { Decision(false, true, "EXPLORATION", null) }
            .composeForApi()
            .subscribe({
                // A result that arrives after an account switch is discarded. Otherwise it is
                // stored first, so dispatch can deliver it later if no host is ready now.
                if (account.isCurrent()) { session.decision = it; dispatch(id, session) }
            }, {}))
    }
}
