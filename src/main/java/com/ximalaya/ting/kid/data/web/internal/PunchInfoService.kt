/*
 * Keeps each user's daily punch entries in a content provider cache and fills that cache from the
 * server. All work on the observer maps runs on one HandlerThread: public calls post to it, the
 * ContentObserver delivers provider notices on it, and the three receivers post their refetches to
 * it. fetchRemotePunchInfo merges the server copy with the cache, saves it and marks the id in
 * queriedIds, and getPunchInfo trusts the cache only for marked ids. Provider notices call
 * notifyObservers, which reads the observed entries back from the cache and rebuilds punchInfos,
 * the list that the receivers refetch.
 */
package com.ximalaya.ting.kid.data.web.internal

import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.database.Cursor
import android.os.Handler
import android.os.HandlerThread
import androidx.core.content.ContextCompat
import com.ximalaya.ting.kid.baseutils.AppLog
import com.ximalaya.ting.kid.data.web.AccountManager
import com.ximalaya.ting.kid.data.web.internal.http.HttpClient
import com.ximalaya.ting.kid.data.web.internal.http.RemoteClient
import com.ximalaya.ting.kid.data.web.internal.wrapper.PunchInfoWrapper
import com.ximalaya.ting.kid.domain.Broadcasts
import com.ximalaya.ting.kid.domain.model.userdata.PunchInfo
import com.ximalaya.ting.kid.domain.service.AccountService
import java.util.Collections
import java.util.Random
import java.util.TimeZone

class PunchInfoService {

    companion object {
        private val TAG = PunchInfoService::class.java.simpleName
    }

    /**
     * Cursor column positions start at -1 and are filled from the first cursor read. Every later
     * cursor reuses them, so all provider queries must return the same column layout.
     */
    private var entryIdIndex = -1
    private var userIdIndex = -1
    private var activityStatusIndex = -1
    private var hasJoinIndex = -1
    private var hasPunchedIndex = -1
    private var hasConditionReachedIndex = -1
    private var durationIndex = -1
    private var userProcessStatusIndex = -1
    private var cashOutStateIndex = -1
    private var thresholdIndex = -1
    private var tsIndex = -1
    private var tsStartIndex = -1
    private var tsEndIndex = -1
    private var coverPathIndex = -1
    private var albumTypeIndex = -1

    /**
     * Runs on a single started HandlerThread. The plain HashMap and HashSet of observers are
     * touched only from jobs on this thread.
     */
    internal lateinit var handler: Handler
    private lateinit var contentResolver: ContentResolver
    /**
     * Synchronized because the blocking getPunchInfo can run on any caller's thread while the
     * handler thread adds ids or clears the set.
     */
    private lateinit var queriedIds: MutableSet<Long>
    /**
     * Replaced as a whole and never changed in place. The receivers read it to choose which
     * entries to refetch.
     */
    internal lateinit var punchInfos: List<PunchInfo>
    private lateinit var refreshTask: Runnable

    private lateinit var accountManager: AccountManager
    private lateinit var remoteClient: RemoteClient
    private lateinit var requestFactory: RequestFactory

    private val observers = HashMap<Long, MutableSet<AccountService.PunchInfoObserver>>()
    private val conditionObservers = HashSet<AccountService.ConditionReachedPunchInfoObserver>()

    /**
     * Works on its own thread; hears the provider's change notices to tell observers, and
     * registers the receivers for a new day, content authorization and punch state changes.
     */
    constructor(context: Context, accountManager: AccountManager, client: HttpClient, urlResolver: UrlResolver) {
        this.accountManager = accountManager
        remoteClient = RemoteClient(client)
        requestFactory = RequestFactory(urlResolver)
        contentResolver = context.contentResolver
        queriedIds = Collections.synchronizedSet(HashSet())
        punchInfos = emptyList()
        handler = Handler(HandlerThread(TAG).apply { start() }.looper)
        // A new day: observed entries are fetched afresh
        refreshTask = Runnable {
            // Once the set is cleared, getPunchInfo ignores the cache and goes to the server until
            // each id has been fetched again.
            queriedIds.clear()
            // Each observed id is fetched on its own, so one failed request does not stop the
            // others.
            observers.keys.forEach { try { fetchRemotePunchInfo(it) } catch (e: Throwable) { } }
        }
        // Passing the handler to the ContentObserver makes notifyObservers run on the same thread
        // that owns the observer maps.
        contentResolver.registerContentObserver(PunchInfoProvider.NOTIFICATION_URI, false, object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) = notifyObservers()
        })
        val flag = ContextCompat.RECEIVER_NOT_EXPORTED
        // Each receiver gets its service reference before it is registered, since the lateinit
        // field would throw if a broadcast arrived first.
        ContextCompat.registerReceiver(context, DateChangedReceiver().also { it.service = this }, IntentFilter(Intent.ACTION_DATE_CHANGED), flag)
        ContextCompat.registerReceiver(context, ContentAuthReceiver().also { it.service = this }, IntentFilter(Broadcasts.ACTION_CONTENT_AUTH_CHANGED), flag)
        ContextCompat.registerReceiver(context, PunchStateReceiver().also { it.service = this }, IntentFilter(Broadcasts.ACTION_PUNCH_INFO_CHANGED), flag)
    }

    /** Blocking: today's cached entry once it has been fetched since the last refresh, else the server's. */
    fun getPunchInfo(id: Long): PunchInfo {
        // The server is asked when the id is not yet in queriedIds, or when getLocalPunchInfo
        // returns null: no account (uid 0), no row, or a row stored on an earlier day.
        return (if (id in queriedIds) getLocalPunchInfo(getCurrentUid(), id) else null) ?: fetchRemotePunchInfo(id)
    }

    /** Adds listening to the entry's duration today; its condition is reached at the threshold. */
    fun recordPunchInfo(id: Long, duration: Int) {
        handler.post {
            // If the server call fails, the job falls back to today's cached copy. If there is
            // none either, the job returns and the listening time is dropped.
            val info = try { getPunchInfo(id) } catch (e: Throwable) { getLocalPunchInfo(getCurrentUid(), id) ?: return@post }
            val total = info.duration + duration
            // Example: a stored duration of 250 plus 60 gives 310. With a threshold of 300 the
            // flag becomes true, and once true it stays true.
            saveLocalPunchInfo(info.copy(duration = total, hasConditionReached = info.hasConditionReached || total >= info.threshold))
        }
    }

    /** The observer hears the entry's state at once and on every change; failures go to onError. */
    fun addPunchInfoObserver(id: Long, observer: AccountService.PunchInfoObserver) {
        handler.post {
            // The observer is registered before the fetch, so it still hears later provider
            // notices even if this first fetch fails.
            observers.getOrPut(id) { LinkedHashSet() }.add(observer)
            try {
                val info = getPunchInfo(id)
                // Any earlier entry with this id is removed and the new one is appended, so each
                // id appears at most once.
                punchInfos = punchInfos.filter { it.entryId != id } + info
                observer.onPunchInfoChanged(info)
            } catch (e: Throwable) {
                observer.onError(e)
            }
        }
    }

    fun removePunchInfoObserver(id: Long, observer: AccountService.PunchInfoObserver) {
        handler.post { observers[id]?.remove(observer) }
    }

    fun addConditionReachedPunchInfoObserver(observer: AccountService.ConditionReachedPunchInfoObserver) {
        handler.post {
            conditionObservers.add(observer)
            // The first list is delivered straight away on the handler thread, before any provider
            // notice.
            observer.onConditionReachedPunchInfoChanged(queryConditionReached())
        }
    }

    fun removeConditionReachedPunchInfoObserver(observer: AccountService.ConditionReachedPunchInfoObserver) {
        handler.post { conditionObservers.remove(observer) }
    }

    /** On the provider's notice: each observer hears its entry as cached now. */
    private fun notifyObservers() {
        val uid = getCurrentUid()
        val infos = ArrayList<PunchInfo>()
        for ((id, entryObservers) in observers) {
            // Entries with no valid cache row today are skipped. Their observers hear nothing, and
            // the entry drops out of punchInfos.
            val info = getLocalPunchInfo(uid, id) ?: continue
            infos.add(info)
            entryObservers.forEach { it.onPunchInfoChanged(info) }
        }
        // After this, punchInfos holds only observed entries that have a same-day cache row.
        punchInfos = infos
        // The provider query is skipped when no one listens for reached conditions.
        if (conditionObservers.isNotEmpty()) {
            val reached = queryConditionReached()
            conditionObservers.forEach { it.onConditionReachedPunchInfoChanged(reached) }
        }
    }

    /** The user's entries whose condition is reached but not yet punched today, newest first. */
    private fun queryConditionReached(): List<PunchInfo> {
        // Keeps the scheme and authority of the notification URI, replaces its path, and passes
        // the user as a query parameter.
        val uri = PunchInfoProvider.NOTIFICATION_URI.buildUpon().path("condition_reached_items")
            .appendQueryParameter("user_id", getCurrentUid().toString()).build()
        val list = ArrayList<PunchInfo>()
        contentResolver.query(uri, null, null, null, null)?.use { while (it.moveToNext()) list.add(readPunchInfo(it)) }
        return list
    }

    private fun getCurrentUid(): Long {
        // With no account the id is 0. getLocalPunchInfo and saveLocalPunchInfo treat 0 as having
        // no user.
        return accountManager.getCurrentAccount()?.id ?: 0
    }

    private fun getLocalPunchInfo(uid: Long, id: Long): PunchInfo? {
        if (uid <= 0) return null
        return try {
            val localInfo: PunchInfo?
            val cursor = contentResolver.query(PunchInfoProvider.buildPunchInfoUri(uid, id), null, null, null, null)
            if (cursor != null) {
                localInfo = if (cursor.moveToFirst()) {
                    readPunchInfo(cursor).also {
                        AppLog.log(TAG, "get local punch info: $it")
                    }
                } else null
                cursor.close()
                // A cached entry is only valid on the day it was stored
                if (isSameDay(localInfo?.ts ?: 0, System.currentTimeMillis())) {
                    AppLog.log(TAG, "check local punch info: success!")
                    localInfo
                } else {
                    AppLog.log(TAG, "check local punch info: failure!")
                    null
                }
            } else null
        } catch (e: Throwable) {
            // A query or read failure is treated as a cache miss, so callers fall back to the
            // server.
            e.printStackTrace()
            null
        }
    }

    private fun readPunchInfo(cursor: Cursor): PunchInfo {
        cacheColumnIndices(cursor)
        // Flags are stored as integers, and only 1 reads as true.
        return PunchInfo(
            cursor.getLong(entryIdIndex),
            cursor.getLong(userIdIndex),
            cursor.getString(coverPathIndex),
            cursor.getInt(activityStatusIndex),
            cursor.getInt(hasJoinIndex) == 1,
            cursor.getInt(hasPunchedIndex) == 1,
            cursor.getInt(hasConditionReachedIndex) == 1,
            cursor.getInt(durationIndex),
            cursor.getInt(userProcessStatusIndex),
            cursor.getInt(cashOutStateIndex),
            cursor.getInt(thresholdIndex),
            cursor.getLong(tsIndex),
            cursor.getLong(tsStartIndex),
            cursor.getLong(tsEndIndex),
            cursor.getInt(albumTypeIndex)
        )
    }

    private fun isSameDay(t1: Long, t2: Long): Boolean {
        // Both times must be less than a day apart and fall on the same local day. For example,
        // 23:00 and 01:00 the next day are two hours apart but on different days, so the result is
        // false.
        return Math.abs(t1 - t2) < 86400000 && toDayIndex(t1) == toDayIndex(t2)
    }

    // Number of whole days since the epoch in the default time zone
    private fun toDayIndex(t: Long): Long {
        // The zone offset is added before dividing. With an offset of 28,800,000 ms, t =
        // 57,600,000 gives (57,600,000 + 28,800,000) / 86,400,000 = 1.
        return (t + TimeZone.getDefault().getOffset(t)) / 86400000
    }

    // Column indices are looked up once, on the first read
    private fun cacheColumnIndices(cursor: Cursor) {
        // Only entryIdIndex is checked. If the entry_id column is missing, getColumnIndex gives -1
        // and the lookup repeats on every read.
        if (entryIdIndex < 0) {
            entryIdIndex = cursor.getColumnIndex("entry_id")
            userIdIndex = cursor.getColumnIndex("user_id")
            activityStatusIndex = cursor.getColumnIndex("activityStatus")
            cashOutStateIndex = cursor.getColumnIndex("cashOutState")
            durationIndex = cursor.getColumnIndex("duration_")
            hasConditionReachedIndex = cursor.getColumnIndex("hasConditionReached")
            hasJoinIndex = cursor.getColumnIndex("hasJoin")
            hasPunchedIndex = cursor.getColumnIndex("hasPunched")
            thresholdIndex = cursor.getColumnIndex("threshold")
            tsIndex = cursor.getColumnIndex("ts_")
            userProcessStatusIndex = cursor.getColumnIndex("userProcessStatus")
            coverPathIndex = cursor.getColumnIndex("cover_path")
            tsStartIndex = cursor.getColumnIndex("ts_start")
            tsEndIndex = cursor.getColumnIndex("ts_end")
            albumTypeIndex = cursor.getColumnIndex("album_type")
        }
    }

    /**
     * Blocks on a network request. On any failure it throws, and nothing is saved or recorded in
     * queriedIds.
     */
    internal fun fetchRemotePunchInfo(id: Long): PunchInfo {
        AppLog.log(TAG, "query from remote: $id")
        val params = mapOf(
            "albumId" to id
        )
        return try {
            val remote = object : Remote.RemoteTask<PunchInfo, PunchInfoWrapper>(
                remoteClient.request(requestFactory.getPunchInfoUrl(), params)
            ) {
                override fun convert(wrapper: PunchInfoWrapper): PunchInfo {
                    // The server copy is tagged with the current account's id.
                    return wrapper.toPunchInfo(getCurrentUid())
                }
            }.execute()
            val local = getLocalPunchInfo(getCurrentUid(), id)
            // When a same-day cached copy exists, the server copy is merged into it with
            // PunchInfo.merge. Otherwise the server copy is used as it is.
            val mergeInfo = local?.merge(remote) ?: remote
            saveLocalPunchInfo(mergeInfo)
            // The id is marked only after the save, so getPunchInfo never trusts the cache for an
            // id whose fetch failed.
            queriedIds.add(id)
            mergeInfo
        } catch (e: Throwable) {
            e.printStackTrace()
            // The exception is only logged here and then rethrown, so callers choose the fallback.
            throw e
        }
    }

    private fun saveLocalPunchInfo(punchInfo: PunchInfo) {
        // Entries without a positive user id are never written to the cache.
        if (punchInfo.userId <= 0) return
        AppLog.log(TAG, "update punchInfo: $punchInfo")
        // The row URI uses the current account's id rather than punchInfo.userId.
        val uri = PunchInfoProvider.buildPunchInfoUri(getCurrentUid(), punchInfo.entryId)
        val values = ContentValues()
        values.put("entry_id", punchInfo.entryId)
        values.put("user_id", punchInfo.userId)
        values.put("cover_path", punchInfo.coverPath)
        values.put("activityStatus", punchInfo.activityStatus)
        values.put("cashOutState", punchInfo.cashOutState)
        values.put("duration_", punchInfo.duration)
        values.put(
            "hasConditionReached",
            if (punchInfo.hasConditionReached) 1 else 0
        )
        values.put("hasJoin", if (punchInfo.hasJoin) 1 else 0)
        values.put("hasPunched", if (punchInfo.hasPunched) 1 else 0)
        values.put("threshold", punchInfo.threshold)
        values.put("ts_", punchInfo.ts)
        values.put("ts_start", punchInfo.tsStart)
        values.put("ts_end", punchInfo.tsEnd)
        values.put("userProcessStatus", punchInfo.userProcessStatus)
        values.put("album_type", punchInfo.albumType)
        contentResolver.insert(uri, values)
    }

    /**
     * On a date change it asks the provider to fix temporary rows, then schedules refreshTask.
     */
    inner class DateChangedReceiver : BroadcastReceiver() {

        lateinit var service: PunchInfoService

        override fun onReceive(context: Context?, intent: Intent?) {
            service.handler.post {
                try {
                    // The update carries no values. The FIX_TEMP_PUNCH_INFO_URI alone tells the
                    // provider what to do.
                    service.contentResolver.update(
                        PunchInfoProvider.FIX_TEMP_PUNCH_INFO_URI,
                        ContentValues(),
                        null,
                        null
                    )
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            // nextLong() % 60000 keeps the sign of the random number, so the delay falls between
            // -54,999 and 64,999 ms.
            service.handler.postDelayed(service.refreshTask, 5000 + (Random().nextLong() % 60000))
        }
    }
}
