/*
 * Starts a JDK HttpServer on a free port before each test, points TraceConfig.collectorUrl at it
 * and starts XmTrace, so tracker calls arrive as POST bodies collected in bodies. The handler
 * answers 500 while failNext is positive and 200 otherwise, and next() blocks for up to ten
 * seconds waiting for the next accepted body. One test checks the properties CourseListTrack
 * derives for a lesson click. The other refuses the first record and expects it to arrive again,
 * followed by the record sent after it.
 */
package com.ximalaya.qiqi.android.track

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.ximalaya.ting.android.xmtrace.TraceConfig
import com.ximalaya.ting.android.xmtrace.XmTrace
import com.ximalaya.ting.android.xmtrace.XmTraceConfig
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** Tracking events travel from the trackers through XmTrace to a collector on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackCollectorTest {
    private lateinit var server: HttpServer
    /**
     * A blocking, thread-safe queue, because the server's handler thread adds to it while the test
     * thread polls it.
     */
    private val bodies = LinkedBlockingQueue<JSONObject>()
    /**
     * The number of requests still to refuse. Every request decrements it, so it goes below zero
     * afterwards, which still means accept.
     */
    private val failNext = AtomicInteger(0)

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port, and the backlog 0 takes the default.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/collector/v1") { ex ->
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            // getAndDecrement returns the old value. With failNext set to 1, the first request
            // sees 1 and gets 500, and later ones see 0 or less and get 200.
            val code = if (failNext.getAndDecrement() > 0) 500 else 200
            // A length of -1 sends the status with no response body.
            ex.sendResponseHeaders(code, -1)
            ex.close()
            // Only after the answer went out, so a record seen here is one the client saw taken.
            if (code == 200) bodies.add(JSONObject(body))
        }
        server.start()
        TraceConfig.collectorUrl = "http://localhost:${server.address.port}/collector/v1"
        val context = RuntimeEnvironment.getApplication()
        XmTrace.getInstance().init(context, XmTraceConfig.Builder(context).setAppKey("key").build())
        XmTrace.getInstance().start()
    }

    @After
    fun tearDown() {
        server.stop(0)
    }

    /**
     * poll returns null after 10 seconds, and the !! turns that timeout into an exception instead
     * of a null body.
     */
    private fun next(): JSONObject = bodies.poll(10, TimeUnit.SECONDS)!!

    @Test
    fun lessonClickReachesCollectorWithEpisodeStatus() {
        CourseListTrack.trackLessonButtonClick(lessonId = "l1", purchased = false, previewable = true, campId = null)
        val first = next()
        assertEquals(31459, first.getInt("metaId"))
        assertEquals("pageView", first.getString("serviceId"))
        assertEquals("key", first.getString("appKey"))
        val props = first.getJSONObject("properties")
        // Not bought wins over previewable; a null camp is sent as "NA"; the later currPage wins.
        assertEquals("1", props.getString("episodeStatus"))
        assertEquals("NA", props.getString("campID"))
        assertEquals("course_list", props.getString("currPage"))

        // Each click sends its own record, read in order by next(). Purchased and previewable
        // gives 5 here.
        CourseListTrack.trackLessonButtonClick(purchased = true, previewable = true)
        assertEquals("5", next().getJSONObject("properties").getString("episodeStatus"))
        // Purchased, unlocked and not previewable gives 0. These codes are what the tracker
        // computes from the flags.
        CourseListTrack.trackLessonButtonClick(purchased = true, previewable = false, unlocked = true, finished = null)
        assertEquals("0", next().getJSONObject("properties").getString("episodeStatus"))
    }

    @Test
    fun recordRefusedByCollectorIsSentAgainWithTheNext() {
        failNext.set(1)
        AppUpdateDialogTrack.trackDialogView("force")
        AppUpdateDialogTrack.trackDialogClick("force")
        // The refused view record is the first body accepted, so it was sent again before the
        // click record and not dropped.
        assertEquals(35936, next().getInt("metaId"))
        val second = next()
        assertEquals(35937, second.getInt("metaId"))
        assertEquals("dialogClick", second.getString("serviceId"))
        assertEquals("force", second.getJSONObject("properties").getString("type"))
    }
}
