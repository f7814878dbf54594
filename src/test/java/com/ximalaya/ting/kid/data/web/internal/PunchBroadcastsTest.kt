package com.ximalaya.ting.kid.data.web.internal

import android.content.ContentValues
import android.content.Intent
import com.ximalaya.qiqi.android.container.navigation.SignedIn
import com.ximalaya.ting.kid.domain.Broadcasts
import com.ximalaya.ting.kid.domain.model.userdata.PunchInfo
import com.ximalaya.ting.kid.domain.service.AccountService
import com.ximalaya.ting.kid.domain.service.ServiceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import server.LocalServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The kid account service's punch info: an observed album's entry is cached in the provider and fetched afresh on the punch broadcasts. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class PunchBroadcastsTest {

    private val heard = LinkedBlockingQueue<PunchInfo>()

    /** Runs the main looper (the provider's change notice waits a second) until the observer hears an entry like this. */
    private fun hears(hasPunched: Boolean): Boolean {
        repeat(100) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
            while (true) {
                val info = heard.poll(50, TimeUnit.MILLISECONDS) ?: break
                if (info.hasPunched == hasPunched) return true
            }
        }
        return false
    }

    @Test
    fun aPunchOrContentAuthBroadcastFetchesTheObservedEntryAfresh() {
        val server = LocalServer.startForApp()
        val before = ServiceManager.getInstance()
        // Signed in to the app (its cookie goes on every request) and to the kid layer, as its login flow does.
        val user = SignedIn.user(server, "13900000908")
        SignedIn.waitFor { ServiceManager.getInstance() !== before }
        val accounts = ServiceManager.getInstance().accountService
        accounts.updateAccount(user)
        accounts.addPunchInfoObserver(301, object : AccountService.PunchInfoObserver {
            override fun onPunchInfoChanged(punchInfo: PunchInfo) {
                heard.add(punchInfo)
            }

            override fun onError(tr: Throwable) {}
        })
        assertTrue(hears(false))
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        resolver.query(PunchInfoProvider.buildPunchInfoUri(user.uid, 301), null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(600, it.getInt(it.getColumnIndexOrThrow("threshold")))
        }

        accounts.punch()
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Broadcasts.ACTION_PUNCH_INFO_CHANGED))
        assertTrue(hears(true))
        // A new day's reset clears the cached punch; a content authorization change fetches it again.
        resolver.update(PunchInfoProvider.FIX_TEMP_PUNCH_INFO_URI, ContentValues(), null, null)
        assertTrue(hears(false))
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(Broadcasts.ACTION_CONTENT_AUTH_CHANGED))
        assertTrue(hears(true))
    }
}
