/*
 * Serves a web page's story-telling recording feature. It records WAV audio, measures ambient
 * noise, uploads the take, and answers every request with JSON through BridgeCallback.respond,
 * under the callback id that came with that request. A start request checks RECORD_AUDIO, asking
 * for it if needed, and then startRecorder begins a one-second ticker on the main looper that
 * reports elapsed time and finishes by itself once the limit is reached. A stop request ends the
 * recording early. finishRecord stores filePath and duration, which the upload request and its
 * success response read afterwards, so an upload only sends a take after a finish has run. The
 * recorder, wake lock, ticker, timing fields and callback ids are shared mutable state across
 * these calls.
 */
package com.ximalaya.qiqi.android.tool

import android.Manifest
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilResource
import com.talreto.common.android.lib.util.UtilToast
import com.talreto.common.android.lib.util.hasPermission
import com.talreto.common.android.lib.util.isGrantAll
import com.talreto.common.android.lib.util.requestPermission
import com.albera.xmdisney.module.cos.HuaWeiCosManager
import com.albera.xmdisney.module.cos.UploadResultListener
import com.ximalaya.qiqi.android.MainApplication
import com.ximalaya.qiqi.android.R
import com.ximalaya.qiqi.android.model.WebBridgeResponse
import com.ximalaya.qiqi.android.model.info.TellStoryEnvironNoiseResponseBean
import com.ximalaya.ting.kid.domain.model.tellstory.TellStoryStartRecordResponseBean
import com.ximalaya.ting.kid.domain.model.tellstory.TellStoryStopRecordResponseBean
import com.ximalaya.ting.kid.domain.model.tellstory.TellStoryUploadResponseBean
import app.recorder.WavRecorder
import app.webvideo.BridgeCallback
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class TellStoryWebViewInterface(private val bridge: BridgeCallback?) {

    /**
     * Each id is overwritten by its request method and used as the respond target for every later
     * response of that kind; a null id is sent as an empty string.
     */
    private var startCallbackId: String? = null
    private var stopCallbackId: String? = null
    private var uploadCallbackId: String? = null
    private var noiseCallbackId: String? = null
    /**
     * Limit in whole seconds for automatic stop; with 0 the first tick, after one second, already
     * finishes the recording.
     */
    private var recordTime = 0

    /**
     * Non-null only between startRecorder and the next releaseRecorder.
     */
    private var recorder: WavRecorder? = null

    // 录音开始时间
    var startTime: Long = 0
        private set

    // 录音时长
    var duration = 0
        /**
         * Whole seconds; startRecorder resets it to 0, and finishRecord computes it only while it
         * is still 0, so a second finish keeps the first value.
         */
        private set

    // 录音文件路径
    var filePath = ""
        /**
         * Written only by finishRecord; it is the file that uploadRecord sends and
         * discardRecording deletes.
         */
        private set

    /**
     * Carries the recording ticker; removeCallbacksAndMessages(null) drops every pending task on
     * this handler, not just the ticker.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Created on the first permitted noise request and reused afterwards, so the recordTime of
     * later noise requests does not reach it.
     */
    private var noiseRecorder: EnvironNoiseUtil? = null

    /**
     * A screen-dim wake lock is built at construction, tagged with the package name plus ".cn".
     * startRecorder acquires it with a timeout, and startRecorder and finishRecord release it when
     * held.
     */
    private var wakeLock: PowerManager.WakeLock = run {
        val context = MainApplication.getContext()
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        powerManager.newWakeLock(
            PowerManager.SCREEN_DIM_WAKE_LOCK,
            context.packageName + ".cn"
        )
    }

    companion object {
        /**
         * Relative path ending in a separator, so a file name can be appended directly, giving
         * kid_ting/record/<name>.
         */
        val recordDirName = "kid_ting" + File.separator + "record" + File.separator
    }

    /**
     * Lies under the app's private files directory and is computed anew on each read.
     */
    val recordDirectory: String
        get() {
            return MainApplication.getContext().filesDir.absolutePath + File.separator + recordDirName
        }

    // 录音回调接口
    interface RecordCallback {
        fun onSuccess(fileUrl: String)

        fun onError(errorCode: Int, message: String)
    }

    interface NoiseListener {
        fun onNoiseLevel(minDecibel: Double, maxDecibel: Double, averageDecibel: Double)
    }

    /**
     * The default callback turns an upload result into an upload response: state 1 on success,
     * with the remote URL, duration in seconds and file size in bytes (File.length), whereas
     * finishRecord reports kilobytes.
     */
    var recordCallback: RecordCallback? = object : RecordCallback {

        override fun onSuccess(fileUrl: String) {
            UtilLog.d("KidRecorder", "recordCallback fileUrl: $fileUrl")
            sendUploadResponse(
                state = 1, url = fileUrl,
                elapsedTime = duration,
                fileSize = File(filePath).length()
            )
        }

        override fun onError(errorCode: Int, message: String) {
            // Any upload failure routed here is reported as state 2 with no other fields.
            sendUploadResponse(state = 2)
            UtilLog.d("KidRecorder", "recordCallback errorCode: $errorCode message: $message")
        }
    }
        private set

    /**
     * Sends levels as state 2, process 1, truncating each decibel value toward zero, e.g. 42.9
     * becomes 42.
     */
    var noiseListener: NoiseListener? = object : NoiseListener {
        override fun onNoiseLevel(minDecibel: Double, maxDecibel: Double, averageDecibel: Double) {
            sendNoiseResponse(
                state = 2,
                process = 1,
                minDecibel = minDecibel.toInt(),
                maxDecibel = maxDecibel.toInt(),
                averageDecibel = averageDecibel.toInt()
            )
        }
    }
        private set

    /**
     * Clears any old ticker and recorder first, so a repeated start never leaves two tickers or
     * two AudioRecord instances running.
     */
    fun startRecorder(): Boolean {
        mainHandler.removeCallbacksAndMessages(null)
        releaseRecorder()
        // Releasing before acquiring means the acquire below always starts a fresh timeout.
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
        duration = 0
        startTime = System.currentTimeMillis()
        // 10 × 60 × 1000 = 600000 ms; the lock lets go after ten minutes even if recording goes
        // on.
        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/)

        val outputFilePath = createOutputPath(".wav")
        recorder = WavRecorder(
            MainApplication.getContext(),
            outputFilePath
        ).apply {
            initAudioRecord()
        }
        recorder?.start()
        // Every tick computes whole seconds since startTime by integer division, e.g. 1999 ms
        // gives 1. With recordTime 60, the tick where that value reaches 60 calls
        // finishRecord(autoStop = true), and the page receives a start response with message
        // "stop".
        mainHandler.postDelayed(object : Runnable {
            override fun run() {
                val recordDuration =
                    (System.currentTimeMillis() - startTime) / 1000
                UtilLog.d("KidRecorder", "recordDuration: $recordDuration")
                sendStartResponse(state = 1, message = "recording", elapsedTime = recordDuration.toInt())
                if (recordDuration >= recordTime) {
                    finishRecord(true, false)
                } else {
                    // The ticker re-posts itself; it stops only through the finish branch above or
                    // when a handler clear removes it.
                    mainHandler.postDelayed(this, 1000 /*one second*/)
                }
            }
        }, 1000 /*one second*/)
        return true
    }

    /**
     * The id and limit are stored before the permission check, because startRecorder and every
     * tick answer on startCallbackId.
     */
    fun startRecordingRequest(activity: FragmentActivity?, recordTime: Int, callbackId: String?) {
        this.startCallbackId = callbackId
        this.recordTime = recordTime
        checkRecordPermission(activity)
    }

    fun stopRecordingRequest(callbackId: String?) {
        this.stopCallbackId = callbackId
        // A manual stop is reported through sendStopResponse on stopCallbackId, not on the start
        // id.
        finishRecord(false, false)
    }

    fun uploadRecordingRequest(callbackId: String?) {
        this.uploadCallbackId = callbackId
        // Uploads whatever filePath the last finishRecord stored.
        uploadRecord()
    }

    fun environNoiseRequest(activity: FragmentActivity?, recordTime: Int, callbackId: String?) {
        this.noiseCallbackId = callbackId
        checkNoiseRecordPermission(activity, recordTime)
    }

    /**
     * With a null activity nothing happens and the page gets no response. With permission,
     * measuring starts at once. Otherwise a tips dialog is shown while the system request runs and
     * is dismissed on the result; a denial answers with state 1, process 2 and null levels, plus a
     * toast.
     */
    fun checkNoiseRecordPermission(activity: FragmentActivity?, recordTime: Int) {
        activity?.let { fragmentActivity ->
            if (hasPermission(fragmentActivity, Manifest.permission.RECORD_AUDIO)) {
                if (noiseRecorder == null) {
                    noiseRecorder = EnvironNoiseUtil(recordTime)
                }
                noiseListener?.let { listener ->
                    noiseRecorder?.measureNoise(listener)
                }
                return
            }
            val permissionDialog = PermissionTipsHelper.createPermissionDialog(
                fragmentActivity,
                fragmentActivity.supportFragmentManager,
                Manifest.permission.RECORD_AUDIO
            )
            requestPermission(
                fragmentActivity,
                arrayOf(Manifest.permission.RECORD_AUDIO)
            ) { result ->
                permissionDialog?.dismissAllowingStateLoss()
                if (result.isGrantAll()) {
                    if (noiseRecorder == null) {
                        noiseRecorder = EnvironNoiseUtil(recordTime)
                    }
                    noiseListener?.let { listener ->
                        noiseRecorder?.measureNoise(listener)
                    }
                } else {
                    sendNoiseResponse(
                        state = 1,
                        process = 2,
                        minDecibel = null,
                        maxDecibel = null,
                        averageDecibel = null
                    )
                    UtilToast.showSafe(
                        UtilResource.getString(R.string.no_grant_audio_permission),
                        MainApplication.getContext(),
                        gravity = Gravity.CENTER
                    )
                }
            }
        }
    }

    /**
     * Same permission pattern as for noise, with a null activity again producing no response.
     * Start response states are 1 for started, 3 when startRecorder returns false, and 2 when
     * permission is denied.
     */
    fun checkRecordPermission(activity: FragmentActivity?) {
        activity?.let { fragmentActivity ->
            // 检查录音权限
            if (hasPermission(fragmentActivity, Manifest.permission.RECORD_AUDIO)) {
                if (startRecorder()) {
                    sendStartResponse(state = 1, message = "start")
                } else {
                    sendStartResponse(state = 3)
                }
                return
            }
            val permissionDialog = PermissionTipsHelper.createPermissionDialog(
                fragmentActivity,
                fragmentActivity.supportFragmentManager,
                Manifest.permission.RECORD_AUDIO
            )
            requestPermission(
                fragmentActivity,
                arrayOf(Manifest.permission.RECORD_AUDIO)
            ) { result ->
                permissionDialog?.dismissAllowingStateLoss()
                if (result.isGrantAll()) {
                    if (startRecorder()) {
                        sendStartResponse(state = 1, message = "start")
                    } else {
                        sendStartResponse(state = 3)
                    }
                } else {
                    sendStartResponse(state = 2)
                    UtilToast.showSafe(
                        UtilResource.getString(R.string.no_grant_audio_permission),
                        MainApplication.getContext(),
                        gravity = Gravity.CENTER
                    )
                }
            }
        }
    }

    /**
     * Wraps the noise figures in WebBridgeResponse and sends the Gson JSON to noiseCallbackId.
     */
    private fun sendNoiseResponse(
        state: Int,
        process: Int?,
        minDecibel: Int?,
        maxDecibel: Int?,
        averageDecibel: Int?
    ) {
        val webBridgeResponse = WebBridgeResponse(
            data = TellStoryEnvironNoiseResponseBean(
                state,
                process,
                minDecibel,
                maxDecibel,
                averageDecibel
            )
        )
        bridge?.respond(noiseCallbackId ?: "", UtilGson.toJson(webBridgeResponse))
    }

    fun sendStartResponse(
        state: Int? = null,
        message: String? = null,
        elapsedTime: Int? = null,
        fileSize: Long? = null
    ) {
        val webBridgeResponse = WebBridgeResponse(
            data = TellStoryStartRecordResponseBean(state, message, elapsedTime, fileSize)
        )
        bridge?.respond(startCallbackId ?: "", UtilGson.toJson(webBridgeResponse))
    }

    fun sendStopResponse(
        state: Int?,
        message: String?,
        elapsedTime: Int?,
        fileSize: Long?
    ) {
        val webBridgeResponse = WebBridgeResponse(
            data = TellStoryStopRecordResponseBean(state, message, elapsedTime, fileSize)
        )
        bridge?.respond(stopCallbackId ?: "", UtilGson.toJson(webBridgeResponse))
    }

    /**
     * On success, the result goes through recordCallback; if that throws, the same callback's
     * onError sends state 2. On an upload failure, the error code is only dropped and state 2 is
     * sent.
     */
    fun uploadRecord() {
        val resultListener: UploadResultListener = object : UploadResultListener {
            override fun onUploadSuccess(remoteAccessUrl: String) {
                try {
                    recordCallback?.onSuccess(remoteAccessUrl)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    recordCallback?.onError(-1, "")
                }
            }

            override fun onUploadFail(errorCode: String) {
                sendUploadResponse(state = 2)
                UtilLog.d("KidRecorder", "录音上传失败")
            }
        }
        HuaWeiCosManager.upload(filePath, resultListener)
    }

    /**
     * Every argument defaults to null, so callers fill only the fields they know; the duration
     * parameter shadows the duration property inside this method.
     */
    fun sendUploadResponse(
        state: Int? = null,
        message: String? = null,
        url: String? = null,
        elapsedTime: Int? = null,
        fileSize: Long? = null,
        duration: Long? = null,
        textMessage: String? = null
    ) {
        val webBridgeResponse = WebBridgeResponse(
            data = TellStoryUploadResponseBean(
                state,
                message,
                url,
                elapsedTime,
                fileSize,
                duration,
                textMessage
            )
        )
        bridge?.respond(uploadCallbackId ?: "", UtilGson.toJson(webBridgeResponse))
    }

    /**
     * Creates the directory if missing, then names the file from the current time down to
     * milliseconds, e.g. "yyyy_MM_dd_HH_mm_ss_SSS" plus ".wav". Two calls in the same millisecond
     * would get the same path.
     */
    fun createOutputPath(fileExt: String): String {
        val outputDir = recordDirectory
        val file = File(outputDir)
        if (!file.exists()) {
            file.mkdirs()
        }

        val currentDate = Date()
        val fileName =
            SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS", Locale.CHINA).format(currentDate)
        val absolutePath = "$outputDir$fileName$fileExt"
        return absolutePath
    }

    /**
     * The order is: release the lock, fix the duration, cancel the ticker, stop the recorder, and
     * only then read its file path, so the path refers to a stopped take.
     */
    fun finishRecord(autoStop: Boolean, failed: Boolean) {
        if (wakeLock.isHeld) {
            wakeLock.release()
        }
        if (duration == 0) {
            duration = ((System.currentTimeMillis() - startTime) / 1000L).toInt()
        }
        mainHandler.removeCallbacksAndMessages(null)

        recorder?.stop()
        // After releaseRecorder, recorder is null, so a repeated finish keeps the stored filePath
        // and reports that take again.
        filePath = if (recorder != null) recorder?.getRecordFilePath() ?: "" else filePath
        UtilLog.d("KidRecorder", "finishRecord path: ${filePath}")

        // An empty path or a missing or zero-length file discards the take and returns without
        // sending any response to the page.
        if (TextUtils.isEmpty(filePath)) {
            UtilLog.d("KidRecorder", "mFilePath is empty")
            discardRecording()
            return
        }

        val file = File(filePath)
        // Kilobytes are truncated, e.g. a 1500-byte file reports 1.
        val fileSizeKb = file.length() / 1024
        UtilLog.d("KidRecorder", "file size: $fileSizeKb kb")
        if (!file.exists() || file.length() == 0L) {
            UtilLog.d("KidRecorder", "file not exists or file.length==0 ")
            discardRecording()
            return
        }

        releaseRecorder()
        // failed sends only message "failed" on the start id; autoStop sends "stop" with duration
        // and size on the start id; a manual stop sends state 1 on the stop id.
        if (failed) {
            sendStartResponse(message = "failed")
        } else {
            if (autoStop) {
                sendStartResponse(message = "stop", elapsedTime = duration, fileSize = fileSizeKb)
            } else {
                sendStopResponse(1, "stop", duration, fileSizeKb)
            }
        }
    }

    /**
     * When reached from the empty-path case, filePath is empty, so deleteFile returns without
     * deleting anything.
     */
    fun discardRecording() {
        releaseRecorder()
        deleteFile(filePath)
    }

    /**
     * Stops and releases in that order, then clears the reference; it does nothing when recorder
     * is already null.
     */
    fun releaseRecorder() {
        recorder?.stop()
        recorder?.releaseAudioRecord()
        recorder = null
    }

    /**
     * Returns early on null or empty, which is what makes the non-null assertion below hold.
     */
    fun deleteFile(file: String?) {
        if (TextUtils.isEmpty(file)) {
            return
        }
        val targetFile = File(file!!)
        if (targetFile.exists()) {
            targetFile.delete()
        }
    }
}
