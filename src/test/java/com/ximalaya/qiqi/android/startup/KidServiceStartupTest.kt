/*
 * Runs the kid-domain services against the local backend: the content and payment services, the
 * whitelist, and the player's media supplier. start() grants consent and then waits until
 * ServiceManager's singleton is a different instance from the one seen before. answer() turns a
 * callback-style service call into one blocking value. The counts, ids and names asserted are the
 * ones the local backend serves.
 */
package com.ximalaya.qiqi.android.startup

import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.model.Store
import com.ximalaya.qiqi.android.web.env.EnvProvider
import com.ximalaya.ting.kid.domain.exception.account.LoginRequired
import com.ximalaya.ting.kid.domain.exception.common.ServerError
import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.domain.model.paid.PaidAlbums
import com.ximalaya.ting.kid.domain.rx.DomainContext
import com.ximalaya.ting.kid.domain.rx.handle.content.GetTracks
import com.ximalaya.ting.kid.domain.service.ServiceManager
import com.ximalaya.ting.kid.domain.service.TingService
import com.ximalaya.ting.kid.playerservice.PlayerHelper
import com.ximalaya.ting.kid.playerservice.source.MediaList
import com.ximalaya.ting.kid.xmplayeradapter.ConcreteTrack
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** After consent the kid services and the player's context run over the local backend. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [account2.ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class KidServiceStartupTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun startLocalBackend() {
            // Started once before every test of the class; all of them share this backend.
            server.LocalServer.startForApp()
        }
    }

    /** Consent; then waits for this application's task (an earlier test's result stays cached). */
    private fun start(): ServiceManager {
        val before = ServiceManager.getInstance()
        Store.Login.agreePolicy = true
        MainApplication.appAccess.session().setAgreed()
        // The 10 s cap ends the wait even if the instance never changes. The old manager is then
        // returned, so the test fails on its assertions instead of hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (ServiceManager.getInstance() === before && System.currentTimeMillis() < deadline) {
            // Work posted to the paused main looper runs only when it is idled, so the new manager
            // cannot appear without this.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return ServiceManager.getInstance()
    }

    /** The answer of an asynchronous service call: its result or its error. */
    private fun <T> answer(call: (TingService.Callback<T>) -> Unit): Any? {
        // A blocking queue lets the callback come in on any thread while the test thread waits in
        // poll.
        val answers = LinkedBlockingQueue<Any>()
        call(object : TingService.Callback<T> {
            override fun onSuccess(t: T) {
                answers.add(t as Any)
            }

            override fun onError(throwable: Throwable) {
                answers.add(throwable)
            }

            // A cancel adds nothing, so answer() then returns null after the 10 s poll.
            override fun onCancel() {}
        })
        // Returns the first result or error that arrived, or null if neither came within 10
        // seconds.
        return answers.poll(10, TimeUnit.SECONDS)
    }

    @Test
    fun aUseCaseParsesAnAlbumsTracksAnUnknownAlbumIsAServerErrorAndASignedOutAccountCallIsLoginRequired() {
        val services = start()
        val domain = DomainContext.getInstance()
        val tracks = GetTracks(services.contentService, domain.workExecutorProvider, domain.resultSchedulerProvider)
            .setResId(ResId(0, 301, 0, 0, 9001)).executeSync()
        // totalItems is the album's full count from the paging info, 21. The player's MediaList
        // below reports the same size.
        assertEquals(21, tracks.pagingInfo.totalItems)
        assertEquals("小兔子乖乖", tracks.data[0].name)
        assertEquals(1, tracks.data[0].episodeNo)
        // An album the backend doesn't have: its error answer is the web layer's ServerError.
        val unknown = runCatching { GetTracks(services.contentService, domain.workExecutorProvider, domain.resultSchedulerProvider)
            .setResId(ResId(0, 399, 0, 0, 9001)).executeSync() }.exceptionOrNull()
        // The throwable's text is the assertion message, so a failure shows what was thrown
        // instead.
        assertTrue(unknown.toString(), unknown is ServerError)
        // The backend answers ret 50 to an account call without a sign-in.
        assertTrue(answer<PaidAlbums> { services.paymentService.queryPaidOrder(1, 20, it) } is LoginRequired)
    }

    @Test
    fun aPreviewLinkIsTrustedOnTheAppsWebHostOnly() {
        val whiteList = start().whiteListService
        val web = EnvProvider.getInstance(RuntimeEnvironment.getApplication()).provideWebServiceEnv().webHost
        // The app's configured web host with this path and query is accepted; the next line
        // changes only the host.
        assertTrue(whiteList.isFireworkManagerPreviewUrl("$web/firework-portal/preview?planId=7"))
        assertFalse(whiteList.isFireworkManagerPreviewUrl("https://pages.other.example/firework-portal/preview?planId=7"))
    }

    @Test
    fun thePlayersContextListsAnAlbumAndFindsItsAudio() {
        start()
        val supplier = PlayerHelper.getInstance().playerContextProvider.playerContext.mediaSupplier
        val source = ConcreteTrack().setSource(0).setAlbumId(301).setAlbumUid(9001)
        // A source that names an album resolves to a paged list of its tracks; the cast fails the
        // test if anything else comes back.
        val list = supplier.getMediaSource(source) as MediaList<*>
        assertEquals(21L, list.size())
        // Index 1 is the album's second track, id 40002, the same track PlayToolsTest starts
        // playback from.
        val second = list.get(1) as ConcreteTrack
        assertEquals(40002L, second.trackId)
        val channel = supplier.getDataSources(second).channels.first()
        // Only the path suffix is checked, since the host part depends on where the local backend
        // listens.
        assertTrue(channel.dataSource, channel.dataSource.endsWith("/media/tone.wav"))
    }
}
