/*
 * Bridges JSON commands from a web page to an ExoPlayer that draws into a TextureView inside the
 * given container. doJsCall parses each message and hands it to dispatchAction, which routes by
 * action to the control and query methods. Each of those answers the named JS function through
 * respond or respondError. Player events go through the listener to sendState, which posts to the
 * function stored by registerEventCallback, and while playing, run reposts itself every 200 ms to
 * push progress. The player, the main-looper handler, the quality flags (use720, retried) and the
 * resolution fields are shared by all of these methods.
 */
package app.webvideo

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilScreen
import com.albera.xmdisney.module.track.trackCommonError
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Player
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.WebBridgeResponse
import com.ximalaya.qiqi.android.tool.SchemaHandler
import com.ximalaya.qiqi.android.tool.VideoCacheManager
import org.json.JSONObject
import kotlin.math.abs
import kotlin.math.min

/**
 * WebView 内视频播放桥接, 使用 ExoPlayer 播放视频。
 */
class WebVideoInterface(
    private val callback: BridgeCallback?,
    private val container: ViewGroup?,
) : Runnable {

    /**
     * Built lazily by play and set to null by release. While it is null, every control call on it
     * is skipped, but the page still gets a success reply where the method responds.
     */
    private var player: ExoPlayer? = null
    /**
     * Main-looper handler created on the first play. It runs the 200 ms progress loop (run), and
     * play and stop clear it with removeCallbacksAndMessages.
     */
    private var handler: Handler? = null
    /**
     * JS function that receives every sendState event. release blanks it, and play only
     * re-registers the listener when it is non-blank.
     */
    private var eventCallback: String? = null
    /**
     * Set from the player's videoSize at the first rendered frame; 0 means the size is not known
     * yet. These values are never reset, so after release they keep the last video's size.
     */
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    /**
     * Once true it stays true for this instance. It is set by deviceShouldUse720, by the retry, or
     * by a final error, and nothing sets it back to false.
     */
    private var use720: Boolean = false
    /**
     * The last play arguments, kept so that the automatic retry can replay the same request and
     * answer the same callback.
     */
    private var playParams: JSONObject? = null
    private var callbackId: String? = null
    /**
     * Allows one automatic retry per page-issued play. Only the "play" branch in dispatchAction
     * clears it, so the internal replay cannot retry again.
     */
    private var retried: Boolean = false
    /**
     * Holds only one waiting callback; a second getVideoResolutionSize before the first frame
     * replaces the earlier one.
     */
    private var pendingResolutionCallback: String? = null

    /**
     * 视频播放组件
     */
    private val textureView = container?.findViewById<TextureView>(R.id.video_player)

    /**
     * 播放器事件监听器
     */
    private val listener = object : Player.Listener {
        // Sends state 3 and starts the progress loop when playback begins, and state 4 when it
        // stops for any reason.
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            super.onIsPlayingChanged(isPlaying)

            // 播放状态发生了变化,目前分为(正在播放中,和暂停/结束播放中)
            UtilLog.d(TAG, "onIsPlayingChanged $isPlaying")

            if (isPlaying) {
                // 正在播放中
                sendState(state = 3)

                // 间隔200ms 持续 回调进度
                handler?.removeCallbacks(this@WebVideoInterface)
                // removeCallbacks runs first so that repeated true transitions never start two
                // loops. run reposts only while isPlaying, so the loop ends by itself once
                // playback stops.
                handler?.postDelayed(this@WebVideoInterface, 200)
            } else {
                // 暂停/结束播放中
                sendState(state = 4)
            }
        }

        // Only logs; play-when-ready changes are not forwarded to the page.
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            super.onPlayWhenReadyChanged(playWhenReady, reason)

            UtilLog.d(TAG, "onPlayWhenReadyChanged $playWhenReady")
        }

        override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)

            UtilLog.d(TAG, "onPlaybackStateChanged $playbackState")

            // Maps ExoPlayer states to page codes: buffering 1, ready 2, ended 6. STATE_IDLE sends
            // nothing.
            when (playbackState) {
                Player.STATE_IDLE -> {
                    // Exoplayer默认状态 Player is idle, i.e. losing the data source
                    // 忽略
                }

                Player.STATE_BUFFERING -> {
                    // Player is buffering(缓冲) data but cannot start playing yet.
                    sendState(state = 1)
                }

                Player.STATE_READY -> {
                    // Player is able to do immediate playback from the current position
                    sendState(state = 2)
                }

                Player.STATE_ENDED -> {
                    // Player has finished playing the media
                    sendState(state = 6)
                }
            }
        }

        override fun onPlayerError(error: ExoPlaybackException) {
            super.onPlayerError(error)

            // This ExoPlayer (2.14) reports an error type (0 source, 1 renderer, 2 unexpected, 3
            // remote) rather than a code; it is sent one up, since 0 means no error to the page.
            var errorCode = error.type + 1
            var errorCodeName = error.message
            UtilLog.d(
                TAG,
                "onPlayerError errorCode = $errorCode errorName = $errorCodeName "
            )

            // 自动降级重试
            if (!retried) {
                // On the first failure, no state 7 is sent. The flag is set, 720p is forced, and
                // play is replayed with the saved params, posted so it runs after this listener
                // callback returns. The replay answers callbackId a second time through respond.
                retried = true
                use720 = true // 降级为720p

                UtilLog.d(TAG, "onPlayerError retry with 720p")

                (handler ?: Handler(Looper.getMainLooper())).post {
                    play(playParams, callbackId)
                }

                return
            }

            // On the second failure, state 7 goes out with the shifted code. For example, a source
            // error of type 0 reaches the page as errorCode 1.
            use720 = true
            sendState(state = 7, errorCode = errorCode, errorMessage = error.message)

            // 统计视频播放异常事件
            runCatching {
                // url here is the class property set by play. Position and duration are the
                // player's raw millisecond values.
                val trackError = buildString {
                    append("播放错误")
                    append(" url = ${url}")
                    append(" errorCode = $errorCode")
                    append(" errorMessage = ${error.message}")
                    append(" stacktrace = ${error.cause}")

                    append(" 进度：${player?.currentPosition}")
                    append(" 时长:${player?.duration}")
                }
                UtilLog.d(TAG, "onPlayerError $trackError")
                // Runs inside runCatching, so a failure while building or reporting the message
                // does not escape the listener.
                reportTrackError(trackError)
            }
        }

        override fun onRenderedFirstFrame() {
            super.onRenderedFirstFrame()

            // trigger when the first frame of a video is rendered
            videoWidth = player?.videoSize?.width ?: 0
            videoHeight = player?.videoSize?.height ?: 0
            flushPendingResolution()
            UtilLog.d(
                TAG, "onRenderedFirstFrame width = ${player?.videoSize?.width}" +
                        " height = ${player?.videoSize?.height}"
            )
        }
    }

    /**
     * JS层是通过json序列化的方式来传递参数或者回调，所以需要把消息序列化成json字符串才能传递给JS层,
     * 最终调用 [callback.send] 执行JS回调函数
     */
    fun respond(callbackFunctionName: String?, data: Any? = null) {
        // Every success reply uses code 0 and "成功", with data serialized through Gson together
        // with the response wrapper.
        callback?.send(
            callbackFunctionName,
            UtilGson.toJson(WebBridgeResponse(0, "成功", data))
        )
    }

    /**
     * 暂停视频播放
     */
    fun pause(callbackFunctionName: String?) {
        UtilLog.d(TAG, "onPlay pause")

        // Without a TextureView, the method returns before replying, so the page's callback is
        // never called. resume, stop, release, setVolume and the fetch methods do the same.
        if (textureView == null) return

        player?.pause()

        respond(callbackFunctionName, null)
    }

    /**
     * 开始播放视频
     */
    fun play(params: JSONObject?, callbackFunctionName: String?) {
        // Saved before any check so that the error listener's retry can call play again with
        // identical input.
        playParams = params
        callbackId = callbackFunctionName

        // The device check runs only while use720 is false. Because it is wrapped in runCatching,
        // a failing check leaves 720p off.
        if (!use720) {
            runCatching {
                use720 = deviceShouldUse720()
            }
        }

        // 视频播放组件为空判断
        if (textureView == null) {
            respondError(callbackFunctionName, msg = "view is null")
            return
        }

        var url: String? = null
        try {
            // =========720p / 1080p 选择逻辑=========
            val url1080 = params?.optString("url")
            val url720 = params?.optString("url_720")

            url = if (use720) {
                url720
            } else {
                url1080
            }
            // If the preferred URL is blank or the literal text "null", the other quality is used
            // instead. For example, with use720 true and no url_720, the 1080 URL plays.
            if (url.isNullOrBlank() || url == "null") {
                url = if (use720) {
                    url1080
                } else {
                    url720
                }
            }
            UtilLog.d(TAG, "play url_1080 = $url1080 ")
            UtilLog.d(TAG, "play url_720 = $url720 ")
            UtilLog.d(TAG, "play url = $url ")

            // 参数判断
            if (url.isNullOrBlank()) {
                respondError(callbackFunctionName, msg = "url is null")
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
            respondError(callbackFunctionName, msg = e.message)
        }

        // 创建 ExoPlayer
        if (player == null) {
            // The player is built once and reused by later play calls. Decoder fallback lets the
            // renderer try another decoder if the first one fails to initialise.
            val context = textureView.context

            player = SimpleExoPlayer.Builder(
                context,
                DefaultRenderersFactory(context)
                    .setEnableDecoderFallback(true)  // 允许解码器回退
            )
                .build()
                .also { it.setVideoTextureView(textureView) }
        }

        // Stored for the error report in the listener.
        this.url = url
        UtilLog.d(
            TAG,
            "play url = $url proxyUrl = ${VideoCacheManager.getProxyUrl(url!!)}"
        )

        val mediaItem = MediaItem.fromUri(url)
        player?.setMediaItem(mediaItem)

        // JSONObject.optBoolean yields false for a missing key, so true applies only when params
        // is null. For example, {"url":"…"} prepares the video paused, while null params
        // autoplays.
        val autoPlay = params?.optBoolean("autoPlay") ?: true
        player?.playWhenReady = autoPlay

        // A name stored by registerEventCallback before the player existed could not attach the
        // listener, so it is attached here, before prepare, so that buffering and ready events
        // reach the page.
        val callback = eventCallback
        if (!callback.isNullOrBlank()) {
            registerEventCallback(callback)
        }

        player?.prepare()

        respond(callbackFunctionName, null)

        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // Clears any progress loop or posted retry left from the previous playback. The playing
        // transition that restarts the loop arrives later through the listener.
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * 注册视频播放监听回调
     */
    fun registerEventCallback(callbackFunctionName: String?) {
        // The name is stored even when blank, but the listener is then left as it was. Removing
        // before adding keeps a single attachment across repeated registrations.
        this.eventCallback = callbackFunctionName
        if (callbackFunctionName.isNullOrBlank()) return

        player?.removeListener(listener)
        player?.addListener(listener)
    }

    /**
     * 释放播放器
     */
    fun release(callbackFunctionName: String?) {
        UtilLog.d(TAG, "onPlay release")

        // The listener is detached before release so that no events follow. Setting player to null
        // makes the next play build a fresh player bound to the same TextureView.
        if (textureView == null) return
        try {
            player?.removeListener(listener)
            player?.release()
            player = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

        eventCallback = ""
        handler?.removeCallbacksAndMessages(null)

        container?.visibility = View.GONE

        respond(callbackFunctionName, null)
    }

    /**
     * 视频恢复播放
     */
    fun resume(callbackFunctionName: String?) {
        UtilLog.d(TAG, "onPlay resume")

        if (textureView == null) return

        player?.play()

        respond(callbackFunctionName, null)
    }

    /**
     * 跳转视频进度
     */
    fun seekTo(params: JSONObject?, callbackFunctionName: String?) {
        if (textureView == null || params == null) {
            respondError(callbackFunctionName, msg = "error")
            return
        }

        try {
            // Converts the page's seconds into ExoPlayer milliseconds, so 12.5 becomes 12500.
            // getDouble throws for a missing or non-numeric position, which is answered through
            // respondError.
            val progress = params.getDouble("position") * 1000
            player?.seekTo(progress.toLong())

            respond(callbackFunctionName, null)
        } catch (e: Exception) {
            e.printStackTrace()

            respondError(callbackFunctionName, msg = e.message)
        }
    }

    /**
     * 视频播放组件布局大小
     */
    fun setSize(params: JSONObject?, callbackFunctionName: String?) {
        val width = params?.optInt("width") ?: 0
        val height = params?.optInt("height") ?: 0

        UtilLog.d(TAG, "setSize width = $width height = $height")

        // optInt gives 0 for a missing key, so an absent width or height is rejected here and
        // reported.
        if (width <= 0 || height <= 0) {
            respondError(callbackFunctionName, msg = "width or height is 0")

            // 统计错误事件
            reportTrackError("setSize width or height is 0")
        } else {
            // 视频播放组件布局参数
            val lp = textureView?.layoutParams
            // A request that matches the screen width and is within 120 px of the screen height is
            // treated as full screen. For example, on a 1080x2340 screen, 1080x2300 differs by 40,
            // so MATCH_PARENT is used.
            if (width == UtilScreen.getScreenWidth() && abs(height - UtilScreen.getScreenHeight()) < 120) {
                lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                lp?.width = width
                lp?.height = height
            }
            textureView?.layoutParams = lp

            respond(callbackFunctionName, null)
        }
    }

    /**
     * 视频播放组件+H5代理可见性
     */
    fun setVisible(params: JSONObject?, callbackFunctionName: String?) {
        if (container == null) return

        try {
            // With null params the container is shown. A missing "visible" key makes getBoolean
            // throw, and the catch also leaves the container visible.
            val visible = params?.getBoolean("visible") ?: true
            container.visibility =
                if (visible) View.VISIBLE else View.GONE

            respond(callbackFunctionName, null)
        } catch (e: Exception) {
            container.visibility = View.VISIBLE
            e.printStackTrace()
            respondError(callbackFunctionName, msg = e.message)
        }
    }

    /**
     * 播放音量
     */
    fun setVolume(params: JSONObject?, callbackFunctionName: String?) {
        if (textureView == null) return
        try {
            // With null params, no reply is sent at all. The value is passed to the player as a
            // float without any range check here.
            if (params != null) {
                val volume = params.getDouble("volume")
                player?.volume = volume.toFloat()

                respond(callbackFunctionName, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()

            respondError(callbackFunctionName, msg = e.message)

            // 统计错误事件
            reportTrackError("setVolume 参数解析失败 ${params} $e")
        }
    }

    /**
     * 停止视频播放
     */
    fun stop(callbackFunctionName: String?) {
        UtilLog.d(TAG, "onPlay stop")

        if (textureView == null) return

        try {
            // The player is stopped, the progress loop is cancelled, and only then is state 5 sent
            // with the current position. The command reply goes out before that event.
            player?.stop()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        handler?.removeCallbacksAndMessages(null)

        respond(callbackFunctionName, null)

        sendState(state = 5)
    }

    //视频播放异常统计（不论主动还是被动）
    private fun reportTrackError(e: String?) {
        // Every bridge, parameter and playback failure in this class ends up here under the same
        // module label.
        trackCommonError("视频播放组件", message = e)
    }

    /**
     * Last URL chosen by play; used only in the playback error report.
     */
    private var url: String? = ""

    /**
     * Entry point for the page. Its three failure paths are a blank message, unparseable JSON and
     * a missing action, and all of them are reported. Only the last one can answer a callback,
     * because only then is callback known.
     */
    fun doJsCall(dataJson: String?) {
        UtilLog.d(
            TAG,
            "doJsCall json = $dataJson thread = ${Thread.currentThread().name}"
        )
        if (dataJson.isNullOrBlank()) {
            // 统计错误事件
            reportTrackError("桥接参数为空")
        } else {
            val jsonObj = try {
                JSONObject(dataJson)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
            if (jsonObj == null) {
                UtilLog.d(TAG, "actionVideo json obj = null")
                // 统计错误事件
                reportTrackError("桥接参数解析失败 $dataJson")
            } else {
                val action = jsonObj.optString("action")
                val callbackName = jsonObj.optString("callback")
                val params = jsonObj.optJSONObject("param")
                if (action.isNullOrBlank()) {
                    respondError(callbackName, msg = "action is null")

                    reportTrackError("action参数为空 $dataJson")
                } else {
                    // 通过 action 匹配具体指令
                    try {
                        // Any exception thrown by a handler is turned into an error reply to the
                        // same callback plus a report, so one bad command does not break the
                        // bridge.
                        dispatchAction(action, params, callbackName)
                    } catch (e: Exception) {
                        e.printStackTrace()

                        respondError(callbackName, msg = e.message)

                        // 统计错误事件
                        reportTrackError("桥接处理异常 $dataJson ${e.message}")
                    }
                }
            }
        }
    }

    /**
     * 判断是否应该使用 720p
     */
    fun deviceShouldUse720(): Boolean {
        // 1. 方案 A：分辨率判断
        val width = UtilScreen.getScreenWidth()
        val height = UtilScreen.getScreenHeight()
        // Uses the shorter screen side. A 720x1600 screen gives 720, which is below 800, so 720p
        // is chosen without checking memory.
        val minSide = min(height, width)

        if (minSide < 800) {
            UtilLog.d(
                TAG,
                "checkDeviceShouldUse720 000 最小边小于800 deviceShouldUse720 = true"
            )
            return true
        }

        // 方案 B：内存判断
        val memoryInfo = ActivityManager.MemoryInfo()
        val am =
            MainApplication.instance.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.getMemoryInfo(memoryInfo)

        // True when total RAM is under 4 GiB (4294967296 bytes); for example, a 3 GiB device gets
        // 720p.
        val deviceShouldUse720 = memoryInfo.totalMem < 4L * 1024 * 1024 * 1024

        UtilLog.d(
            TAG,
            "checkDeviceShouldUse720" + " 111 memoryInfo.totalMem " + memoryInfo.totalMem +
                    " deviceShouldUse720 = $deviceShouldUse720"
        )
        return deviceShouldUse720
    }

    /**
     * 获取设备分辨率尺寸信息
     */
    fun fetchDeviceSize(callbackFunctionName: String?) {
        val data = HashMap<String, Any>()

        data["width"] = UtilScreen.getScreenWidth()
        data["height"] = UtilScreen.getScreenHeight()

        UtilLog.d(TAG, "getDeviceSize width = ${data["width"]} height = ${data["height"]}")

        // safeArea is computed and logged only; the reply carries just width and height.
        val safeArea = SchemaHandler.getStatusBarInfoJson().toString()
        UtilLog.d(TAG, "getDeviceSize safeArea = $safeArea")

        respond(callbackFunctionName, data)
    }

    /**
     * 视频总时长
     */
    fun fetchDuration(callbackFunctionName: String?) {
        if (textureView == null) return

        try {
            val data = HashMap<String, Any>()
            // Milliseconds are divided as a float into seconds, so 90500 becomes 90.5. Without a
            // player, 0 is sent.
            data["duration"] = (player?.duration ?: 0L) / 1000F

            respond(callbackFunctionName, data)
        } catch (e: Exception) {
            e.printStackTrace()

            respondError(callbackFunctionName, msg = e.message)
        }
    }

    /**
     * 播放状态
     */
    fun fetchIsPlaying(callbackFunctionName: String?) {
        if (textureView == null) return

        val data = HashMap<String, Any>()
        // Reports false when no player exists.
        data["isPlaying"] = player?.isPlaying == true

        respond(callbackFunctionName, data)
    }

    /**
     * 当前播放进度
     */
    fun fetchProgress(callbackFunctionName: String?) {
        if (textureView == null) return

        try {
            val data = HashMap<String, Any>()
            data["progress"] = (player?.currentPosition ?: 0L) / 1000F

            respond(callbackFunctionName, data)
        } catch (e: Exception) {
            e.printStackTrace()
            respondError(callbackFunctionName, msg = e.message)
        }
    }

    /**
     * Progress loop body, run on the handler's main looper. When the player is gone or not
     * playing, it neither sends nor reposts, which ends the loop.
     */
    override fun run() =
        player?.run {
            if (isPlaying) {
                // 正在播放中
                sendState(state = 3)

                // 间隔200ms 持续 回调进度
                handler?.postDelayed(this@WebVideoInterface, 200)
            }
        } ?: Unit

    /**
     * 视频分辨率
     */
    fun fetchVideoResolution(callbackFunctionName: String?) {
        // Answers at once when the size is already known. Otherwise it parks the callback for
        // flushPendingResolution, which fires at the first rendered frame.
        val data = HashMap<String, Any?>()

        data["width"] = videoWidth
        data["height"] = videoHeight

        UtilLog.d(
            TAG,
            "getVideoResolutionSize width = ${data["width"]} height = ${data["height"]}"
        )

        // 第一帧渲染完成后才有视频宽高度,通常播放之后立即执行此方法,未获取到时先保存回调
        if (videoWidth > 0 && videoHeight > 0) {
            // 等视频分辨率已获取完成,直接回调
            respond(callbackFunctionName, data)
        } else {
            // 保存此回调,视频分辨率获取到之后,通知到此
            pendingResolutionCallback = callbackFunctionName
        }
    }

    fun dispatchAction(
        action: String,
        params: JSONObject?,
        callbackFunctionName: String,
    ) {
        when (action) {
            "registerVideoPlayEvent" -> registerEventCallback(callbackFunctionName)
            "isPlaying" -> fetchIsPlaying(callbackFunctionName)
            "getProgress" -> fetchProgress(callbackFunctionName)
            "getVideoResolutionSize" -> fetchVideoResolution(callbackFunctionName)
            "getDeviceSize" -> fetchDeviceSize(callbackFunctionName)
            "getDuration" -> fetchDuration(callbackFunctionName)
            "play" -> {
                // Only a page-issued play clears retried, so each request gets one fresh automatic
                // 720p retry.
                retried = false
                play(params, callbackFunctionName)
            }

            "pause" -> pause(callbackFunctionName)
            "stop" -> stop(callbackFunctionName)
            "seekTo" -> seekTo(params, callbackFunctionName)

            "resume" -> resume(callbackFunctionName)
            "setVolume" -> setVolume(params, callbackFunctionName)
            "setVisible" -> setVisible(params, callbackFunctionName)
            "setSize" -> setSize(params, callbackFunctionName)

            "release" -> release(callbackFunctionName)
            else -> respondError(callbackFunctionName, msg = "unknown action")
        }
    }

    /**
     * Error replies default to code -1 and always carry null data.
     */
    fun respondError(callbackFunctionName: String?, code: Int = -1, msg: String? = "") {
        callback?.send(
            callbackFunctionName,
            UtilGson.toJson(WebBridgeResponse(code, msg, null))
        )
    }

    /**
     * 第一帧渲染完成后才有视频宽高度,则播放之后立即执行此方法,还未获取到值，此时大概率本地默认值0，重新触发一次回调
     */
    private fun flushPendingResolution() {
        val data = HashMap<String, Any?>()

        data["width"] = videoWidth
        data["height"] = videoHeight

        UtilLog.d(
            TAG,
            "getVideoResolutionSize width = ${data["width"]} height = ${data["height"]}"
        )

        // If the size is still 0, nothing is sent and the parked callback stays waiting. Once
        // answered, it is cleared, so it fires only once.
        if (videoWidth > 0 && videoHeight > 0) {
            // 等视频分辨率重新获取完毕后，回调缓存的回调
            pendingResolutionCallback?.let {
                respond(it, data)
                pendingResolutionCallback = null
            }
        }
    }

    /**
     * 收集播放的状态
     *
     * @param state 1:缓冲中 2:准备就绪 3:播放中 4:暂停 5:停止 6:播放完成 7:播放错误
     * @param errorCode 0:正常, 否则为播放器错误码
     */
    private fun sendState(
        state: Int,
        errorCode: Int = 0,
        errorMessage: String? = "",
    ) {
        // Every event goes to eventCallback with code 0. progress is in seconds, 0 without a
        // player, and a null errorMessage becomes "".
        val data = HashMap<String, Any?>()
        data["state"] = state
        data["progress"] = (player?.currentPosition ?: 0L) / 1000F

        data["errorCode"] = errorCode
        data["errorMessage"] = errorMessage ?: ""

        callback?.send(
            eventCallback,
            UtilGson.toJson(WebBridgeResponse(0, "成功", data))
        )
    }

    /**
     * Log tag shared by every UtilLog call in this class.
     */
    companion object {
        private const val TAG = "WebVideoInterface"
    }
}
