/*
 * Measures each attempt to start playback as a diagnostic request: it times player callbacks from
 * when the request is created and sends trace events on failure stages, on timeout, or once start
 * is confirmed. A request comes from startRequestFromTrack, startRequest or armAutoSkip. Each new
 * request cancels the previous one and schedules a 10-second timeout on a main-looper handler.
 * Player status callbacks and the startup diagnostic listener registered by attach feed stages
 * into the single current request through withCurrentRequest. A request counts as started only
 * after it is armed and two consecutive forward progress ticks arrive for the expected track.
 */
package com.ximalaya.qiqi.android.track

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.container.accompany.AccompanyContainerBase
import com.ximalaya.ting.android.opensdk.model.PlayableModel
import com.ximalaya.ting.android.opensdk.model.track.Track
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListenerExtension
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException
import com.ximalaya.ting.android.xmtrace.model.TraceEvent
import org.json.JSONObject
import java.util.UUID

/**
 * Holds at most one live StartupRequest; creating a request or detaching cancels the current one
 * and drops every pending handler message.
 */
internal class AccompanyStartupDiagnostics : AccompanyContainerBase(), IXmPlayerStatusListenerExtension {
    /**
     * Per-attempt snapshot of the inputs plus mutable progress state; urlPresent is null when
     * neither a track id nor a URL was known.
     */
    private class StartupRequest(
        val source: String,
        val requestedTrackId: Long?,
        val listSize: Int,
        val playIndex: Int,
        val urlPresent: Boolean?,
        val host: String
    ) {
        /**
         * Returned to the caller and matched in arm, so an id from a request that has since been
         * replaced cannot arm the newer one.
         */
        val requestId = UUID.randomUUID().toString()
        /**
         * Uses elapsedRealtime, so stage offsets are not affected by wall-clock changes.
         */
        val startTimeMs = SystemClock.elapsedRealtime()
        /**
         * Maps a stage to its millisecond offset from startTimeMs in insertion order; markStage
         * keeps only the first occurrence, and the map is sent as stages_ms.
         */
        val stageTimes = LinkedHashMap<String, Long>()
        /**
         * Keys are stage:code:exception, which dedupes repeated failures; reportStage stops adding
         * after three.
         */
        val failures = linkedSetOf<String>()
        var connected = false
        var binderAlive: Boolean? = null
        var position: Int? = null
        /**
         * Counts consecutive forward progress ticks; reset by a non-forward tick or a sound
         * switch.
         */
        var progressHits = 0
        var started = false
        var cancelled = false
        /**
         * Progress ticks are ignored until this is set, either by arm or by the auto-next path in
         * onSoundSwitch.
         */
        var armed = false
        var observedTrackId: Long? = null
        var lastCallback = ""
        /**
         * Set when the timeout for a "previous" request is deferred; retryTimeout consumes it to
         * schedule one more timeout.
         */
        var rescheduled = false
    }

    private var currentTrack: Track? = null
    /**
     * Set when a sound completes while a live request exists, so the next switch to a Track starts
     * an "auto_next" request.
     */
    private var pendingAutoNext = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Listener callbacks may read this off the main thread before withCurrentRequest posts their
     * work to the main looper.
     */
    @Volatile
    private var currentRequest: StartupRequest? = null
    private var playerManager: XmPlayerManager? = null
    /**
     * Dedupes click reports for the current attach; a null id takes one slot like any other id.
     */
    private val clickedTrackIds = linkedSetOf<Long?>()

    /**
     * Calls detach first, so attaching again does not leave listeners registered on the previous
     * player.
     */
    fun attach(player: XmPlayerManager) {
        runCatching {
            detach()
            clickedTrackIds.clear()
            playerManager = player
            player.addPlayerStatusListener(this, false)
            // Updates connection state on every stage; only disconnected, bind_failed, playlist_*
            // and stages containing "error" are reported as failures.
            player.setStartupDiagnosticListener { stage, connected, binderAlive, exceptionType ->
                withCurrentRequest { current ->
                    current.connected = connected
                    current.binderAlive = binderAlive
                    markStage(current, stage)
                    // retryTimeout does nothing unless a "previous" timeout was deferred. In that
                    // case it schedules a fresh 10-second timeout, which reports startup_timeout
                    // if the connection is still down when it fires.
                    if (!connected || !binderAlive) {
                        current.retryTimeout()
                    }
                    if (
                        stage == "disconnected" ||
                        stage.contains("error") ||
                        stage == "bind_failed" ||
                        stage.startsWith("playlist_")
                    ) {
                        reportStage(current, stage, exception = exceptionType)
                    }
                }
            }
        }
    }

    /**
     * cleanup cancels the request and removes handler messages before the references are cleared;
     * each unregister call is wrapped on its own so one failure does not skip the other.
     */
    fun detach() {
        cleanup()
        val player = playerManager
        playerManager = null
        currentTrack = null
        currentRequest = null
        runCatching { player?.removePlayerStatusListener(this) }
        runCatching { player?.setStartupDiagnosticListener(null) }
    }

    /**
     * Takes effect only for the current, non-cancelled request with a matching id; an id from an
     * earlier, replaced request is ignored.
     */
    fun arm(id: String) {
        runCatching {
            val request = currentRequest ?: return@runCatching
            if (request.requestId != id || request.cancelled) return@runCatching
            request.armed = true
            markStage(request, "command_submit")
        }
    }

    fun onTrackClick(trackId: Long?) {
        runCatching {
            // At most 16 distinct ids are reported per attach, and a repeated id fails add and is
            // skipped. The request is never stored or timed, so each click yields exactly one
            // report.
            if (playerManager == null || clickedTrackIds.size >= MAX_CLICK_TRACKS || !clickedTrackIds.add(trackId)) return@runCatching
            val request = StartupRequest(
                source = "list_click",
                requestedTrackId = trackId,
                listSize = -1,
                playIndex = -1,
                urlPresent = false,
                host = ""
            )
            request.connected = playerManager?.isConnected == true
            reportStage(request, "selection_blocked_no_url")
        }
    }

    /**
     * Returns the new request id, or an empty string if creating it throws.
     */
    fun startRequestFromTrack(source: String, track: Track?, listSize: Int = -1, playIndex: Int = -1): String {
        return runCatching {
            // Prefers playUrl32 when non-empty, otherwise falls back to downloadUrl, which may
            // itself be null or empty.
            val playUrl = track?.playUrl32?.takeIf { it.isNotEmpty() } ?: track?.downloadUrl
            createRequest(source, track?.uid, playUrl, listSize, playIndex)
        }.getOrDefault("")
    }

    fun armAutoSkip() {
        runCatching {
            val current = currentRequest
            // Leaves a pending auto_skip request untouched, so repeated skips do not reset its
            // timing. A new one has no track, so progress matching relies on the id observed at
            // the next sound switch.
            if (current?.source == "auto_skip" && !current.cancelled && !current.started) return@runCatching
            val requestId = startRequestFromTrack("auto_skip", null)
            arm(requestId)
        }
    }

    fun startRequest(source: String): String = startRequestFromTrack(source, currentTrack)

    private fun createRequest(source: String, requestedTrackId: Long?, playUrl: String?, listSize: Int = -1, playIndex: Int = -1): String {
        return runCatching {
            // Cancels the old request and clears every pending handler message, including its
            // timeout and any posted callbacks.
            cleanup()
            val request = StartupRequest(
                source = source,
                requestedTrackId = requestedTrackId,
                listSize = listSize,
                playIndex = playIndex,
                urlPresent = if (requestedTrackId == null && playUrl == null) null else !playUrl.isNullOrEmpty(),
                host = runCatching {
                    // An empty or missing URL yields an empty host; the host is capped at 128
                    // characters.
                    Uri.parse(playUrl.orEmpty()).host.orEmpty().take(128)
                }.getOrDefault("")
            )
            request.connected = playerManager?.isConnected == true
            currentRequest = request
            markStage(request, "request")
            // Example: track id 5 with a null URL gives urlPresent false and reports
            // play_url_empty, while a null id and a null URL give null, which is sent as
            // "unknown".
            if (request.urlPresent == false) reportStage(request, "play_url_empty")
            scheduleTimeout(request)
            request.requestId
        }.getOrDefault("")
    }

    override fun onRequestPlayUrlBegin() = dispatchStage("url_begin")
    override fun onRequestPlayUrlSuccess() = dispatchStage("url_ready")

    override fun onRequestPlayUrlError(errorCode: Int, errorMessage: String?) {
        // The error code goes into the failure key, so different codes count as separate failures.
        withCurrentRequest { request -> reportStage(request, "url_error", errorCode.toString()) }
    }

    override fun onSoundPrepared() = dispatchStage("prepared")
    override fun onBufferingStart() = dispatchStage("buffering_start")
    override fun onBufferingStop() = dispatchStage("buffering_stop")

    override fun onSoundPlayComplete() {
        runCatching {
            dispatchStage("completed")
            // With no current request the comparison is null == false, so the flag stays false.
            pendingAutoNext = playerManager != null && currentRequest?.cancelled == false
        }
    }

    override fun onSoundSwitch(oldModel: PlayableModel?, newModel: PlayableModel?) {
        runCatching {
            // A non-Track model clears currentTrack.
            val track = newModel as? Track
            currentTrack = track
            if (pendingAutoNext && track != null) {
                // Creating the request cancels the previous one; the new one is armed at once
                // because the player made this switch on its own.
                startRequestFromTrack("auto_next", track)
                currentRequest?.let {
                    it.armed = true
                    markStage(it, "auto_switch_observed")
                }
            }
            // When called on the main looper this acts immediately on the request just created;
            // progress tracking restarts for the new track.
            withCurrentRequest { request ->
                request.observedTrackId = currentTrack?.uid
                request.position = null
                request.progressHits = 0
                request.lastCallback = "sound_switch"
                markStage(request, "sound_switch")
                if (currentTrack != null) request.retryTimeout()
            }
        }
    }

    override fun onPlayStart() {
        withCurrentRequest { request ->
        request.lastCallback = "play_start"
        markStage(request, "play_start")
        request.retryTimeout()
        // For "previous" requests the track id is taken at play start if the sound switch did not
        // already provide it.
        if (request.source == "previous" && request.observedTrackId == null) {
            request.observedTrackId = currentTrack?.uid
        }
        }
    }

    override fun onPlayPause() {
        withCurrentRequest { request ->
            request.lastCallback = "paused"
            markStage(request, "paused")
            // Cancelling makes every later callback drop. If the request had already started,
            // reportStage does nothing but the request is still cancelled.
            reportStage(request, "paused_before_start")
            request.cancelled = true
            pendingAutoNext = false
        }
    }

    override fun onPlayStop() = dispatchStage("stopped")

    override fun onPlayProgress(currPos: Int, duration: Int) {
        withCurrentRequest { request ->
            if (request.started || !request.armed) return@withCurrentRequest
            request.lastCallback = "progress"
            // The requested id is preferred, then the observed one; with neither, the tick is
            // ignored.
            val expectedId = request.requestedTrackId ?: request.observedTrackId ?: return@withCurrentRequest
            if (currentTrack?.uid != expectedId) return@withCurrentRequest
            // Playback counts as started after two consecutive forward progress ticks.
            request.progressHits = if (request.position?.let { currPos > it } == true) request.progressHits + 1 else 0
            request.position = currPos
            // Trace: positions 1000, 2000, 3000 give hits 0 (no previous position), then 1, then
            // 2, which marks the start. A backward seek resets the count to 0.
            if (request.progressHits >= 2) {
                request.started = true
                markStage(request, "progress_started")
                // Sent directly instead of through reportStage, so success is not added to
                // failures and is not limited by their cap.
                sendReport(request, "success")
            }
        }
    }

    override fun onError(exception: XmPlayerException?): Boolean {
        withCurrentRequest { request ->
            reportStage(request, "player_error", exception?.what?.toString().orEmpty(), exception?.javaClass?.simpleName.orEmpty())
        }
        return false
    }

    override fun onAudioAuditionOver(track: Track?) = Unit
    override fun onBufferProgress(progress: Int) = Unit

    /**
     * The identity check drops a timeout whose request has been replaced, even if its message
     * survived.
     */
    private fun scheduleTimeout(request: StartupRequest) {
        handler.postDelayed({
            runCatching {
                if (currentRequest !== request || request.cancelled || request.started) return@runCatching
                // A "previous" request that is connected, with a binder not known dead, and no
                // observed track or play start yet, is deferred instead of failed.
                if (
                    request.source == "previous" &&
                    request.connected &&
                    request.binderAlive != false &&
                    request.observedTrackId == null &&
                    !request.stageTimes.containsKey("play_start")
                ) {
                    // Still waiting for the player to pick up the previous track; re-arm on the next callback.
                    request.rescheduled = true
                } else {
                    reportStage(request, "startup_timeout")
                }
            }
        }, 10_000L)
    }

    private fun reportStage(request: StartupRequest, stage: String, code: String = "", exception: String = "") {
        // Skipped once the request has started, after three failures, or for a repeated key;
        // marking the stage puts the failure into stages_ms.
        if (request.started || request.failures.size >= 3 || !request.failures.add(stage + ":" + code + ":" + exception)) return
        markStage(request, stage)
        sendReport(request, stage, code, exception)
    }

    private fun markStage(request: StartupRequest, stage: String) {
        if (!request.stageTimes.containsKey(stage)) {
            request.stageTimes[stage] = SystemClock.elapsedRealtime() - request.startTimeMs
        }
    }

    private fun dispatchStage(stage: String) {
        withCurrentRequest { request ->
            request.lastCallback = stage
            markStage(request, stage)
        }
    }

    /**
     * Schedules at most one new timeout per deferral, because the flag is cleared first.
     */
    private fun StartupRequest.retryTimeout() {
        if (!rescheduled) return
        rescheduled = false
        scheduleTimeout(this)
    }

    /**
     * Captures the request at call time and checks it again when run, so work posted for a request
     * that was replaced or cancelled in the meantime is dropped.
     */
    private fun withCurrentRequest(block: (StartupRequest) -> Unit) {
        runCatching {
            val request = currentRequest ?: return@runCatching
            val action = Runnable {
                if (currentRequest !== request || request.cancelled) return@Runnable
                runCatching { block(request) }
            }
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run()
            } else {
                handler.post(action)
            }
        }
    }

    private fun cleanup() {
        runCatching {
            pendingAutoNext = false
            currentRequest?.cancelled = true
            // The null token removes every callback and message on this handler, both timeouts and
            // posted actions.
            handler.removeCallbacksAndMessages(null)
        }
    }

    private fun sendReport(request: StartupRequest, stage: String, code: String = "", exception: String = "") {
        runCatching {
            // Nothing is sent while trace reporting is disabled. observed_track_id comes from
            // currentTrack at send time, not from the request.
            if (!MainApplication.getInstance().isTraceReportEnabled()) return
            TraceEvent()
                .setMetaId(69953)
                .setServiceId("others")
                .put("diag_version", "1")
                .put("play_request_id", request.requestId)
                .put("source", request.source)
                .put("result", stage)
                .put("elapsed_ms", (SystemClock.elapsedRealtime() - request.startTimeMs).toString())
                .put("requested_track_id", request.requestedTrackId?.toString().orEmpty())
                .put("observed_track_id", currentTrack?.uid?.toString().orEmpty())
                .put("correlation", if (request.requestedTrackId != null) "best_effort_track" else "observed_track_only")
                .put("list_size", request.listSize.toString())
                .put("play_index", request.playIndex.toString())
                .put("url_present", request.urlPresent?.let { if (it) "1" else "0" } ?: "unknown")
                .put("url_host", request.host)
                .put("connected", if (request.connected) "1" else "0")
                .put("binder_alive", request.binderAlive?.let { if (it) "1" else "0" } ?: "unknown")
                .put("last_callback", request.lastCallback)
                .put("position_ms", request.position?.toString().orEmpty())
                .put("stages_ms", JSONObject(request.stageTimes.toMap()).toString())
                .put("error_code", code)
                .put("exception_type", exception)
                .put("failure_count", request.failures.size.toString())
                .send()
        }.onFailure { runCatching { UtilLog.d("AccompanyStartupDiag", "report failed: ${it.javaClass.simpleName}") } }
    }

    companion object {
        /**
         * Caps how many distinct clicked track ids are reported per attach.
         */
        private const val MAX_CLICK_TRACKS = 16
    }
}
