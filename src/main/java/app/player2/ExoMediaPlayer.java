/*
 * Wraps an ExoPlayer SimpleExoPlayer behind the XMediaplayerImpl contract. Most control calls only
 * post numbered messages to ContentHandler on the main looper. That handler drives the player and
 * keeps the volatile playState, position and duration fields that the getters read, and two of its
 * messages reschedule themselves to poll position and buffered percentage. setDataSource picks a
 * data source from the URI scheme and extension, adds a cache layer when one is available, and
 * builds the media source that the prepare message later hands to the player. PlayerEventListener
 * turns player callbacks into XMediaPlayer listener events and decides for each error whether to
 * rebuild and prepare again, delete a cached or local file, or just report it. Loudness boost,
 * sound-effect tempo, bitrate sampling and a reflective diagnostic dump all share the same fields
 * and the same handler.
 */
package app.player2;

import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.ExoPlayerProcessStore;
import com.google.android.exoplayer2.audio.AudioProcessor;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.XmDefaultAudioSink;
import com.google.android.exoplayer2.audio.n0_2;
import com.google.android.exoplayer2.audio.s_2;
import com.google.android.exoplayer2.b2_2;
import com.google.android.exoplayer2.e4_2;
import com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException;
import com.google.android.exoplayer2.f3;
import com.google.android.exoplayer2.g2_2;
import com.google.android.exoplayer2.g3_2;
import com.google.android.exoplayer2.n3_2;
import com.google.android.exoplayer2.s1_2;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.h_2;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.t_2;
import com.google.android.exoplayer2.source.u_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.u1_2;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.XmDataSourceException;
import com.google.android.exoplayer2.upstream.XmDefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.ximalaya.ting.android.exoplayer.datasource.XmFileDataSource;
import com.ximalaya.ting.android.exoplayer.exception.FileEOFException;
import com.ximalaya.ting.android.exoplayer.model.PlayErrorSavedModel;
import com.ximalaya.ting.android.player.PlayerUtil;
import com.ximalaya.ting.android.player.XMediaPlayer;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;
import com.ximalaya.ting.android.player.XMediaplayerImpl;
import com.ximalaya.ting.android.player.XMediaplayerJNI;
import com.ximalaya.ting.android.player.model.HttpConfig;
import com.ximalaya.ting.android.xmutil.Logger;
import com.ximalaya.ting.android.xmutil.SystemServiceManager;

import app.cache.CacheStatsListener;
import app.datasource.DataSourceHolder;
import app.datasource.DataSourceInterceptor;
import app.datasource.OkHttpDataSource;
import app.datasource.StreamDataSource;
import app.datasource.XMHttpDataSource;
import app.effect.OnEffectUsedListener;
import app.flv.FlvLiveExtractor;
import app.flv.SingleExtractorsFactory;
import com.ximalaya.qiqi.android.tool.AppContextHolder;
import app.monitor.LoadableMonitor;
import app.monitor.LoaderMonitor;
import app.monitor.MonitorLogCallback;
import app.monitor.PeriodMonitor;
import app.monitor.PlayErrorCounter;
import app.util.DebugLog;
import app.util.HarmonyOsUtil;
import app.util.LiveRebufferConfig;
import app.util.PlayErrorStore;
import app.util.StackUtil;

import deadlock.DeadLockDetector;

import i7.x_2;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import k7.s0_2;
import k7.t0_2;

import l7.v_2;

import o5.o1_2;

import t5.w_2;

import x6.o_2;

/**
 * State is mostly written on the main looper, by ContentHandler and PlayerEventListener. Getters
 * that may run on other threads read the volatile fields or go through internalPlayer, which
 * initPlayer obtains by reflection. When internalPlayer is null they fall back to the wrapper.
 */
public class ExoMediaPlayer implements XMediaplayerImpl {

    /**
     * Returned by loadErrorPolicy for every data type. Because the field is static, changing it
     * affects every instance at once.
     */
    public static int minRetryCount = 2;

    /**
     * Delay between the prepare message and dumpInfoRunnable. The dump only happens if playState
     * is still 2, meaning still preparing, when the delay expires, and a ready state cancels it
     * first.
     */
    public static int dumpInfoDelayMs = 20000;

    public static String logTag = "r";

    /**
     * Period in ms of the position poll (message 11) and the buffering poll (message 12). A seek
     * closer than twice this value to the player position is dropped, and the position listener
     * fires only after a move of at least twice this value. The field is static, so setPositionGap
     * changes it for all instances.
     */
    public static int positionGap = 500;

    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    /**
     * Written only by this class. 0 means reset, 2 preparing (message 1), 3 prepared (the first
     * ready state while 2), 4 started, 5 paused, 6 stopped, 8 error, 9 released and 11 completed.
     * Message 0 rebuilds the source unless the state is 2, 3, 4 or 5.
     */
    public volatile int playState;
    /**
     * Last position handed to the position listener. While seeking is true it holds the pending
     * seek target instead, and getPosition returns it so callers never see the pre-seek position
     * during a seek.
     */
    public volatile int playPosition;
    public HlsPlaylistTracker hlsTracker;
    /**
     * Last percentage sent to bufferingListener. Message 12 only notifies when the newly read
     * value differs from this one.
     */
    public int bufferedPercent;
    /**
     * Recorded by createDataSource for the main source only, together with hostOptEnabled, so a
     * prebuffer source cannot change them. isUseFirstFramePcdn reports the pair.
     */
    public boolean useOptDataSource;
    public TransferStats transferStats;
    public boolean hostOptEnabled;
    /**
     * 0.5 percentile of the network rate samples taken in TransferStats, in bits per second,
     * because the samples are bytes times 8000 divided by elapsed ms. getDownloadSpeed clamps it
     * at 0.
     */
    public float bitrateEstimate;
    /**
     * Built by setDataSource and consumed by message 1. Both prepareAsync variants return early
     * while it is null.
     */
    public h_2 mediaSource;
    /**
     * A ContentHandler on the main looper, created in initPlayer after the player. Every numbered
     * message, the diagnostic runnables and the off-thread re-posts of the surface and dump
     * methods all run through it.
     */
    public Handler handler;
    /**
     * Null when no enhancer exists or creating one failed. applyVolumeEnhance also sets it to null
     * after any exception, so later calls skip the enhancer until one is created again.
     */
    public LoudnessEnhancer loudnessContoler;
    public PlayDataOutputProcessor outputProcessor;
    public SoundEffectProcessor soundBalanceSdk;
    public OnEffectUsedListener effectListener;
    /**
     * Assigned when the renderers factory builds its sink. createRenderers then hands every n0_2
     * renderer to it through f0.
     */
    public XmDefaultAudioSink audioSink;
    /**
     * The wrapper's private player field, read by reflection in initPlayer. Off the main thread,
     * getDuration, getDurationMs and isPlaying query it instead of the wrapper. It stays null if
     * the reflection fails.
     */
    public g3_2 internalPlayer;
    public j7.d cacheStatsListener;
    /**
     * Built in initPlayer with 300000, 960000, 2500 and 5000 passed to setBufferDurationsMs.
     * Diagnostics and setDataSource read its allocator figures, and setDataSource also sets its
     * FLV mode.
     */
    public CustomLoadControl loadControl;
    /**
     * Captured in createRenderers, and only when the device is not soft-decode-only and the
     * interceptor enables the ffmpeg extension decoder. setFfmpegRendererFlag does nothing while
     * it is null.
     */
    public com.google.android.exoplayer2.ext.ffmpeg.b_2 ffmpegRenderer;
    /**
     * Wall-clock time of the latest prepare message. Only dumpInfo reports it.
     */
    public long preparingStartTime;
    /**
     * Counts errors per URL. onPlayerError records each error, and a local file whose count
     * exceeds getMaxErrorCount is handled as a damaged file.
     */
    public PlayErrorCounter errorCounter;
    public XMediaPlayer.OnCompletionListener completionListener;
    public XMediaPlayer.OnErrorListener errorListener;
    public XMediaPlayer.OnInfoListener infoListener;
    /**
     * Computed in onVideoSizeChanged from the reported size. resetState sets it back to 0.
     */
    public int videoWidth;
    public XMediaPlayer.OnPreparedListener preparedListener;
    public int videoHeight;
    public XMediaPlayer.OnSeekCompleteListener seekListener;
    public XMediaPlayer.OnPositionChangeListener positionChangeListener;
    public XMediaPlayer.OnBufferingUpdateListener bufferingListener;
    public k7.k eventLogger;
    public XMediaPlayer.OnLiveStatusListener liveStatusListener;
    public com.google.android.exoplayer2.upstream.c_2 currentDataSpec;
    /**
     * URL to warm the cache with. preBuffer ignores it when empty and for .flv or .m3u8 paths.
     */
    public String preBufferUrl;
    /**
     * True for file URIs, as judged by s0_2.A0, and for asset URIs. Local sources skip the
     * buffering poll and report 100 percent to the buffering listener on every ready state.
     */
    public boolean localSource;
    public String playUrl;
    /**
     * Fetched by reflection on the first setStayAwake call and cached with wifiLockManager. If a
     * lookup fails the field stays null, so the next call tries the reflection again.
     */
    public Object wakeLockManager;
    public Object wifiLockManager;
    public Context context;
    /**
     * True from an applied or deferred message 5 until the seek discontinuity arrives. While true,
     * getPosition returns playPosition, and the ready state re-issues the seek when playPosition
     * is positive.
     */
    public volatile boolean seeking = false;
    /**
     * Set when a buffering state arrives outside preparation and cleared by the next ready state.
     * Each of those changes sends info 701 or 702 respectively, so a buffering start is not
     * reported twice.
     */
    public volatile boolean buffering = false;
    /**
     * The source the current mediaSource reads from. It is kept so dumpInfo and
     * isUseFirstFramePcdn can inspect it and unwrap the cache layer.
     */
    public com.google.android.exoplayer2.upstream.b_2 dataSource = null;
    /**
     * Set in initPlayer to false only when PlayerUtil says the device is not x86 and is ArmV7Plus.
     * When true, createRenderers keeps the default renderer order and no ffmpeg renderer is
     * captured.
     */
    public boolean softDecodeOnly = false;
    /**
     * Together with loadablePosted, this limits the monitor callback to one loader dump and one
     * loadable dump per instance. Nothing in this class clears them.
     */
    public boolean loaderPosted = false;
    public boolean loadablePosted = false;
    /**
     * FLV type requested through setFlvType for the next FLV setDataSource. That call consumes it
     * and sets it back to 1.
     */
    @XMediaplayerImpl.FlvType
    public int flvType = 1;
    /**
     * FLV type used by the latest setDataSource. It is restored when the same URL is set again, so
     * every rebuild path that re-calls setDataSource(playUrl) keeps the same FLV type.
     */
    @XMediaplayerImpl.FlvType
    public int lastFlvType = 1;
    /**
     * URL and gain of the last setVolumeGain call. It is used to report a changed gain for the
     * same URL and to re-send that gain when message 0 rebuilds the source.
     */
    public Pair<String, Float> lastVolumePair = null;
    public DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Position cache refreshed by message 11 and set directly by seeks and discontinuities.
     * getCurrentPosition returns this value instead of querying the player.
     */
    public volatile int currentPosition = 0;
    /**
     * Cached duration in ms, where 0 means unknown and makes getDuration and getDurationMs query
     * the player. handleCompletion keeps it across resetState as the larger of duration and
     * position.
     */
    public volatile int duration = 0;
    /**
     * User speed. Message 13 applies tempo times soundEffectTempo, so for example a tempo of 1.5
     * with an effect tempo of 0.8 plays at 1.2.
     */
    public volatile float tempo = 1.0F;
    /**
     * Tempo adopted from a successful sound-effect config. It is 1.0 when the config is null or
     * rejected.
     */
    public volatile float soundEffectTempo = 1.0F;
    public float volume = 1.0F;
    /**
     * Loudness boost in millibels chosen by message 14. A volume at or below 1 gives 0, a volume
     * in (1,2] gives 1000, (2,3] gives 2000, and anything above 3 gives 3000.
     */
    public int volumeEnhanceNum = 0;
    /**
     * Gain from message 15, multiplied by 100 and truncated, so 2.5 becomes 250. It is added to
     * the boost when sound balance is on and divided back to 2.5 for the sound-effect processor.
     */
    public int volumeGain = 0;
    public boolean soundBalanceEnabled = true;
    /**
     * Cleared by every setDataSource and otherwise set by onEffectUsed. While it is true,
     * checkNeedInitAudioEffect creates no enhancer and checkNeedReleaseAudioEffect releases the
     * existing one.
     */
    public boolean useSoundBalanceSdk = false;
    /**
     * Read once from exo_bitrate_cal_not_from_file. When true, getBitrateInner returns the format
     * bitrate without the content-length cross-check.
     */
    public boolean skipBitrateCalc = false;
    /**
     * Read once from config. collectPlayInfoRunnable checks it on every run, so the snapshot loop
     * only continues while it is true.
     */
    public boolean collectPlayInfo = false;
    public int collectIntervalMs = 30000;
    /**
     * TRUE for the first snapshot after message 0, FALSE for the ones after it, and null before
     * any start.
     */
    public Boolean firstCollect = null;

    /**
     * Logs a snapshot and then reposts itself every collectIntervalMs. Message 0 posts it first
     * after 1000 ms. Pause, stop, reset, errors and completion remove it, and prepare and
     * setDataSource remove it too.
     */
    public Runnable collectPlayInfoRunnable = new Runnable() {
        @Override
        public void run() {
            if (collectPlayInfo) {
                logPlaybackSnapshot();
                Logger.logToFile("post delay mCollectPlayInfoRunnable " + collectIntervalMs);
                // Set after logging, so the first snapshot still shows the TRUE written by message
                // 0.
                firstCollect = Boolean.FALSE;
                handler.postDelayed(collectPlayInfoRunnable, collectIntervalMs);
            }
        }
    };

    /**
     * Stops dumpInfoRunnable after its first successful upload. No code clears it, so only one
     * prepare-timeout dump is uploaded per instance.
     */
    public boolean dumpPosted = false;

    /**
     * Armed by message 1 and cancelled by a ready state, pause, stop, reset, errors and a new
     * setDataSource. It therefore only runs when preparation is stuck, and it uploads the full
     * dump as exoPlayDetailNew.
     */
    public Runnable dumpInfoRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (dataSourceInterceptor == null || !dataSourceInterceptor.openDumpInfo()) {
                    Logger.logToFile("dumpInfoRunnable interceptor null or closed");
                    return;
                }
                if (dumpPosted) {
                    Logger.logToFile("dumpInfoRunnable hasPosted");
                    return;
                }
                // only dump while still preparing
                if (player == null || playState != 2) {
                    Logger.logToFile("dumpInfoRunnable player null or state not preparing");
                    return;
                }
                Logger.logToFile("dumpInfoRunnable buffering runnable start");
                Log.e(logTag, "dumpInfoRunnable buffering runnable start");
                dumpInfo("dumInfo runnable: ", true, "exoPlayDetailNew");
                dumpPosted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Time of the latest setDataSource. Once a non-normal stream has been open longer than 240000
     * ms, behind-window and stuck errors are restarted whatever the fail count.
     */
    public long openTimeMs = System.currentTimeMillis();

    /**
     * The same policy instance is given to every factory in buildMediaSource. It extends e_2 and
     * overrides only the minimum retry count and the retry delay.
     */
    public com.google.android.exoplayer2.upstream.f_2 loadErrorPolicy = new com.google.android.exoplayer2.upstream.e_2() {
        // Throttles the dump triggered from getMinimumLoadableRetryCount to at most one every 2000
        // ms.
        public volatile long lastRetryTime = System.currentTimeMillis();
        // stack traces are logged at most every 30s
        public long lastStackLogTime = 0L;
        public DebugLog debugLog = new DebugLog();

        // Returns minRetryCount whatever dataType is. Side effects are a stack trace log at most
        // every 30 s and a dumpInfo at most every 2 s.
        @Override
        public int getMinimumLoadableRetryCount(int dataType) {
            debugLog.log("LoadErrorHandlingPolicy getMinimumLoadableRetryCount dataType:" + dataType + ", url: " + playUrl);
            long now = System.currentTimeMillis();
            // Math.abs makes a backward clock jump of more than 30 s trigger the log as well.
            // Because lastStackLogTime starts at 0, the first call always logs.
            if (Math.abs(lastStackLogTime - now) > 30000L) {
                lastStackLogTime = now;
                try {
                    Logger.logToFile("getMinimumLoadableRetryCount " + StackUtil.traceToString(Thread.currentThread().getStackTrace()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // dumpInfo re-posts itself to the main looper when called from a loader thread, and it
            // only writes anything when a debug or remote log switch is on.
            if (Math.abs(now - lastRetryTime) > 2000L) {
                lastRetryTime = System.currentTimeMillis();
                dumpInfo("getMinimumLoadableRetryCount");
            }
            return minRetryCount;
        }

        // HTTP response-code errors return the unset delay, meaning no retry. Socket timeouts are
        // only reported, and the delay still comes from the base policy.
        @Override
        public long getRetryDelayMsFor(com.google.android.exoplayer2.upstream.f_2.c_2 loadErrorInfo) {
            Logger.logToFile("LoadErrorHandlingPolicy getRetryDelayMsFor errorCount:" + loadErrorInfo.d + "  exception:" + loadErrorInfo.c);
            Throwable exception = loadErrorInfo.c;
            if (exception instanceof HttpDataSource.InvalidResponseCodeException) {
                // do not retry on response code errors
                return -9223372036854775807L;
            }
            // Reporting needs upload_exo_socket_time_out to be on. The SocketTimeoutException may
            // be either the direct cause or the cause of the cause.
            if (dataSourceInterceptor != null && dataSourceInterceptor.getBooleanConfig("upload_exo_socket_time_out", false)
                    && exception != null) {
                boolean isSocketTimeout = exception.getCause() instanceof SocketTimeoutException;
                if (!isSocketTimeout && exception.getCause() != null
                        && exception.getCause().getCause() instanceof SocketTimeoutException) {
                    isSocketTimeout = true;
                }
                if (isSocketTimeout) {
                    o6.n loadEventInfo = loadErrorInfo.a;
                    Boolean isCurUrl = null;
                    String url;
                    long waitTime;
                    if (loadEventInfo != null) {
                        url = String.valueOf(loadEventInfo.c);
                        waitTime = loadEventInfo.f;
                        try {
                            // Only the URI paths are compared, so a request to another host with
                            // the same path counts as the current URL. isCurUrl stays null if
                            // playUrl cannot be parsed or has no path.
                            isCurUrl = Uri.parse(playUrl).getPath().equals(loadEventInfo.c.getPath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        url = "null";
                        waitTime = 0L;
                    }
                    String msg = exception.getMessage() + ", trace=" + Log.getStackTraceString(exception) + "\n, url: " + url
                            + "\n, path: " + playUrl + "\n, waitTime: " + waitTime + ", isCurUrl: " + isCurUrl
                            + ", errorCount" + loadErrorInfo.d;
                    Logger.d("devtag", "XmExoMediaPlayer getRetryDelayMsFor: " + msg);
                    dataSourceInterceptor.uploadInfo("SourceTimeOutPlayer", msg);
                    return super.getRetryDelayMsFor(loadErrorInfo);
                }
            }
            return super.getRetryDelayMsFor(loadErrorInfo);
        }
    };

    @Deprecated
    public float legacySpeed = 0.0F;
    public boolean speedUpEnabled = true;
    public boolean releasePending = false;

    /**
     * Given to FlvLiveExtractor. It returns true only while more than 6000 ms of media is
     * buffered, and it switches speed through setPlaybackSpeed, which message 16 applies for FLV
     * sources.
     */
    public SpeedUpPlayCallback speedUpCallback = new SpeedUpPlayCallback() {
        @Override
        public boolean enableSpeedUpPlay() {
            return speedUpEnabled;
        }

        @Override
        public boolean shallSpeedUpConsumeData() {
            if (speedUpEnabled && internalPlayer != null) {
                // chase the live edge when too much is buffered
                if (internalPlayer.getTotalBufferedDuration() > 6000L) {
                    // Speed is raised to 1.4 only from exactly 1.0. Repeated calls above the
                    // threshold therefore send neither another message nor another
                    // onChaseFrameStart.
                    if (internalPlayer.getPlaybackParameters() != null
                            && internalPlayer.getPlaybackParameters().z == 1.0F) {
                        setPlaybackSpeed(1.4F);
                        if (liveStatusListener != null) {
                            liveStatusListener.onChaseFrameStart();
                        }
                    }
                    return true;
                }
                // Below the threshold, any speed other than 1.0 is set back to 1.0 and
                // onChaseFrameStop is reported. That includes a non-1.0 speed set elsewhere.
                if (internalPlayer.getPlaybackParameters() != null
                        && internalPlayer.getPlaybackParameters().z != 1.0F) {
                    setPlaybackSpeed(1.0F);
                    if (liveStatusListener != null) {
                        liveStatusListener.onChaseFrameStop();
                    }
                }
            }
            return false;
        }
    };

    /**
     * Derived from the path extension in setDataSource. On the ready state M3U8_FILE is refined to
     * HLS_FILE or M3U8_STATIC_FILE depending on hlsTracker.isLive(). The type decides which
     * sources may change speed, whether pause resets, and which errors restart.
     */
    public XMediaplayerJNI.AudioType audioType = XMediaplayerJNI.AudioType.NORMAL_FILE;
    /**
     * Cleared at the start of each setDataSource. It is set again by a vivid query parameter on
     * the URL or by the audio sink reporting a vivid format.
     */
    public boolean vividFile = false;
    /**
     * When false, createDataSource never adds the cache layer. onPlayerError turns it off after a
     * FileNotFoundException, and only setCacheEnabled turns it back on.
     */
    public boolean cacheEnabled = true;
    /**
     * Must not be null when constructed, because initPlayer reads configuration from it directly.
     * Later methods still check it before use.
     */
    public DataSourceInterceptor dataSourceInterceptor;

    /**
     * Builds the whole player, cache and handler synchronously. The calling thread only matters
     * for whether the event listener is added directly or posted to the main looper.
     */
    public ExoMediaPlayer(Context context, @NonNull DataSourceInterceptor dataSourceInterceptor) {
        this.dataSourceInterceptor = dataSourceInterceptor;
        initPlayer(context);
    }

    public final void onStartBuffering() {}

    public final synchronized void notifyProgress() {}

    /**
     * Called from initPlayer when o0() is positive. It applies the current boost straight away,
     * and on failure the field is left null.
     */
    public final void initAudioEnhancer(int audioSessionId) {
        try {
            loudnessContoler = new LoudnessEnhancer(audioSessionId);
            applyVolumeEnhance();
        } catch (Exception e) {
            loudnessContoler = null;
            e.printStackTrace();
        }
    }

    /**
     * Builds the message as msg, then otherMsg in braces, then errorInfo. For example, msg x,
     * otherMsg y and errorInfo z give "x, otherMsg: {y}z", and without otherMsg the result is
     * "xz".
     */
    public final void notifyError(XMediaplayerImpl impl, int what, int extra, String msg, String otherMsg, String errorInfo) {
        XMediaPlayer.OnErrorListener listener = this.errorListener;
        if (listener != null) {
            if (otherMsg != null) {
                listener.onError(impl, what, extra, msg + ", otherMsg: {" + otherMsg + "}" + errorInfo);
            } else {
                listener.onError(impl, what, extra, msg + errorInfo);
            }
        }
    }

    /**
     * Re-posts itself to the main looper. The logger is only attached when a debug, remote or
     * log-to-file switch is on and l0() is non-null, and it is called from initPlayer and from
     * every start.
     */
    public final void attachEventLogger() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    attachEventLogger();
                }
            });
            return;
        }
        if (!XMediaPlayerConstants.isDebugPlayer && !XMediaPlayerConstants.isDebug && !Logger.sLogSwitchFromNet
                && !Logger.sLogToFileOpen) {
            return;
        }
        SimpleExoPlayer exoPlayer = player;
        if (exoPlayer == null) {
            return;
        }
        if (exoPlayer.l0() == null) {
            return;
        }
        getEventLogger();
        player.h0(eventLogger);
    }

    /**
     * Cancels pending diagnostics first so a timer from an earlier prepare cannot fire during this
     * one. It then posts message 1 with the position, and message 1 seeks there before preparing.
     */
    public void prepareAsync(int position) {
        handler.removeCallbacks(dumpInfoRunnable);
        handler.removeCallbacks(collectPlayInfoRunnable);
        if (mediaSource == null) {
            return;
        }
        if (XMediaPlayerConstants.isDebug) {
            Logger.d("dev_test", "XmExoMediaPlayer: prepareAsync: " + Log.getStackTraceString(new Throwable()));
        }
        handler.obtainMessage(1, Integer.valueOf(position)).sendToTarget();
    }

    /**
     * Disables the enhancer before releasing it. If either call throws, the field keeps the old
     * enhancer.
     */
    public final void releaseAudioEnhancer() {
        Logger.d("devtag", "XmExoMediaPlayer releaseAudioEnhancer 1: " + (loudnessContoler == null));
        AudioEffect effect = loudnessContoler;
        if (effect != null) {
            try {
                effect.setEnabled(false);
                loudnessContoler.release();
                loudnessContoler = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.d("devtag", "XmExoMediaPlayer releaseAudioEnhancer 2: " + (loudnessContoler == null));
    }

    /**
     * Called on the main looper by message 6, FLV pause, a start without preparation and the
     * ffmpeg retry. The media source field is kept, so a following setDataSource or prepare can
     * reuse or replace it.
     */
    public final void resetInHandler() {
        Logger.logToFile("XmExoMediaPlayer reset");
        playState = 0;
        player.stop(true);
        player.j0();
        resetState();
        Logger.logToFile("remove dumpInfoRunnable resetInHandler");
        handler.removeCallbacks(dumpInfoRunnable);
        handler.removeCallbacks(collectPlayInfoRunnable);
    }

    /**
     * Clears positions, duration, seek and buffer flags, gain and video size, but not playState,
     * URL, tempo or volume. Because volumeGain becomes 0, a later ready state applies only the
     * volume boost until a gain is sent again.
     */
    public final void resetState() {
        seeking = false;
        buffering = false;
        playPosition = 0;
        duration = 0;
        currentPosition = 0;
        volumeGain = 0;
        videoWidth = 0;
        videoHeight = 0;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public final void onDurationReady(int duration) {}

    /**
     * Forwards to q0 on the captured ffmpeg renderer. It is ignored when no such renderer was
     * captured.
     */
    public void setFfmpegRendererFlag(boolean flag) {
        com.google.android.exoplayer2.ext.ffmpeg.b_2 renderer = ffmpegRenderer;
        if (renderer != null) {
            renderer.q0(flag);
        }
    }

    public void setCurrentDataSpec(com.google.android.exoplayer2.upstream.c_2 currentDataSpec) {
        this.currentDataSpec = currentDataSpec;
    }

    /**
     * Posts message 16, which bypasses tempo. A later message 13 therefore replaces this speed
     * with tempo times soundEffectTempo.
     */
    public final void setPlaybackSpeed(float speed) {
        handler.obtainMessage(16, Float.valueOf(speed)).sendToTarget();
    }

    /**
     * When the same URL gets a gain differing by more than 0.1 from the last one, a
     * VolumnGainException report is uploaded (for example 1.0 then 1.2). The pair is then recorded
     * and the gain applied, and a null playUrl leaves the previous pair in place.
     */
    public void setVolumeGain(float gain) {
        Pair<String, Float> pair = this.lastVolumePair;
        if (pair != null) {
            String url = pair.first;
            if (url != null && url.equals(playUrl)) {
                Float lastGain = this.lastVolumePair.second;
                if (lastGain != null && Math.abs(lastGain.floatValue() - gain) > 0.1) {
                    DataSourceInterceptor interceptor = dataSourceInterceptor;
                    if (interceptor != null) {
                        interceptor.uploadInfo("VolumnGainException",
                                "url=" + playUrl + ",gain1=" + String.valueOf(this.lastVolumePair.second) + ",gain2=" + gain
                                + Log.getStackTraceString(new Throwable()));
                    }
                }
            }
        }
        if (playUrl != null) {
            this.lastVolumePair = new Pair<>(playUrl, gain);
        }
        setVolumeGainInner(gain);
    }

    /**
     * Message 15 turns the gain into hundredths and re-runs applyVolumeEnhance on the main looper.
     */
    public final void setVolumeGainInner(float gain) {
        Logger.logToFile("setVolumeGainInner " + gain);
        handler.obtainMessage(15, Float.valueOf(gain)).sendToTarget();
    }

    /**
     * Creates a prebuffer source, which never uses OkHttpDataSource and leaves the recorded flags
     * alone. It is handed to CacheManager only when it is the cache wrapper, which FLV and M3U8
     * sources never are, so those are skipped up front.
     */
    public final void preBuffer(long id) {
        if (TextUtils.isEmpty(preBufferUrl)) {
            return;
        }
        Uri uri = Uri.parse(preBufferUrl);
        String path = uri.getPath().toLowerCase();
        if (!path.endsWith(".flv") && !path.endsWith(".m3u8")) {
            com.google.android.exoplayer2.upstream.b_2 source = createDataSource(uri, id, true);
            if (source instanceof com.google.android.exoplayer2.upstream.cache.d) {
                com.google.android.exoplayer2.upstream.cache.d cacheDataSource = (com.google.android.exoplayer2.upstream.cache.d) source;
                cacheDataSource.E(true);
                cacheDataSource.C(dataSourceInterceptor);
                CacheManager.getInstance().preBuffer(uri, cacheDataSource);
            }
        }
    }

    /**
     * Vivid handling is on by default (exo_can_use_vivid_file, default true) when an interceptor
     * exists, and always off without one.
     */
    public final boolean openVividFile() {
        DataSourceInterceptor interceptor = dataSourceInterceptor;
        boolean open;
        if (interceptor != null) {
            open = interceptor.getBooleanConfig("exo_can_use_vivid_file", true);
        } else {
            open = false;
        }
        Logger.d("devtag", "XmExoMediaPlayer openVividFile: " + open);
        return open;
    }

    /**
     * The target is volumeEnhanceNum plus volumeGain when sound balance is on. For example, volume
     * 2.5 (2000) and gain 1.5 (150) give 2150. A total of 0 disables the enhancer instead of
     * setting a zero gain.
     */
    public final void applyVolumeEnhance() {
        if (loudnessContoler != null) {
            try {
                int targetGain = this.volumeEnhanceNum;
                if (soundBalanceEnabled) {
                    targetGain += volumeGain;
                }
                Logger.logToFile("XmExoMediaPlayer : volumeEnhance loudnessEnhancer " + targetGain + ",mVolumeGain=" + volumeGain);
                if (targetGain != 0) {
                    loudnessContoler.setTargetGain(targetGain);
                    loudnessContoler.setEnabled(true);
                } else {
                    loudnessContoler.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                loudnessContoler = null;
            }
        }
        DataSourceInterceptor interceptor = dataSourceInterceptor;
        // The processor's gain ignores soundBalanceEnabled and volumeEnhanceNum, and it is applied
        // even when no loudness enhancer exists.
        if (interceptor != null && interceptor.getBooleanConfig("use_hisound_sdk_volume_gain", true) && soundBalanceSdk != null) {
            float sdkGain = volumeGain / 100.0F;
            Logger.logToFile("XmExoMediaPlayer : volumeEnhance soundBalanceSdk gain=" + sdkGain);
            soundBalanceSdk.setVolumeGain(sdkGain);
        }
    }

    /**
     * Returns null without a load control or allocator. "exceed" is true only when the target is
     * positive and the allocator's b() value has reached it.
     */
    public final String getAllocatorInfo() {
        CustomLoadControl control = loadControl;
        if (control != null && control.getAllocator() != null) {
            int bytesAllocated = loadControl.getAllocator().b();
            int targetBufferBytes = loadControl.getTargetBufferBytes();
            return "bytesAllocated: " + bytesAllocated + ", targetBufferBytes: " + targetBufferBytes + ", exceed: "
                    + (targetBufferBytes > 0 && bytesAllocated >= targetBufferBytes);
        }
        return null;
    }

    /**
     * Picks the BLOCKED loadable thread with the largest time since loadable.r on the k7.d.a
     * clock. Lock details are only fetched when that time is at least 20000 ms, and the detector
     * is initialised and released around each lookup.
     */
    public final String dumpLockedThread() {
        try {
            List<WeakReference<t_2.a_2>> list = LoadableMonitor.getInstance().getList();
            if (list == null) {
                return "list null";
            }
            long now = k7.d.a.d();
            long maxBlockedTime = 0L;
            Thread blockedThread = null;
            // find the loadable thread that has been blocked the longest
            for (WeakReference<t_2.a_2> reference : list) {
                if (reference != null) {
                    t_2.a_2 loadable = reference.get();
                    if (loadable != null) {
                        Thread thread = loadable.s;
                        if (thread != null && thread.getState() == Thread.State.BLOCKED) {
                            long startTime = loadable.r;
                            if (now - startTime > maxBlockedTime) {
                                blockedThread = loadable.s;
                                maxBlockedTime = now - startTime;
                            }
                        }
                    }
                }
            }
            // Below 20000 ms, or with no blocked thread, the result names the maximum time and
            // thread found instead of lock details.
            if (blockedThread != null && maxBlockedTime >= 20000L) {
                DeadLockDetector.init();
                if (!DeadLockDetector.isInitialized()) {
                    return "lock lib not init";
                }
                String lockInfo = DeadLockDetector.getLockInfo(blockedThread);
                DeadLockDetector.release();
                return lockInfo;
            }
            return "loadable not match " + maxBlockedTime + blockedThread;
        } catch (Exception e) {
            e.printStackTrace();
            return "run exception " + e.getMessage();
        }
    }

    /**
     * Creates an enhancer unless vivid handling applies to the current URL or the sound-effect
     * processor is in use. createNewAudioEnhancer itself skips creation when one already exists.
     */
    public final void checkNeedInitAudioEffect() {
        boolean huaweiVividClose = openVividFile() && isVividFile(playUrl);
        boolean useSdk = this.useSoundBalanceSdk;
        Logger.logToFile("XmExoMediaPlayer checkNeedInitAudioEffect huaweiVividClose: " + huaweiVividClose + ", useSoundBalanceSdk: "
                + useSdk);
        if (!huaweiVividClose && !useSdk) {
            createNewAudioEnhancer();
        }
    }

    /**
     * Mirrors the init check for the given URL. The enhancer is released when vivid handling
     * applies or the processor is in use, and for vivid files setTempo also pulls the speed back
     * to 1.0.
     */
    public final void checkNeedReleaseAudioEffect(String url) {
        boolean huaweiVividClose = openVividFile() && isVividFile(url);
        boolean useSdk = this.useSoundBalanceSdk;
        Logger.logToFile("XmExoMediaPlayer checkNeedReleaseAudioEffect huaweiVividClose: " + huaweiVividClose
                + ", useSoundBalanceSdk: " + useSdk);
        if (huaweiVividClose || useSdk) {
            releaseAudioEnhancer();
        }
        if (huaweiVividClose) {
            setTempo(1.0F);
        }
    }

    /**
     * Writes one log-file entry of the cached playback fields, the audio manager's current and
     * maximum stream volume, the effect and bluetooth state, and the allocator figures. Nothing is
     * uploaded.
     */
    public final void logPlaybackSnapshot() {
        StringBuilder builder = new StringBuilder();
        builder.append("exo url: ");
        builder.append(playUrl);
        builder.append("\n");
        builder.append("mIsFirstCollect: ");
        builder.append(firstCollect);
        builder.append(", mPlayState: ");
        builder.append(playState);
        builder.append(", mCurrentPosition: ");
        builder.append(currentPosition);
        builder.append(", mDuration: ");
        builder.append(duration);
        builder.append(", mIsBuffering: ");
        builder.append(buffering);
        builder.append(", mIsLocalSource: ");
        builder.append(localSource);
        builder.append(", mIsSeeking: ");
        builder.append(seeking);
        builder.append(", mPlayPosition: ");
        builder.append(playPosition);
        builder.append(", mTempo: ");
        builder.append(tempo);
        builder.append(", mSoundEffectTempo: ");
        builder.append(soundEffectTempo);
        builder.append(", mFileType: ");
        builder.append(audioType);
        builder.append("\n");
        // A value of -1 in the log means the audio manager was unavailable or threw.
        int streamVolume = -1;
        int maxStreamVolume = -1;
        try {
            AudioManager audioManager = SystemServiceManager.getAudioManager(context);
            if (audioManager != null) {
                maxStreamVolume = audioManager.getStreamMaxVolume(3);
                streamVolume = audioManager.getStreamVolume(3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        builder.append(", mVolume: ");
        builder.append(volume);
        builder.append(", mVolumeGain: ");
        builder.append(volumeGain);
        builder.append(", mVolumeEnhanceNum: ");
        builder.append(volumeEnhanceNum);
        builder.append(", volume: ");
        builder.append(streamVolume);
        builder.append(", maxVolume: ");
        builder.append(maxStreamVolume);
        builder.append("\n");
        builder.append(", mSoundEffectProcessor: {isUsingSoundEffect: ");
        builder.append(soundBalanceSdk.isUsingSoundEffect());
        builder.append("}");
        if (dataSourceInterceptor != null) {
            builder.append(", bluetoothState: ");
            builder.append(dataSourceInterceptor.getBluetoothState());
        }
        Logger.logToFile(builder.append(", canNotAllocate: {").append(getAllocatorInfo()).append("}").append("\n").toString());
    }

    /**
     * The final duration survives resetState as the larger of duration and position. For example,
     * duration 179800 and last position 180050 leave 180050, which getDuration and getPosition
     * then report. Info 702 is sent before onCompletion.
     */
    public final void handleCompletion() {
        handler.removeCallbacks(collectPlayInfoRunnable);
        handler.removeCallbacks(dumpInfoRunnable);
        playState = 11;
        int lastDuration = Math.max(duration, currentPosition);
        resetState();
        duration = lastDuration;
        XMediaPlayer.OnInfoListener info = this.infoListener;
        if (info != null) {
            info.onInfo(this, 702, 702);
        }
        XMediaPlayer.OnCompletionListener completion = this.completionListener;
        if (completion != null) {
            completion.onCompletion(this);
        }
    }

    /**
     * File URIs (per s0_2.A0) get AssetDataSource under /android_asset/ and XmFileDataSource
     * otherwise. Asset, content, rtmp, data, rawresource and stream schemes get their own readers.
     * Everything else is treated as HTTP: OkHttpDataSource for the main source of listed hosts
     * when the interceptor enables it and the path is not .flv or .m3u8, and XMHttpDataSource in
     * all other cases.
     */
    public final com.google.android.exoplayer2.upstream.b_2 createDataSource(Uri uri, long id, boolean preBuffer) {
        String scheme = uri.getScheme();
        if (s0_2.A0(uri)) {
            if (uri.getPath() != null && uri.getPath().startsWith("/android_asset/")) {
                return new AssetDataSource(this.context);
            }
            return new XmFileDataSource(this.context);
        }
        if ("asset".equals(scheme)) {
            return new AssetDataSource(this.context);
        }
        if ("content".equals(scheme)) {
            return new ContentDataSource(this.context);
        }
        if ("rtmp".equals(scheme)) {
            return new s5.a_2();
        }
        if ("data".equals(scheme)) {
            return new i7.f_2();
        }
        if ("rawresource".equals(scheme)) {
            return new RawResourceDataSource(this.context);
        }
        if ("stream".equals(scheme)) {
            return new StreamDataSource(dataSourceInterceptor);
        }
        boolean isFlv = uri.getPath().toLowerCase().endsWith(".flv");
        boolean isM3u8 = uri.getPath().toLowerCase().endsWith(".m3u8");
        String host = uri.getHost();
        DataSourceInterceptor interceptor = dataSourceInterceptor;
        boolean useOptDataSource;
        boolean hostInOptHostList;
        if (interceptor != null) {
            useOptDataSource = interceptor.useOptDataSource();
            hostInOptHostList = dataSourceInterceptor.isHostInOptHostList(host);
        } else {
            useOptDataSource = false;
            hostInOptHostList = false;
        }
        // Only the main source records these flags, so a prebuffer call cannot change what
        // isUseFirstFramePcdn reports.
        if (!preBuffer) {
            this.useOptDataSource = useOptDataSource;
            hostOptEnabled = hostInOptHostList;
        }
        i7.d optDataSource;
        if (useOptDataSource && !isFlv && !isM3u8 && !preBuffer && hostInOptHostList) {
            optDataSource = new OkHttpDataSource(dataSourceInterceptor, id);
        } else {
            optDataSource = null;
        }
        i7.d upstream = optDataSource == null ? new XMHttpDataSource(dataSourceInterceptor, id, preBuffer) : optDataSource;
        // FLV, M3U8, disabled cache and missing cache all return the bare HTTP source, so only
        // progressive HTTP media is written to the cache.
        if (isFlv) {
            return upstream;
        }
        if (isM3u8) {
            return upstream;
        }
        if (!cacheEnabled) {
            return upstream;
        }
        Cache cache = CacheManager.getInstance().getCache();
        if (cache == null) {
            return upstream;
        }
        // The reader for cached spans reports every spec whose g is 0 to setCurrentDataSpec.
        i7.d cacheReadSource = new FileDataSource();
        cacheReadSource.c(new x_2() {
            @Override
            public void onBytesTransferred(com.google.android.exoplayer2.upstream.b_2 source,
                    com.google.android.exoplayer2.upstream.c_2 dataSpec, boolean isNetwork, int bytesTransferred) {
                if (dataSpec.g == 0L) {
                    setCurrentDataSpec(dataSpec);
                }
            }

            @Override
            public void onTransferEnd(com.google.android.exoplayer2.upstream.b_2 source,
                    com.google.android.exoplayer2.upstream.c_2 dataSpec, boolean isNetwork) {}

            @Override
            public void onTransferInitializing(com.google.android.exoplayer2.upstream.b_2 source,
                    com.google.android.exoplayer2.upstream.c_2 dataSpec, boolean isNetwork) {}

            @Override
            public void onTransferStart(com.google.android.exoplayer2.upstream.b_2 source,
                    com.google.android.exoplayer2.upstream.c_2 dataSpec, boolean isNetwork) {}
        });
        // The sink is given 5242880 bytes (5 MiB) with the shared cache. The cache wrapper
        // combines the cache, the HTTP upstream, the file reader and the sink with
        // cacheStatsListener.
        return new com.google.android.exoplayer2.upstream.cache.d(cache, upstream, cacheReadSource, new CacheDataSink(cache, 5242880L), 2,
                null, cacheStatsListener);
    }

    /**
     * Built once, on the first attach. p0() is passed only when it is a c_2 track selector, and
     * null otherwise.
     */
    public final k7.k getEventLogger() {
        if (eventLogger == null) {
            com.google.android.exoplayer2.trackselection.c_2 selector = player.p0() instanceof com.google.android.exoplayer2.trackselection.c_2
                    ? (com.google.android.exoplayer2.trackselection.c_2) player.p0() : null;
            eventLogger = new PlayerEventLogger(selector);
        }
        return eventLogger;
    }

    /**
     * transferStats is recreated or reset and then registered on the source before wrapping, so
     * every item starts its bitrate sampling fresh. FLV paths use a progressive source with a
     * single FlvLiveExtractor. Other paths go by s0_2.r0: 0 DASH, 1 SmoothStreaming, 2 HLS,
     * anything else progressive with w_2 extractors after h(1).
     */
    public final h_2 buildMediaSource(Uri uri, com.google.android.exoplayer2.upstream.b_2 source, @XMediaplayerImpl.FlvType int flvType) {
        TransferStats stats = transferStats;
        if (stats == null) {
            transferStats = new TransferStats();
        } else {
            stats.reset();
        }
        source.c(transferStats);
        DataSourceHolder dataSourceFactory = new DataSourceHolder(source);
        // A null path is treated as empty, and the FLV test ignores case.
        String uriPath = uri.getPath() == null ? "" : uri.getPath();
        if (uriPath.toLowerCase().endsWith(".flv")) {
            u_2.b_2 progressiveFactory = new u_2.b_2(dataSourceFactory,
                    new SingleExtractorsFactory(new FlvLiveExtractor(dataSourceInterceptor, speedUpCallback, uri.toString(), flvType)));
            progressiveFactory.a(loadErrorPolicy);
            return progressiveFactory.c(b2_2.d(uri));
        }
        int contentType = s0_2.r0(uriPath);
        h_2.a_2 sourceFactory;
        if (contentType == 0) {
            com.google.android.exoplayer2.source.dash.c_2.a_2 chunkSourceFactory = new com.google.android.exoplayer2.source.dash.c_2.a_2(dataSourceFactory);
            DashMediaSource.Factory factory = new DashMediaSource.Factory(chunkSourceFactory, dataSourceFactory);
            sourceFactory = factory;
            factory.a(loadErrorPolicy);
        } else if (contentType == 1) {
            com.google.android.exoplayer2.source.smoothstreaming.a_2.a_3 chunkSourceFactory = new com.google.android.exoplayer2.source.smoothstreaming.a_2.a_3(dataSourceFactory);
            SsMediaSource.Factory factory = new SsMediaSource.Factory(chunkSourceFactory, dataSourceFactory);
            sourceFactory = factory;
            factory.a(loadErrorPolicy);
        } else if (contentType == 2) {
            HlsMediaSource.Factory factory = new HlsMediaSource.Factory(dataSourceFactory);
            sourceFactory = factory;
            factory.a(loadErrorPolicy);
            // keep a reference to the playlist tracker to learn whether the stream is live
            factory.g(new HlsPlaylistTracker.a_2() {
                @Override
                public HlsPlaylistTracker createTracker(com.google.android.exoplayer2.source.hls.f_2 hlsDataSourceFactory,
                        com.google.android.exoplayer2.upstream.f_2 errorPolicy, t6.f_2 parserFactory) {
                    hlsTracker = new com.google.android.exoplayer2.source.hls.playlist.a_2(hlsDataSourceFactory, errorPolicy, parserFactory, 6.0);
                    return hlsTracker;
                }
            });
        } else {
            w_2 extractorsFactory = new w_2();
            extractorsFactory.h(1);
            u_2.b_2 factory = new u_2.b_2(dataSourceFactory, extractorsFactory);
            sourceFactory = factory;
            factory.a(loadErrorPolicy);
        }
        return sourceFactory.c(b2_2.d(uri));
    }

    /**
     * Re-posts itself to the main looper. A null surface goes to j0 and a valid surface to s0,
     * while a non-null invalid surface is ignored.
     */
    @Override
    public void bindSurface(Surface surface) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> bindSurface(surface));
            return;
        }
        if (player == null) {
            return;
        }
        Logger.d(logTag, "XmExoMediaPlayer bindSurface: " + surface + ", valid: " + (surface != null && surface.isValid()));
        if (surface == null) {
            player.j0();
        } else if (surface.isValid()) {
            player.s0(surface);
        }
    }

    /**
     * Unlike initAudioEnhancer, this does not apply the boost. On the ready-state path,
     * applyVolumeEnhance runs right after it.
     */
    public final void createNewAudioEnhancer() {
        Logger.d("devtag", "XmExoMediaPlayer createNewAudioEnhancer 1: " + (loudnessContoler == null));
        if (loudnessContoler == null) {
            try {
                loudnessContoler = new LoudnessEnhancer(player.o0());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.d("devtag", "XmExoMediaPlayer createNewAudioEnhancer 2: " + (loudnessContoler == null));
    }

    /**
     * Log-only dump, which is skipped unless a debug or remote log switch is on.
     */
    public final void dumpInfo(String tag) {
        dumpInfo(tag, false, null);
    }

    /**
     * Runs on the main looper, re-posting itself otherwise. With upload false it only logs when a
     * switch is on. With upload true it always builds the report, logs it and uploads it under
     * uploadType, or exoPlayDetailNew when that is null. Each section has its own try, so one
     * failing reflection or monitor read leaves the rest intact.
     */
    public final void dumpInfo(String tag, boolean upload, String uploadType) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Logger.logToFile("dumpInfo in other thread");
            handler.post(() -> dumpInfo(tag, upload, uploadType));
            return;
        }
        if (player == null) {
            Logger.logToFile("dumpInfo player null");
            return;
        }
        if (!Logger.sLogSwitchFromNet && !XMediaPlayerConstants.isDebugPlayer && !XMediaPlayerConstants.isDebug && !upload) {
            Logger.logToFile("dumpInfo no permitted");
            return;
        }
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(tag);
            builder.append(" dumpInfo: \n");
            builder.append("url: ");
            builder.append(getPlayUrl());
            builder.append("\n");
            b2_2 mediaItem = player.x();
            // nullItem means x() returned nothing, and nullProp means the item has no B.
            String innerUrl = mediaItem != null ? mediaItem.B != null ? "" + mediaItem.B.a : "nullProp" : "nullItem";
            builder.append("exo inner url:");
            builder.append(innerUrl);
            builder.append("\n");
            builder.append("curPeriodIndex=");
            builder.append(player.o());
            builder.append("\n");
            builder.append("curWindowIndex=");
            builder.append(player.V());
            builder.append("\n");
            builder.append("curPos=");
            builder.append(player.getCurrentPosition());
            builder.append("\n");
            u1_2 format = player.n0();
            if (format != null) {
                builder.append("format: ");
                builder.append(format);
                builder.append(", \n");
            }
            f3 playbackParameters = player.getPlaybackParameters();
            if (playbackParameters != null) {
                builder.append("parameters: ");
                builder.append(playbackParameters);
                builder.append(", \n");
            }
            ExoPlaybackException playerError = player.a();
            if (playerError != null) {
                builder.append("error: ");
                builder.append(playerError);
                builder.append(", \n");
            }
            com.google.android.exoplayer2.audio.e_2 attributes = player.m0();
            if (attributes != null) {
                String attr = "contentType: " + attributes.z + ", flags: " + attributes.A + ", usage: " + attributes.B
                        + ", allowedCapturePolicy: " + attributes.C;
                builder.append("attr: ");
                builder.append(attr);
                builder.append(", \n");
            }
            builder.append("duration: ");
            builder.append(player.getDuration());
            builder.append(", \n");
            g2_2 metadata = player.T();
            if (metadata != null) {
                builder.append("metadata: ");
                builder.append(metadata.toBundle().toString());
                builder.append(", \n");
            }
            g2_2 staticMetadata = player.T();
            if (staticMetadata != null) {
                builder.append("currentStaticMetadata: ");
                builder.append("meta");
                builder.append(staticMetadata);
                builder.append(", \n");
            }
            builder.append("state: ");
            builder.append(player.getPlaybackState());
            builder.append(", \n");
            // inspect the internal player state by reflection
            try {
                Field playerField = SimpleExoPlayer.class.getDeclaredField("player");
                playerField.setAccessible(true);
                Object playerImpl = playerField.get(player);
                Field internalPlayerField = playerImpl.getClass().getDeclaredField("internalPlayer");
                internalPlayerField.setAccessible(true);
                Object internalPlayerImpl = internalPlayerField.get(playerImpl);
                // triggerTime and shouldStartPlaybackResult are reset before the reflective calls,
                // so the values printed later start from -1 and null.
                CustomLoadControl control = loadControl;
                control.triggerTime = -1L;
                control.shouldStartPlaybackResult = null;
                try {
                    // Evaluated with both true and false arguments. A failed reflective lookup is
                    // written into the report instead of aborting it.
                    Method method = s1_2.class.getDeclaredMethod("shouldTransitionToReadyState", boolean.class);
                    method.setAccessible(true);
                    boolean withRebuffer = (Boolean) method.invoke(internalPlayerImpl, Boolean.TRUE);
                    boolean withoutRebuffer = (Boolean) method.invoke(internalPlayerImpl, Boolean.FALSE);
                    builder.append("shouldTransitionToReadyState ");
                    builder.append(withRebuffer);
                    builder.append(", ");
                    builder.append(withoutRebuffer);
                    builder.append("\n");
                } catch (Exception e) {
                    builder.append("shouldTransitionToReadyState exception ");
                    builder.append(e.getMessage());
                    builder.append("\n");
                }
                try {
                    Field field = s1_2.class.getDeclaredField("enabledRendererCount");
                    field.setAccessible(true);
                    Object count = field.get(internalPlayerImpl);
                    builder.append("enabledRendererCount: ");
                    builder.append(count);
                    builder.append("\n");
                } catch (Exception e) {
                    builder.append("enabledRendererCount: error ");
                    builder.append(e.getMessage());
                    builder.append("\n");
                }
                try {
                    Method method = s1_2.class.getDeclaredMethod("isTimelineReady");
                    method.setAccessible(true);
                    boolean timelineReady = (Boolean) method.invoke(internalPlayerImpl);
                    builder.append("isTimelineReady: ");
                    builder.append(timelineReady);
                    builder.append("\n");
                } catch (Exception e) {
                    builder.append("isTimelineReady: error ");
                    builder.append(e.getMessage());
                    builder.append("\n");
                }
                try {
                    Method method = s1_2.class.getDeclaredMethod("getTotalBufferedDurationUs");
                    method.setAccessible(true);
                    Object bufferedDuration = method.invoke(internalPlayerImpl);
                    builder.append("getTotalBufferedDurationUs: ");
                    builder.append(bufferedDuration);
                    builder.append("\n");
                } catch (Exception e) {
                    builder.append("getTotalBufferedDurationUs: error ");
                    builder.append(e.getMessage());
                    builder.append("\n");
                }
                try {
                    DataSourceInterceptor interceptor = dataSourceInterceptor;
                    // Thread traces are included unless collect_exo_thread_trace is turned off.
                    if (interceptor != null && interceptor.getBooleanConfig("collect_exo_thread_trace", true)) {
                        Field threadField = s1_2.class.getDeclaredField("internalPlaybackThread");
                        threadField.setAccessible(true);
                        Thread thread = (HandlerThread) threadField.get(internalPlayerImpl);
                        if (thread != null) {
                            String trace = StackUtil.traceToString(thread.getStackTrace());
                            builder.append("internalPlaybackThread=");
                            builder.append(thread.getName());
                            builder.append(",state=");
                            builder.append(thread.getState());
                            builder.append(",trace=");
                            builder.append(trace);
                            builder.append("\n");
                            builder.append(thread.getStackTrace());
                            builder.append("\n");
                        } else {
                            builder.append("thread is null");
                            builder.append("\n");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                builder.append("loadControl shouldStartPlayback: ");
                builder.append("sysTime: ");
                builder.append(System.currentTimeMillis());
                builder.append(", triggerTime: ");
                builder.append(loadControl.triggerTime);
                builder.append(", res: ");
                builder.append(loadControl.shouldStartPlaybackResult);
                builder.append("\n");
            } catch (Exception e) {
                e.printStackTrace();
                builder.append("getPlayer info error: ");
                builder.append(e.getMessage());
                builder.append("\n");
            }
            builder.append(", canNotAllocate: ");
            builder.append(getAllocatorInfo());
            builder.append("\n");
            // Unlike getAllocatorInfo, targetBufferSizeReached has no positive-target check, so a
            // target of 0 prints true here.
            CustomLoadControl control = loadControl;
            if (control != null) {
                i7.b_2 allocator = control.getAllocator();
                if (allocator != null) {
                    int bytesAllocated = allocator.b();
                    boolean targetReached = bytesAllocated >= loadControl.getTargetBufferBytes();
                    builder.append("targetBufferSizeReached: ");
                    builder.append(targetReached);
                    builder.append(", totalBytesAllocated: ");
                    builder.append(bytesAllocated);
                    builder.append(", targetBufferBytes: ");
                    builder.append(loadControl.getTargetBufferBytes());
                    builder.append("\n");
                } else {
                    builder.append("loadControl allocator is null");
                }
            } else {
                builder.append("loadControl is null");
            }
            h_2 source = mediaSource;
            if (source != null) {
                builder.append(source);
                builder.append(", ");
                builder.append(mediaSource.d());
                builder.append("\n");
            } else {
                builder.append("mMediaSource=null");
                builder.append("\n");
            }
            builder.append("mPreparingTime: ");
            builder.append(preparingStartTime);
            builder.append("\n");
            // Unwraps the cache wrapper's t() to reach XMHttpDataSource. OkHttp and non-HTTP
            // upstreams print httpDataSource=null.
            com.google.android.exoplayer2.upstream.b_2 currentDataSource = dataSource;
            if (currentDataSource != null) {
                builder.append(currentDataSource);
                com.google.android.exoplayer2.upstream.b_2 checkedDataSource = dataSource;
                XMHttpDataSource httpDataSource;
                if (checkedDataSource instanceof com.google.android.exoplayer2.upstream.cache.d) {
                    builder.append(", openTime: ");
                    builder.append(((com.google.android.exoplayer2.upstream.cache.d) dataSource).x);
                    builder.append(", dataSpec: ");
                    builder.append(((com.google.android.exoplayer2.upstream.cache.d) dataSource).w);
                    com.google.android.exoplayer2.upstream.b_2 upstream = ((com.google.android.exoplayer2.upstream.cache.d) dataSource)
                            .t();
                    if (upstream instanceof XMHttpDataSource) {
                        httpDataSource = (XMHttpDataSource) upstream;
                    } else {
                        httpDataSource = null;
                    }
                } else if (checkedDataSource instanceof XMHttpDataSource) {
                    httpDataSource = (XMHttpDataSource) checkedDataSource;
                } else {
                    httpDataSource = null;
                }
                if (httpDataSource != null) {
                    builder.append(", httpDataSource: ");
                    builder.append(httpDataSource);
                    builder.append(", opened: ");
                    builder.append(httpDataSource.isOpened());
                    builder.append(", openTime: ");
                    builder.append(httpDataSource.getOpenTime());
                    builder.append(", dataSpec: ");
                    builder.append(httpDataSource.getDataSpec());
                    builder.append(", bytesRead: ");
                    builder.append(httpDataSource.getBytesRead());
                    builder.append(", bytesRemaining: ");
                    builder.append(httpDataSource.getBytesRemaining());
                    builder.append(", responseCode: ");
                    builder.append(httpDataSource.getResponseCode());
                    builder.append("\n");
                } else {
                    builder.append("httpDataSource=null");
                    builder.append("\n");
                }
            } else {
                builder.append("mDataSource=null");
                builder.append("\n");
            }
            if (transferStats != null) {
                builder.append("mMyTransferListener totalBytesTransferred: ");
                builder.append(transferStats.totalBytesTransferred);
                builder.append(", lastTotalBytesTransfered: ");
                builder.append(transferStats.lastTotalBytesTransferred);
                builder.append(", lastCalTime: ");
                builder.append(transferStats.lastCalTime);
                builder.append(", mBitrateEstimate: ");
                builder.append(bitrateEstimate);
                builder.append("\n");
            } else {
                builder.append("transfer listener is null\n");
            }
            try {
                List<WeakReference<t_2>> list = PeriodMonitor.getInstance().getList();
                if (list != null && list.size() > 0) {
                    builder.append("period: ");
                    int index = 0;
                    // A collected weak reference prints "is null" but still advances the index, so
                    // the indices match list positions. The same holds for the loader and loadable
                    // sections below.
                    for (WeakReference<t_2> reference : list) {
                        t_2 period = reference.get();
                        if (period != null) {
                            builder.append("index ");
                            builder.append(index);
                            builder.append(", url: ");
                            builder.append(period.O());
                            builder.append(", loadable: ");
                            builder.append(period.l0);
                            builder.append("\n");
                            if (period.l0 != null) {
                                builder.append("startTime: ");
                                builder.append(k7.d.a.d() - period.m0);
                                builder.append("result: ");
                                builder.append(period.l0.o);
                                builder.append("log1: ");
                                builder.append(period.l0.p);
                                builder.append("loadCanceled: ");
                                builder.append(period.l0.h);
                                builder.append("logList: ");
                                try {
                                    for (String line : period.l0.q) {
                                        builder.append(line);
                                        builder.append("\n");
                                    }
                                } catch (Exception e) {
                                    builder.append("append logList error ");
                                    builder.append(e);
                                    builder.append("\n");
                                }
                            } else {
                                builder.append("loadable null");
                            }
                        } else {
                            builder.append("index ");
                            builder.append(index);
                            builder.append("is null\n");
                        }
                        index++;
                    }
                } else {
                    builder.append("media source periods is null\n");
                }
            } catch (Exception e) {
                builder.append("media source exception: ");
                builder.append(e);
                builder.append("\n");
            }
            try {
                List<WeakReference<Loader>> list = LoaderMonitor.getInstance().getList();
                if (list != null && list.size() > 0) {
                    builder.append("loader: ");
                    int index = 0;
                    for (WeakReference<Loader> reference : list) {
                        Loader loader = reference.get();
                        if (loader != null) {
                            builder.append("index ");
                            builder.append(index);
                            builder.append(", loading: ");
                            builder.append(loader.j());
                            builder.append(", hasFatalError: ");
                            builder.append(loader.i());
                            builder.append("\n");
                        } else {
                            builder.append("index ");
                            builder.append(index);
                            builder.append("is null\n");
                        }
                        index++;
                    }
                } else {
                    builder.append("media loader is null\n");
                }
            } catch (Exception e) {
                builder.append("media loader exception");
                builder.append(e);
                builder.append("\n");
            }
            try {
                List<WeakReference<t_2.a_2>> list = LoadableMonitor.getInstance().getList();
                if (list != null && list.size() > 0) {
                    builder.append("loadable: ");
                    int index = 0;
                    for (WeakReference<t_2.a_2> reference : list) {
                        t_2.a_2 loadable = reference.get();
                        if (loadable != null) {
                            builder.append("index ");
                            builder.append(index);
                            builder.append(", loadable: ");
                            builder.append(loadable);
                            builder.append(", uri: ");
                            builder.append(loadable.b);
                            builder.append(", dataSpec: ");
                            builder.append(loadable.k);
                            builder.append(", result: ");
                            builder.append(loadable.o);
                            builder.append(", durationTime: ");
                            builder.append(k7.d.a.d() - loadable.r);
                            builder.append(", canceled: ");
                            builder.append(loadable.h);
                            builder.append(", log1: ");
                            builder.append(loadable.p);
                            builder.append(", logList: \n");
                            try {
                                for (String line : loadable.q) {
                                    builder.append(line);
                                    builder.append("\n");
                                }
                            } catch (Exception e) {
                                builder.append("append logList error ");
                                builder.append(e);
                                builder.append("\n");
                            }
                            if (loadable.s != null) {
                                builder.append("loadable thread: ");
                                builder.append(loadable.s.getName());
                                builder.append(", thread state: ");
                                builder.append(loadable.s.getState());
                                builder.append(", ");
                                builder.append(StackUtil.traceToString(loadable.s.getStackTrace()));
                                builder.append("\n");
                            } else {
                                builder.append("thread null\n");
                            }
                        } else {
                            builder.append("index ");
                            builder.append(index);
                            builder.append("is null\n");
                        }
                        index++;
                    }
                } else {
                    builder.append("media loadable periods is null\n");
                }
            } catch (Exception e) {
                builder.append("media loadable exception: ");
                builder.append(e);
                builder.append("\n");
            }
            builder.append("\n");
            Logger.logToFile(builder.toString());
            Logger.i("exoDumpInfo", builder.toString());
            // Every upload goes out under its type. An exoDumpLoadable dump then ends in
            // exitPlayer, which is run 200 ms later on the handler after a lock-thread report when
            // exo_check_lock_thread is on.
            if (upload) {
                DataSourceInterceptor interceptor = dataSourceInterceptor;
                if (interceptor != null) {
                    String type;
                    if (uploadType == null) {
                        type = "exoPlayDetailNew";
                    } else {
                        type = uploadType;
                    }
                    interceptor.uploadInfo(type, builder.toString());
                    if ("exoDumpLoadable".equals(type)) {
                        if (dataSourceInterceptor.getBooleanConfig("exo_check_lock_thread", false)) {
                            dataSourceInterceptor.uploadInfo("infiniteLoadingStart", "infiniteLoading start");
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (dataSourceInterceptor == null) {
                                        return;
                                    }
                                    String lockInfo = dumpLockedThread();
                                    dataSourceInterceptor.uploadInfo("infiniteLoadingEnd", "infiniteLoading end\n" + lockInfo);
                                    Logger.d("infiniteLoading", "infiniteLoading end\n" + lockInfo);
                                    dataSourceInterceptor.exitPlayer();
                                }
                            }, 200L);
                        } else {
                            dataSourceInterceptor.exitPlayer();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure outside the inner try blocks drops the whole dump and only logs its
            // message.
            Logger.logToFile("dumpInfo error: " + e.getMessage());
        }
    }

    /**
     * Reports with no extra otherMsg.
     */
    public final void handleError(PlaybackException error, String savePath, String errorInfo) {
        handleError(error, savePath, null, errorInfo);
    }

    /**
     * Clears cached state and then either completes or reports. Completion applies when the URL
     * contains both preview and is_charge and either more than 5000 ms were played or the cause is
     * a DataSourceException with reason 2008 or an HTTP 403. Every other case sets playState 8 and
     * sends 702 before the error listener.
     */
    public final void handleError(PlaybackException error, String savePath, String otherMsg, String errorInfo) {
        Throwable cause = error.getCause();
        resetState();
        boolean forbidden = cause != null && (cause instanceof DataSourceException ? ((DataSourceException) cause).reason == 2008
                : cause instanceof HttpDataSource.InvalidResponseCodeException
                && ((HttpDataSource.InvalidResponseCodeException) cause).responseCode == 403);
        String url = this.playUrl;
        // a paid preview that ran out or was refused ends like a normal completion
        if (url != null && url.contains("preview") && this.playUrl.contains("is_charge") && (getPosition(true) > 5000 || forbidden)) {
            handleCompletion();
            Logger.logToFile("XmExoMediaPlayer : isChargeError");
            // Stops the position poll, reports position 0 and clears the saved error model, since
            // this case is not reported as an error.
            handler.removeMessages(11);
            XMediaPlayer.OnPositionChangeListener listener = this.positionChangeListener;
            if (listener != null) {
                listener.onPositionChange(this, 0);
            }
            PlayErrorStore.clear();
        } else {
            playState = 8;
            XMediaPlayer.OnInfoListener info = this.infoListener;
            if (info != null) {
                info.onInfo(this, 702, 702);
            }
            // HTTP status errors use the response code as "what" and append every header as
            // [name:v1,v2]. For example, a 404 with header Server: x yields the response message
            // followed by " head:[Server:x]".
            if (cause != null && cause instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException responseError = (HttpDataSource.InvalidResponseCodeException) cause;
                StringBuilder builder = new StringBuilder(" head:");
                Map<String, List<String>> headerFields = responseError.headerFields;
                if (headerFields != null) {
                    for (Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
                        String key = entry.getKey();
                        builder.append("[");
                        builder.append(key);
                        List<String> values = entry.getValue();
                        if (values != null) {
                            builder.append(":");
                            int index = 0;
                            for (String value : values) {
                                if (index != 0) {
                                    builder.append(",");
                                }
                                builder.append(value);
                                index++;
                            }
                        }
                        builder.append("]");
                    }
                }
                notifyError(this, responseError.responseCode, error.errorCode, responseError.responseMessage + builder.toString(), otherMsg, errorInfo);
            } else {
                // Other errors use the cause string, or the error message, plus StackUtil's trace.
                // A message containing "Unable to connect" is reported with what -1004 instead of
                // the error code, and a save path is prefixed as "errorFileSavePath:<path>##".
                String msg = cause != null ? cause.toString() + StackUtil.getErrorTrace(error) : error.getMessage() + StackUtil.getErrorTrace(error);
                int what = error.errorCode;
                if (msg != null && msg.contains("Unable to connect")) {
                    what = -1004;
                }
                if (savePath != null) {
                    notifyError(this, what, error.errorCode, "errorFileSavePath:" + savePath + "##" + msg, otherMsg, errorInfo);
                } else {
                    notifyError(this, what, error.errorCode, msg, otherMsg, errorInfo);
                }
            }
        }
    }

    @Override
    public XMediaplayerJNI.AudioType getAudioType() {
        return audioType;
    }

    /**
     * getBitrateInner results below 0 are reported as 0.
     */
    @Override
    public int getBitrate() {
        int bitrate = getBitrateInner();
        return bitrate < 0 ? 0 : bitrate;
    }

    /**
     * Field G of the n0() format, or 0 without a player or format.
     */
    @Override
    public int getCurMediaSourceBitRate() {
        SimpleExoPlayer exoPlayer = player;
        u1_2 format;
        if (exoPlayer != null) {
            format = exoPlayer.n0();
        } else {
            format = null;
        }
        return format != null ? format.G : 0;
    }

    /**
     * Reads only volatile fields, so it is cheap and can be called from any thread. Between polls
     * it lags the player by up to positionGap ms.
     */
    @Override
    public int getCurrentPosition() {
        return getPosition(false);
    }

    /**
     * Queries the player directly, except after completion or during a seek.
     */
    @Override
    public int getCurrentPositionInner() {
        return getPosition(true);
    }

    /**
     * Bits per second as computed in TransferStats, never negative.
     */
    @Override
    public float getDownloadSpeed() {
        return Math.max(0.0F, bitrateEstimate);
    }

    /**
     * Caches the player duration while the cached value is not positive, asking internalPlayer off
     * the main thread. The result is never less than currentPosition. For example, a cached 240000
     * with position 241000 returns 241000.
     */
    @Override
    public int getDuration() {
        if (duration <= 0) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                g3_2 inner = internalPlayer;
                if (inner != null) {
                    duration = (int) inner.getDuration();
                } else {
                    duration = (int) player.getDuration();
                }
            } else {
                duration = (int) player.getDuration();
            }
        }
        return Math.max(duration, currentPosition);
    }

    @Override
    public int getPlayState() {
        return playState;
    }

    @Override
    public String getPlayUrl() {
        return playUrl;
    }

    @Override
    public long getTotalBufferedDuration() {
        SimpleExoPlayer exoPlayer = player;
        if (exoPlayer == null) {
            return 0L;
        }
        return exoPlayer.getTotalBufferedDuration();
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Starts from the format bitrate. For a non-empty URL with a known cached content length and
     * duration, it also computes 8 times the length divided by the seconds. For example, 4800000
     * bytes over 240000 ms gives 160000. Without a format bitrate the computed value is returned
     * instead.
     */
    public final int getBitrateInner() {
        SimpleExoPlayer exoPlayer = player;
        int bitrate = 0;
        if (exoPlayer == null) {
            Logger.logToFile("XmExoMediaPlayer getBitrate player=null");
            return 0;
        }
        u1_2 format = exoPlayer.n0();
        if (format != null) {
            bitrate = format.G;
        }
        String url = this.playUrl;
        if (TextUtils.isEmpty(url)) {
            Logger.logToFile("XmExoMediaPlayer getBitrate 1 url=" + url + ",bitrate=" + bitrate + ",format=" + format);
            return bitrate;
        }
        if (skipBitrateCalc) {
            Logger.logToFile("XmExoMediaPlayer getBitrate 2 url=" + url + ",bitrate=" + bitrate + ",format=" + format);
            return bitrate;
        }
        long contentLength = CacheManager.getInstance().getContentLength(url);
        if (contentLength <= 0L) {
            Logger.logToFile("XmExoMediaPlayer getBitrate 3 url=" + url + ",bitrate=" + bitrate + ",content_len=" + contentLength
                    + ",format=" + format);
            return bitrate;
        }
        long durationMs = getDurationMs();
        if (durationMs <= 0L) {
            Logger.logToFile("XmExoMediaPlayer getBitrate 4 url=" + url + ",bitrate=" + bitrate + ",content_len=" + contentLength
                    + ",duration=" + durationMs + ",format=" + format);
            return bitrate;
        }
        int calBitrate = (int) (8L * contentLength / (durationMs / 1000.0F));
        Logger.logToFile("XmExoMediaPlayer getBitrate 5 url=" + url + ",bitrate=" + bitrate + ",cal_bitrate=" + calBitrate
                + ",content_len=" + contentLength + ",duration=" + durationMs + ",format=" + format);
        if (bitrate <= 0) {
            return calBitrate;
        }
        // Both values are truncated to whole thousands before comparing. For example, 160999
        // against 150000 becomes 160 against 150, a difference of exactly 10, which is not
        // reported.
        if (Math.abs(calBitrate / 1000 - bitrate / 1000) > 10) {
            DataSourceInterceptor interceptor = dataSourceInterceptor;
            if (interceptor != null) {
                interceptor.uploadInfo("BitrateError",
                        "url=" + url + ",bitrate=" + bitrate + ",cal_bitrate=" + calBitrate + ",content_len=" + contentLength + ",duration=" + durationMs
                        + ",format=" + format);
            }
        }
        return bitrate;
    }

    /**
     * The order matters. Completion beats seeking, and a seek in progress beats both position
     * sources, so callers see the target rather than the old position.
     */
    public final int getPosition(boolean inner) {
        if (playState == 11) {
            return Math.max(duration, currentPosition);
        }
        if (seeking) {
            return playPosition;
        }
        if (inner) {
            return (int) player.getCurrentPosition();
        }
        return currentPosition;
    }

    /**
     * Without a processor, any effect config is considered usable.
     */
    @Override
    public boolean isCurEffectConfigCanUsed() {
        SoundEffectProcessor processor = soundBalanceSdk;
        if (processor != null) {
            return processor.isCurEffectConfigCanUsed();
        }
        return true;
    }

    /**
     * Off the main thread it prefers internalPlayer, and it falls back to the wrapper when
     * reflection did not supply one.
     */
    @Override
    public boolean isPlaying() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            g3_2 inner = internalPlayer;
            if (inner != null) {
                return inner.isPlaying();
            }
        }
        return player.isPlaying();
    }

    /**
     * Returns "true" when the cache wrapper's upstream is OkHttpDataSource. Otherwise it returns
     * the recorded flags joined with a dash, such as "true-false". It returns "none" when the
     * source is not the cache wrapper, which includes every FLV and M3U8 source.
     */
    @Override
    public String isUseFirstFramePcdn() {
        com.google.android.exoplayer2.upstream.b_2 source = dataSource;
        if (source instanceof com.google.android.exoplayer2.upstream.cache.d) {
            if (((com.google.android.exoplayer2.upstream.cache.d) source).t() instanceof OkHttpDataSource) {
                return "true";
            }
            return useOptDataSource + "-" + hostOptEnabled;
        }
        return "none";
    }

    @Override
    public boolean isUseSystemPlayer() {
        return false;
    }

    /**
     * Falls back to f3.C when the player returns no parameters.
     */
    public final f3 getCurrentPlaybackParameters() {
        f3 playbackParameters = player.getPlaybackParameters();
        return playbackParameters == null ? f3.C : playbackParameters;
    }

    /**
     * Unlike getDuration, this does not store the result and does not compare it with the
     * position. Exceptions give 0.
     */
    public final long getDurationMs() {
        if (duration > 0) {
            return duration;
        }
        long durationMs;
        try {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                g3_2 inner = internalPlayer;
                if (inner != null) {
                    return inner.getDuration();
                }
            }
            durationMs = player.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            durationMs = 0L;
        }
        return durationMs;
    }

    /**
     * Both config helpers return the default when no interceptor is set.
     */
    public final boolean getBooleanConfig(String key, boolean defaultValue) {
        DataSourceInterceptor interceptor = dataSourceInterceptor;
        if (interceptor != null) {
            return interceptor.getBooleanConfig(key, defaultValue);
        }
        return defaultValue;
    }

    public final int getIntConfig(String key, int defaultValue) {
        DataSourceInterceptor interceptor = dataSourceInterceptor;
        if (interceptor != null) {
            return interceptor.getIntConfig(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Returns 0 without a player.
     */
    public float getVolume() {
        SimpleExoPlayer exoPlayer = player;
        if (exoPlayer != null) {
            return exoPlayer.getVolume();
        }
        return 0.0F;
    }

    /**
     * The static extractor and decoder switches are set from config first, because they are
     * global. Cache, load control, processors and the renderers factory are then prepared before
     * the player is built, because the factory's overrides read outputProcessor, soundBalanceSdk
     * and softDecodeOnly when the renderers are created.
     */
    public final void initPlayer(Context context) {
        AppContextHolder.INSTANCE.setContext(context);
        this.context = context;
        StackUtil.init();
        w_2.i(dataSourceInterceptor.getBooleanConfig("exo_can_set_bitrate_for_audio", true));
        w_2.k(dataSourceInterceptor.getBooleanConfig("exo_use_my_mp3_extractor1", false));
        w_2.j(dataSourceInterceptor.getIntConfig("exo_item_max_sync_k_bytes_mp3", 128));
        skipBitrateCalc = dataSourceInterceptor.getBooleanConfig("exo_bitrate_cal_not_from_file", false);
        com.google.android.exoplayer2.ext.flac.g_2.a = dataSourceInterceptor.useFlacExtensionDecoder();
        // The config value is in seconds, so the default of 30 becomes 30000 ms.
        collectIntervalMs = dataSourceInterceptor.getIntConfig("exo_collect_info_interval", 30) * 1000;
        collectPlayInfo = dataSourceInterceptor.getBooleanConfig("open_exo_collect_play_info", false);
        errorCounter = new PlayErrorCounter(dataSourceInterceptor);
        cacheStatsListener = new CacheStatsListener();
        boolean useCacheEvictor = dataSourceInterceptor.getBooleanConfig("exo_use_cache_evictor", true);
        String cacheDir = dataSourceInterceptor.getCacheDir();
        int cacheSizeSolution = dataSourceInterceptor.getIntConfig("exo_cache_size_solution", 512);
        CacheManager.getInstance().init(this.context, cacheDir, cacheStatsListener, useCacheEvictor, cacheSizeSolution);
        loadControl = new CustomLoadControl.Builder().setBufferDurationsMs(300000, 960000, 2500, 5000).build();
        outputProcessor = new PlayDataOutputProcessor();
        initEffectListener();
        soundBalanceSdk = new SoundEffectProcessor(dataSourceInterceptor, effectListener);
        initLiveRebufferConfig();
        // buildAudioSink returns null if the custom sink throws. Its vivid listener marks the file
        // and releases the enhancer as soon as the sink reports the format.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context) {
            @Override
            public AudioSink buildAudioSink(Context sinkContext, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams,
                    boolean enableOffload) {
                try {
                    AudioProcessor[] processors = new XmDefaultAudioSink.e_2(outputProcessor, soundBalanceSdk).a();
                    audioSink = new XmDefaultAudioSink(com.google.android.exoplayer2.audio.g_2.c, processors,
                            new VividFormatListener() {
                        @Override
                        public void onVividFormatFound() {
                            Logger.d("devtag", "XmExoMediaPlayer onVividFormatFound: ");
                            vividFile = true;
                            checkNeedReleaseAudioEffect(playUrl);
                        }
                    });
                    return audioSink;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public n3_2[] createRenderers(Handler eventHandler, v_2 videoListener, s_2 audioListener, o_2 textOutput,
                    g6.d metadataOutput) {
                n3_2[] renderers = super.createRenderers(eventHandler, videoListener, audioListener, textOutput, metadataOutput);
                // softDecodeOnly is assigned further down but before the player is built, which is
                // when this override runs.
                if (!softDecodeOnly && dataSourceInterceptor.useFfmpegExtensionDecoder()) {
                    int ffmpegIndex = -1;
                    int mediaCodecIndex = 0;
                    for (int i = 0; i < renderers.length; i++) {
                        n3_2 renderer = renderers[i];
                        if (renderer instanceof n0_2) {
                            mediaCodecIndex = i;
                        } else if (renderer instanceof com.google.android.exoplayer2.ext.ffmpeg.b_2) {
                            ffmpegRenderer = (com.google.android.exoplayer2.ext.ffmpeg.b_2) renderer;
                            ffmpegIndex = i;
                        }
                    }
                    // put the ffmpeg renderer ahead of the MediaCodec audio renderer
                    if (mediaCodecIndex < ffmpegIndex) {
                        // Swaps only when the ffmpeg renderer comes after the last n0_2 renderer.
                        // mediaCodecIndex defaults to 0, so with no n0_2 renderer the ffmpeg
                        // renderer swaps with index 0.
                        n3_2 renderer = renderers[mediaCodecIndex];
                        renderers[mediaCodecIndex] = renderers[ffmpegIndex];
                        renderers[ffmpegIndex] = renderer;
                    }
                }
                // Runs after any swap, passing every n0_2 renderer to the sink's f0.
                if (audioSink != null && renderers != null && renderers.length > 0) {
                    for (int i = 0; i < renderers.length; i++) {
                        if (renderers[i] instanceof n0_2) {
                            audioSink.f0((n0_2) renderers[i]);
                        }
                    }
                }
                return renderers;
            }
        };
        // setExtensionRendererMode(1) is requested only when the device checks pass and the ffmpeg
        // decoder is enabled. On every other device createRenderers keeps the default order.
        if (!PlayerUtil.isX86Arch() && PlayerUtil.isArmV7Plus()) {
            softDecodeOnly = false;
            if (dataSourceInterceptor.useFfmpegExtensionDecoder()) {
                renderersFactory.setExtensionRendererMode(1);
            }
        } else {
            softDecodeOnly = true;
        }
        renderersFactory.setEnableDecoderFallback(true);
        w_2 extractorsFactory = new w_2();
        DefaultTrackSelector selector = trackSelector = new DefaultTrackSelector(context);
        player = new SimpleExoPlayer.Builder(context, renderersFactory, selector, new DefaultMediaSourceFactory(context, extractorsFactory), loadControl,
                XmDefaultBandwidthMeter.i(context), new o1_2(k7.d.a)).c(Looper.getMainLooper()).a();
        try {
            // internalPlayer is taken from the private player field, and
            // throwsWhenUsingWrongThread is set to false. If either field is missing the exception
            // is swallowed, and internalPlayer may stay null.
            Field playerField = SimpleExoPlayer.class.getDeclaredField("player");
            playerField.setAccessible(true);
            internalPlayer = (g3_2) playerField.get(player);
            Field wrongThreadField = SimpleExoPlayer.class.getDeclaredField("throwsWhenUsingWrongThread");
            wrongThreadField.setAccessible(true);
            wrongThreadField.setBoolean(player, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The enhancer is only created here when o0() is positive. Otherwise the ready-state check
        // creates it later.
        if (player.o0() > 0) {
            initAudioEnhancer(player.o0());
        }
        handler = new ContentHandler(Looper.getMainLooper());
        // The listener is added directly on the main looper and posted there from any other
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            player.addListener(new PlayerEventListener());
        } else {
            handler.post(() -> player.addListener(new PlayerEventListener()));
        }
        attachEventLogger();
        // Shared by LoaderMonitor and LoadableMonitor. It caps the loadable count from
        // exo_max_loadable_count and, on a log event, uploads one dump per kind. A "loader" event
        // goes out as exoDumpLoader and anything else as exoDumpLoadable, but only "loader" and
        // "loadable" set a posted flag.
        MonitorLogCallback monitorCallback = new MonitorLogCallback() {
            @Override
            public int getMaxLoadableCount(int defaultCount) {
                return dataSourceInterceptor != null ? dataSourceInterceptor.getIntConfig("exo_max_loadable_count", defaultCount) : defaultCount;
            }

            @Override
            public void onLog(String type) {
                try {
                    if (dataSourceInterceptor == null || !dataSourceInterceptor.openDumpInfo()) {
                        Logger.logToFile("dumpInfoRunnable2 interceptor null or closed");
                        return;
                    }
                    if ("loader".equals(type) && loaderPosted || "loadable".equals(type) && loadablePosted) {
                        Logger.logToFile("dumpInfoRunnable2 hasPosted");
                        return;
                    }
                    if (player == null) {
                        Logger.logToFile("dumpInfoRunnable2 player null");
                        return;
                    }
                    Logger.logToFile("dumpInfoRunnable2 buffering runnable start");
                    Log.e(logTag, "dumpInfoRunnable2 buffering runnable start");
                    String dumpType;
                    if ("loader".equals(type)) {
                        dumpType = "exoDumpLoader";
                    } else {
                        dumpType = "exoDumpLoadable";
                    }
                    dumpInfo(dumpType, true, dumpType);
                    if ("loader".equals(type)) {
                        loaderPosted = true;
                    } else if ("loadable".equals(type)) {
                        loadablePosted = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        LoaderMonitor.getInstance().setCallback(monitorCallback);
        LoadableMonitor.getInstance().setCallback(monitorCallback);
    }

    /**
     * With the compatibility config on, which is the default, useSoundBalanceSdk is always forced
     * false, so effect use never releases the enhancer.
     */
    public final void initEffectListener() {
        effectListener = new OnEffectUsedListener() {
            @Override
            public void onEffectUsed(boolean used) {
                if (dataSourceInterceptor != null && dataSourceInterceptor.getBooleanConfig("hisound_sdk_gain_compatible", true)) {
                    useSoundBalanceSdk = false;
                } else {
                    useSoundBalanceSdk = used;
                }
                Logger.logToFile("XmExoMediaPlayer onEffectUsed: " + useSoundBalanceSdk);
                if (useSoundBalanceSdk) {
                    checkNeedReleaseAudioEffect(playUrl);
                } else {
                    checkNeedInitAudioEffect();
                }
            }
        };
    }

    /**
     * Drops queued start, pause, position and buffering messages so only this pause runs. Message
     * 2 fully resets FLV sources instead of pausing them.
     */
    @Override
    public void pause() {
        Logger.logToFile("XmExoMediaPlayer : pause 0");
        handler.removeCallbacks(collectPlayInfoRunnable);
        handler.removeMessages(11);
        handler.removeMessages(12);
        handler.removeMessages(2);
        handler.removeMessages(0);
        handler.obtainMessage(2).sendToTarget();
    }

    /**
     * Posts message 1 without a position, so no seek happens before preparing and r0 receives
     * true.
     */
    @Override
    public void prepareAsync() {
        handler.removeCallbacks(dumpInfoRunnable);
        handler.removeCallbacks(collectPlayInfoRunnable);
        if (mediaSource == null) {
            return;
        }
        handler.obtainMessage(1).sendToTarget();
    }

    /**
     * Copies eight config values into LiveRebufferConfig.getInstance(), passing the minimum before
     * the maximum for both rebuffer and speed. The auto-clear interval is configured in seconds,
     * so 120 becomes 120000 ms.
     */
    public final void initLiveRebufferConfig() {
        int planIndex = getIntConfig("exo_live_video_rebuffer_plan_index", 0);
        int speedMax = getIntConfig("exo_live_video_rebuffer_speed_max", 400);
        int speedMin = getIntConfig("exo_live_video_rebuffer_speed_min", 100);
        int rebufferMax = getIntConfig("exo_live_video_rebuffer_max", 2500);
        int rebufferMin = getIntConfig("exo_live_video_rebuffer_min", 500);
        int stepCount = getIntConfig("exo_live_video_rebuffer_step_count", 5);
        boolean autoClear = getBooleanConfig("exo_live_video_rebuffer_auto_clear_open", true);
        int autoClearIntervalMs = getIntConfig("exo_live_video_rebuffer_auto_clear_interval_s", 120) * 1000;
        LiveRebufferConfig.getInstance().setConfig(planIndex, rebufferMin, rebufferMax, speedMin, speedMax, stepCount, autoClear, autoClearIntervalMs);
    }

    /**
     * The result depends on the current vividFile flag, not on url. It is further gated by the
     * HarmonyOsUtil checks and t0_2.b().
     */
    public final boolean isVividFile(String url) {
        if (!HarmonyOsUtil.isHarmonyOs()) {
            Logger.d("devtag", "XmExoMediaPlayer isVividFile: isHarmonyOs: false");
            return false;
        }
        if (!HarmonyOsUtil.isHarmonyVersionOver3()) {
            Logger.d("devtag", "XmExoMediaPlayer isVividFile: isHarmonyVersionOver3: false");
            return false;
        }
        if (!t0_2.b()) {
            Logger.d("devtag", "XmExoMediaPlayer isVividFile: isSupportVivid: false");
            return false;
        }
        return vividFile;
    }

    /**
     * Drops every pending message and callback, then posts message 4, which releases on the main
     * looper.
     */
    @Override
    public void release() {
        handler.removeCallbacks(dumpInfoRunnable);
        handler.removeCallbacks(collectPlayInfoRunnable);
        handler.removeCallbacksAndMessages(null);
        handler.obtainMessage(4).sendToTarget();
    }

    /**
     * Does the same as message 4, but on the calling thread and without clearing queued messages.
     */
    @Override
    public void releaseNow() {
        Logger.logToFile("XmExoMediaPlayer releaseNow");
        playState = 9;
        player.release();
        releaseAudioEnhancer();
        Logger.logToFile("remove dumpInfoRunnable");
        handler.removeCallbacks(collectPlayInfoRunnable);
        handler.removeCallbacks(dumpInfoRunnable);
    }

    /**
     * Re-posts itself to the main looper, then calls j0.
     */
    @Override
    public void releaseSurface() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> releaseSurface());
            return;
        }
        if (player == null) {
            return;
        }
        Logger.d(logTag, "XmExoMediaPlayer releaseSurface: ");
        player.j0();
    }

    @Override
    public void removeProxy() {}

    /**
     * Re-posts itself to the main looper. The surface is passed to k0 whether or not it is valid.
     */
    @Override
    public void removeSurface(Surface surface) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(() -> removeSurface(surface));
            return;
        }
        if (player == null) {
            return;
        }
        Logger.d(logTag, "XmExoMediaPlayer removeSurface: " + surface + ", valid: " + (surface != null && surface.isValid()));
        player.k0(surface);
    }

    /**
     * Clears every queued message and callback, including a pending release. Message 6 then resets
     * the player while keeping the URL and the media source.
     */
    @Override
    public void reset() {
        handler.removeCallbacks(collectPlayInfoRunnable);
        handler.removeCallbacksAndMessages(null);
        handler.obtainMessage(6).sendToTarget();
    }

    /**
     * File URIs (s0_2.A0) and asset URIs count as local, while content and raw-resource URIs do
     * not.
     */
    public final boolean isLocalSource(String url) {
        Uri uri = Uri.parse(url);
        return s0_2.A0(uri) || "asset".equals(uri.getScheme());
    }

    /**
     * Only the latest pending seek survives. Message 5 ignores targets within twice positionGap of
     * the player position, which is within 1000 ms at the default gap.
     */
    @Override
    public void seekTo(int position) {
        handler.removeMessages(5);
        handler.obtainMessage(5, Integer.valueOf(position)).sendToTarget();
    }

    @Override
    public void setAudioStreamType(int streamType) {}

    /**
     * The descriptor is ignored and only the path is used.
     */
    @Override
    public void setDataSource(FileDescriptor descriptor, String path) {
        setDataSource(path);
    }

    @Override
    public void setDownloadBufferSize(long size) {}

    /**
     * Re-applies the boost immediately, so the gain is added or removed without waiting for the
     * next ready state.
     */
    @Override
    public void setEnableSoundBalance(boolean soundBalanceEnabled) {
        this.soundBalanceEnabled = soundBalanceEnabled;
        applyVolumeEnhance();
    }

    /**
     * Takes effect on the next setDataSource of an FLV URL.
     */
    @Override
    public void setFlvType(@XMediaplayerImpl.FlvType int flvType) {
        this.flvType = flvType;
    }

    @Override
    public void setHeadsOfReq(Map<String, String> map) {}

    @Override
    public void setOnBufferingUpdateListener(XMediaPlayer.OnBufferingUpdateListener bufferingListener) {
        this.bufferingListener = bufferingListener;
    }

    @Override
    public void setOnCompletionListener(XMediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void setOnErrorListener(XMediaPlayer.OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void setOnInfoListener(XMediaPlayer.OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    @Override
    public void setOnLiveStatusListener(XMediaPlayer.OnLiveStatusListener liveStatusListener) {
        this.liveStatusListener = liveStatusListener;
    }

    @Override
    public void setOnPlayDataOutputListener(XMediaPlayer.OnPlayDataOutputListener listener) {
        PlayDataOutputProcessor processor = outputProcessor;
        if (processor != null) {
            processor.setOnPlayDataOutputListener(listener);
        }
    }

    @Override
    public void setOnPositionChangeListener(XMediaPlayer.OnPositionChangeListener positionChangeListener) {
        this.positionChangeListener = positionChangeListener;
    }

    @Override
    public void setOnPreparedListener(XMediaPlayer.OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void setOnSeekCompleteListener(XMediaPlayer.OnSeekCompleteListener seekListener) {
        this.seekListener = seekListener;
    }

    /**
     * Static, so this changes the poll period and the seek threshold for every instance.
     */
    @Override
    public void setPositionGap(int gap) {
        ExoMediaPlayer.positionGap = gap;
    }

    /**
     * Prebuffering starts right away with the given id.
     */
    @Override
    public void setPreBufferUrl(long id, String preBufferUrl) {
        Logger.logToFile("XmExoMediaPlayer setPreBufferUrl: " + preBufferUrl + ",id=" + id);
        this.preBufferUrl = preBufferUrl;
        preBuffer(id);
    }

    @Override
    public void setProxy(HttpConfig config) {}

    /**
     * On success with a config, the processor's tempo is adopted. A null config or a rejected
     * config resets the effect tempo to 1.0. In every case message 13 then re-applies tempo times
     * effect tempo.
     */
    @Override
    public boolean setSoundEffectConfig(@Nullable String config, @Nullable String extra) {
        SoundEffectProcessor processor = soundBalanceSdk;
        if (processor != null) {
            boolean result = processor.setSoundEffectConfig(config, extra);
            if (result && config != null) {
                soundEffectTempo = soundBalanceSdk.getTempo();
                Logger.i(logTag, "mSoundEffectTempo: " + soundEffectTempo);
            } else {
                soundEffectTempo = 1.0F;
            }
            handler.obtainMessage(13).sendToTarget();
            return result;
        }
        return false;
    }

    /**
     * Calls t0(2) unconditionally, then toggles the wrapper's private wake-lock and wifi-lock
     * managers by reflection. Only those managers receive the flag.
     */
    @Override
    public void setStayAwake(boolean stayAwake) {
        player.t0(2);
        try {
            if (this.wakeLockManager == null) {
                Field field = SimpleExoPlayer.class.getDeclaredField("wakeLockManager");
                field.setAccessible(true);
                this.wakeLockManager = field.get(player);
            }
            Object manager = this.wakeLockManager;
            if (manager != null) {
                manager.getClass().getDeclaredMethod("setStayAwake", boolean.class).invoke(this.wakeLockManager, stayAwake);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.wifiLockManager == null) {
                Field field = SimpleExoPlayer.class.getDeclaredField("wifiLockManager");
                field.setAccessible(true);
                this.wifiLockManager = field.get(player);
            }
            Object manager = this.wifiLockManager;
            if (manager != null) {
                manager.getClass().getDeclaredMethod("setStayAwake", boolean.class).invoke(this.wifiLockManager, stayAwake);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For vivid files the requested tempo is not stored, so the previous tempo returns once a
     * non-vivid source is set.
     */
    @Override
    public void setTempo(float tempo) {
        // vivid files always play at normal speed
        if (openVividFile() && vividFile) {
            if (this.tempo != 1.0F || soundEffectTempo != 1.0F) {
                setPlaybackSpeed(1.0F);
            }
            return;
        }
        // The stored tempo is combined with soundEffectTempo by message 13 on the main looper.
        this.tempo = tempo;
        handler.obtainMessage(13).sendToTarget();
    }

    /**
     * Only leftVolume is used. Message 14 turns values above 1 into the loudness boost.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        this.volume = leftVolume;
        handler.obtainMessage(14, Float.valueOf(leftVolume)).sendToTarget();
    }

    /**
     * Queued pause and start messages are cancelled so the last call wins. Message 0 rebuilds from
     * the current position when the state is not 2, 3, 4 or 5.
     */
    @Override
    public void start() {
        Logger.logToFile("XmExoMediaPlayer start play");
        handler.removeMessages(2);
        handler.removeMessages(0);
        handler.obtainMessage(0).sendToTarget();
        attachEventLogger();
    }

    /**
     * A pending seek is dropped as well. Message 3 leaves playState 6, so a later start rebuilds
     * the source.
     */
    @Override
    public void stop() {
        handler.removeCallbacks(collectPlayInfoRunnable);
        handler.removeMessages(2);
        handler.removeMessages(0);
        handler.removeMessages(5);
        handler.obtainMessage(3).sendToTarget();
    }

    /**
     * M3U8 static files may change tempo only when this config is on. It is off by default.
     */
    public boolean isStaticM3u8TempoEnabled() {
        DataSourceInterceptor interceptor = dataSourceInterceptor;
        return interceptor != null && interceptor.getBooleanConfig("exo_live_m3u8_static_file_enable_tempo", false);
    }

    /**
     * The vivid and processor flags are reset and the enhancer check runs before the new source is
     * built. The audio type, FLV type and load-control FLV mode come from the path. Finally the
     * data source and media source are created, tempo is re-applied and the cached position and
     * duration are cleared. setDataSource does not prepare, which is left to prepareAsync.
     */
    @Override
    public void setDataSource(String url) {
        vividFile = false;
        if (url != null && Uri.parse(url).getQueryParameter("vivid") != null) {
            vividFile = true;
        }
        useSoundBalanceSdk = false;
        checkNeedReleaseAudioEffect(url);
        CacheManager.setPlayingUrl(url);
        Uri uri = Uri.parse(url);
        String path = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        if (path.endsWith(".flv")) {
            audioType = XMediaplayerJNI.AudioType.FLV_FILE;
        } else if (path.endsWith(".m3u8")) {
            audioType = XMediaplayerJNI.AudioType.M3U8_FILE;
        } else {
            audioType = XMediaplayerJNI.AudioType.NORMAL_FILE;
        }
        if (url != null && url.equals(this.playUrl)) {
            this.flvType = lastFlvType;
        }
        XMediaplayerJNI.AudioType type = audioType;
        XMediaplayerJNI.AudioType flvFile = XMediaplayerJNI.AudioType.FLV_FILE;
        // the flv type applies to one flv source only and falls back to the default afterwards
        int currentFlvType;
        // For example, after setFlvType(3) an FLV URL uses type 3 and flvType returns to 1, while
        // a non-FLV URL uses 1 and leaves 3 pending.
        if (type == flvFile && (currentFlvType = this.flvType) != 1) {
            this.flvType = 1;
        } else {
            currentFlvType = 1;
        }
        lastFlvType = currentFlvType;
        boolean isFlv = type == flvFile;
        SoundEffectProcessor processor = soundBalanceSdk;
        // The effect processor is reset for every non-FLV source and keeps its state across FLV
        // reloads.
        if (processor != null && !isFlv) {
            processor.reset();
        }
        CustomLoadControl control = loadControl;
        if (control != null) {
            control.setFlvMode(audioType == flvFile, currentFlvType);
        }
        this.playUrl = url;
        localSource = isLocalSource(url);
        // dataSource is assigned before buildMediaSource registers transferStats on it.
        mediaSource = buildMediaSource(uri, dataSource = createDataSource(uri, 0L, false), currentFlvType);
        setTempo(tempo);
        duration = 0;
        currentPosition = 0;
        openTimeMs = System.currentTimeMillis();
        Logger.logToFile("XmExoMediaPlayer setDataSource path=" + url);
        CustomLoadControl allocatorControl = loadControl;
        // If the allocator already holds at least its positive target, an exoDumpAllocator dump is
        // posted and uploaded.
        if (allocatorControl != null && allocatorControl.getAllocator() != null) {
            int bytesAllocated = loadControl.getAllocator().b();
            int targetBufferBytes = loadControl.getTargetBufferBytes();
            if (targetBufferBytes > 0 && bytesAllocated >= targetBufferBytes) {
                handler.post(() -> dumpInfo("exoDumpAllocator, bytesAllocated: " + bytesAllocated + ", targetBufferBytes: " + targetBufferBytes,
                        true, "exoDumpAllocator"));
            }
        }
        // Diagnostic timers left over from the previous item are cancelled.
        handler.removeCallbacks(dumpInfoRunnable);
        handler.removeCallbacks(collectPlayInfoRunnable);
    }

    /**
     * Registered on each item's data source. It accumulates network bytes and, after more than 500
     * ms, adds one sample to BitrateSampler(2000) and publishes the 0.5 percentile as
     * bitrateEstimate. A non-network read, a transfer start or a gap over 5000 ms resets it.
     */
    public class TransferStats implements x_2 {
        public final BitrateSampler sampler = new BitrateSampler(2000);
        public final k7.d clock = k7.d.a;
        public volatile long lastTotalBytesTransferred = 0L;
        public volatile long totalBytesTransferred = 0L;
        public volatile long lastSampleTime = clock.d();
        public volatile long index = -1L;
        public volatile long lastCalTime = clock.d();

        public void reset() {
            lastSampleTime = clock.d();
            sampler.reset();
            index = -1L;
            totalBytesTransferred = 0L;
            lastCalTime = clock.d();
            lastTotalBytesTransferred = 0L;
        }

        @Override
        public void onBytesTransferred(com.google.android.exoplayer2.upstream.b_2 source,
                com.google.android.exoplayer2.upstream.c_2 dataSpec, boolean isNetwork, int bytesTransferred) {
            // Non-network reads reset the counters instead of counting, so they never raise the
            // estimate.
            if (!isNetwork) {
                reset();
                return;
            }
            long now = clock.d();
            long elapsed = now - lastSampleTime;
            // A gap over 5000 ms in either direction restarts sampling, and the bytes of this
            // callback are dropped.
            if (Math.abs(elapsed) > 5000L) {
                reset();
                return;
            }
            totalBytesTransferred += (long) bytesTransferred;
            // sample at most every 500ms
            if (elapsed <= 500L) {
                return;
            }
            // For example, 96000 bytes over 600 ms give a weight of sqrt(96000), about 309, and a
            // rate of 96000 times 8000 divided by 600, which is 1280000 bits per second.
            long bytesInPeriod = totalBytesTransferred - lastTotalBytesTransferred;
            lastTotalBytesTransferred = totalBytesTransferred;
            sampler.addSample((int) Math.sqrt(bytesInPeriod), bytesInPeriod * 8000.0F / elapsed);
            lastSampleTime = now;
            // index counts whole 4000000-byte blocks of the running total and is only logged.
            int sampleIndex = (int) (totalBytesTransferred / 4000000L);
            index = sampleIndex;
            // Casting to long drops the fraction before the value is stored back as a float.
            bitrateEstimate = (long) sampler.getPercentile(0.5F);
            long interval = clock.d() - lastCalTime;
            lastCalTime = clock.d();
            ExoPlayerProcessStore.d(bitrateEstimate / 1000.0F);
            Log.d("dev_test_2",
                    "totalBytesTransferred: " + totalBytesTransferred / 1024.0F / 1024.0F + "MB, transferredDuration: " + elapsed
                    + "bitrateEstimate: " + bitrateEstimate / 1024.0F / 8.0F + "kB/s, \u95f4\u9694\u65f6\u95f4: " + interval
                    + ", index: " + sampleIndex);
        }

        @Override
        public void onTransferEnd(com.google.android.exoplayer2.upstream.b_2 source,
                com.google.android.exoplayer2.upstream.c_2 dataSpec, boolean isNetwork) {}

        @Override
        public void onTransferInitializing(com.google.android.exoplayer2.upstream.b_2 source,
                com.google.android.exoplayer2.upstream.c_2 dataSpec, boolean isNetwork) {
            // The request URI a is forwarded to the interceptor as each transfer initialises.
            if (dataSourceInterceptor != null && dataSpec != null) {
                dataSourceInterceptor.onTransferInitializing(dataSpec.a);
            }
        }

        @Override
        public void onTransferStart(com.google.android.exoplayer2.upstream.b_2 source,
                com.google.android.exoplayer2.upstream.c_2 dataSpec, boolean isNetwork) {
            // Each new transfer starts a fresh measurement before the interceptor is told.
            reset();
            if (dataSourceInterceptor != null && dataSpec != null) {
                dataSourceInterceptor.onTransferStart(dataSpec.a);
            }
        }
    }

    /**
     * Turns playback states into prepared, buffering and completion callbacks and classifies
     * errors. failCount and lastFailUrl persist across items, so repeated failures of the same URL
     * escalate.
     */
    public class PlayerEventListener implements g3_2.d {
        public String lastFailUrl;
        public e4_2 lastTracks;
        public int failCount = 0;

        /**
         * The file or cache entry is deleted only when the interceptor asks for deletion after
         * decode failures. The outcome goes to handleError as otherMsg. The
         * downloadedFileDeleteSuccess marker is added only when a local file was actually deleted.
         */
        public final void handleFileError(@NonNull PlaybackException error, int failCount, String errorInfo, PlayErrorSavedModel model) {
            boolean localFile = isLocalFile(playUrl);
            DataSourceInterceptor interceptor = dataSourceInterceptor;
            boolean deleted;
            boolean handled;
            if (interceptor != null && dataSourceInterceptor.deleteFilesAfterDecodeFail()) {
                deleted = deleteFile(playUrl);
                handled = true;
            } else {
                deleted = false;
                handled = false;
            }
            String prefix = localFile && deleted ? "###downloadedFileDeleteSuccess###, " : "";
            String msg = prefix + "delete " + playUrl + ", success: " + deleted + ", handled: " + handled + ", failCount: " + failCount
                    + ", failAgain: " + (failCount > 1);
            if (model != null) {
                model.deleteSuccess = deleted;
            }
            handleError(error, null, msg, errorInfo);
        }

        /**
         * Empty and asset URLs are never deleted. For file URIs the URL string itself is opened as
         * a File and deleted, and anything else removes the cache entry.
         */
        public final boolean deleteFile(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            if ("asset".equals(uri.getScheme())) {
                return false;
            }
            if (s0_2.A0(uri)) {
                try {
                    return new File(url).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            return CacheManager.getInstance().deleteCache(url);
        }

        /**
         * Restarts the buffering poll.
         */
        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Logger.logToFile("XmExoMediaPlayer isLoading:" + isLoading);
            handler.sendEmptyMessage(12);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Logger.logToFile("XmExoMediaPlayer PlayingChanged isPlaying:" + isPlaying);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            Logger.logToFile("XmExoMediaPlayer playWhenReady:" + playWhenReady + " reason:" + reason);
        }

        /**
         * State 2 is buffering, 3 is ready and 4 is ended, matching the log strings. Other states
         * are only logged.
         */
        @Override
        public void onPlaybackStateChanged(int state) {
            Logger.logToFile("XmExoMediaPlayer onPlaybackStateChanged: " + state);
            if (state == 2) {
                Logger.logToFile("XmExoMediaPlayer onPlayerStateChanged:Player.STATE_BUFFERING");
                onStartBuffering();
                // Buffering during preparation is not reported. Only the first buffering state
                // after it sends 701.
                if (!buffering && playState != 2) {
                    buffering = true;
                    if (infoListener != null) {
                        infoListener.onInfo(ExoMediaPlayer.this, 701, 701);
                    }
                }
            } else if (state == 3) {
                // Duration is refreshed on every ready state, not just the first one.
                duration = (int) player.getDuration();
                checkNeedInitAudioEffect();
                applyVolumeEnhance();
                onDurationReady(duration);
                // A seek deferred during preparation is applied now through message 5. A deferred
                // target of 0 is not re-issued.
                if (seeking && playPosition > 0) {
                    seekTo(playPosition);
                }
                // The playlist tracker is only known after HLS preparation, which is why the M3U8
                // type is refined here.
                if (hlsTracker != null && audioType == XMediaplayerJNI.AudioType.M3U8_FILE) {
                    if (hlsTracker.isLive()) {
                        audioType = XMediaplayerJNI.AudioType.HLS_FILE;
                    } else {
                        audioType = XMediaplayerJNI.AudioType.M3U8_STATIC_FILE;
                    }
                }
                Logger.logToFile("XmExoMediaPlayer onPlayerStateChanged:Player.STATE_READY mFileType:" + audioType);
                // The buffering poll restarts only while the buffer is not full.
                if (player.getBufferedPercentage() != 100) {
                    handler.sendEmptyMessage(12);
                }
                if (buffering) {
                    buffering = false;
                    if (infoListener != null) {
                        infoListener.onInfo(ExoMediaPlayer.this, 702, 702);
                    }
                }
                // Only the first ready state after message 1 moves to 3 and fires onPrepared.
                // Later ready states, such as after a rebuffer, keep the current state.
                if (playState == 2) {
                    playState = 3;
                    if (preparedListener != null) {
                        preparedListener.onPrepared(ExoMediaPlayer.this);
                    }
                }
                if (localSource && bufferingListener != null) {
                    bufferingListener.onBufferingUpdate(ExoMediaPlayer.this, 100);
                }
                if (positionChangeListener != null) {
                    positionChangeListener.onPositionChange(ExoMediaPlayer.this, getPosition(true));
                }
                notifyProgress();
                // Restarts the position poll after positionGap ms and cancels the prepare-timeout
                // dump.
                handler.removeMessages(11);
                handler.sendEmptyMessageDelayed(11, positionGap);
                handler.removeCallbacks(dumpInfoRunnable);
                Logger.logToFile("remove dumpInfoRunnable onPlaybackStateChanged: ready");
            } else if (state == 4) {
                Logger.logToFile("XmExoMediaPlayer onPlayerStateChanged:Player.STATE_ENDED");
                handleCompletion();
            }
        }

        /**
         * Stops diagnostics and saves a PlayErrorSavedModel to PlayErrorStore. It then tries, in
         * order, damaged-file checks, live-stream restarts, a retry without the cache and ffmpeg
         * handling, before choosing between a direct report and clearing cached data first.
         */
        @Override
        public void onPlayerError(PlaybackException error) {
            Log.e(logTag, "onPlayError", error);
            handler.removeCallbacks(collectPlayInfoRunnable);
            handler.removeCallbacks(dumpInfoRunnable);
            if (errorCounter != null) {
                errorCounter.recordError(playUrl);
            }
            boolean isLocal = isLocalFile(playUrl);
            // Evaluated once per error, so it increments even when the error is later handled by a
            // restart.
            int failCount = getFailCount(playUrl);
            boolean failedBefore = failCount > 1;
            PlayErrorSavedModel model = new PlayErrorSavedModel(context);
            ExoPlaybackException exoError;
            if (error instanceof ExoPlaybackException) {
                exoError = (ExoPlaybackException) error;
            } else {
                exoError = null;
            }
            String urlType = getUrlType(playUrl);
            u1_2 rendererFormat;
            String sampleRate;
            if (exoError != null && (rendererFormat = exoError.rendererFormat) != null) {
                sampleRate = String.valueOf(rendererFormat.Y);
            } else {
                sampleRate = "0";
            }
            String rendererName = exoError != null ? exoError.rendererName : "null";
            Throwable rootCause = getRootCause(error);
            String rootCauseName;
            if (rootCause != null) {
                rootCauseName = rootCause.getClass().getName();
            } else {
                rootCauseName = "none";
            }
            String causeName = error != null && error.getCause() != null ? error.getCause().getClass().getName() : "";
            long currentTimeMillis = System.currentTimeMillis();
            model.errorTime = df.format(Long.valueOf(currentTimeMillis));
            model.errorMs = currentTimeMillis;
            model.playUrl = playUrl;
            model.host = getHost(playUrl);
            model.urlType = urlType;
            model.sampleRate = sampleRate;
            model.renderName = rendererName;
            model.causeName = causeName;
            model.rootCauseName = rootCauseName;
            model.playState = playState;
            PlayErrorSavedModel.ExceptionModel exceptionModel = new PlayErrorSavedModel.ExceptionModel();
            // Only the listed root-cause types fill exceptionModel fields. Any other root cause
            // leaves it empty.
            if (rootCause instanceof UnknownHostException) {
                exceptionModel.message = rootCause.getMessage();
            } else if (rootCause instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException responseError = (HttpDataSource.InvalidResponseCodeException) rootCause;
                exceptionModel.type = String.valueOf(responseError.type);
                exceptionModel.responseCode = responseError.responseCode;
                exceptionModel.responseMessage = responseError.responseMessage;
                try {
                    exceptionModel.uri = responseError.dataSpec.a.toString();
                    exceptionModel.host = responseError.dataSpec.a.getHost();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                exceptionModel.message = responseError.getMessage();
            } else if (rootCause instanceof NullPointerException) {
                exceptionModel.message = rootCause.getMessage();
                exceptionModel.detail = StackUtil.traceToString(rootCause.getStackTrace());
            } else if (rootCause instanceof UnrecognizedInputFormatException) {
                UnrecognizedInputFormatException formatError = (UnrecognizedInputFormatException) rootCause;
                exceptionModel.message = formatError.getMessage();
                exceptionModel.uri = String.valueOf(formatError.uri);
                Uri uri = formatError.uri;
                if (uri != null) {
                    exceptionModel.host = uri.getHost();
                }
            } else if (rootCause instanceof DataSourceException) {
                exceptionModel.type = String.valueOf(((DataSourceException) rootCause).reason);
                exceptionModel.message = rootCause.getMessage();
            }
            model.exceptionModel = exceptionModel;
            PlayErrorStore.savedModel = model;
            String errorInfo = PlayErrorStore.buildErrorInfo(urlType, sampleRate, rootCauseName, rendererName);
            // A null error is reported with codes 601 and 602 after clearing state.
            if (error == null) {
                resetState();
                notifyError(ExoMediaPlayer.this, 601, 602, "\u672a\u77e5\u9519\u8bef", null, errorInfo);
                return;
            }
            Throwable cause = error.getCause();
            Logger.logToFile("XmExoMediaPlayer onPlayerError:" + cause);
            if (cause == null) {
                handleError(error, null, errorInfo);
                return;
            }
            String causeMessage = cause.toString().toLowerCase();
            // On the first failure of a URL, position-out-of-range and file-EOF causes are treated
            // as a damaged file.
            if (!failedBefore) {
                if (cause instanceof IOException && XmDataSourceException.isCausedByPositionOutOfRange((IOException) cause)) {
                    handleFileError(error, failCount, errorInfo, model);
                    return;
                }
                if (cause instanceof XmFileDataSource.FileDataSourceException
                        && FileEOFException.isCausedByFileEOFException((XmFileDataSource.FileDataSourceException) cause)) {
                    handleFileError(error, failCount, errorInfo, model);
                    return;
                }
            }
            // Local files that no extractor recognises, and local files that failed more often
            // than the counter's maximum, are also handled as damaged.
            if (isLocal && cause instanceof UnrecognizedInputFormatException && causeMessage != null
                    && causeMessage.contains("None of the available extractors (".toLowerCase())) {
                handleFileError(error, failCount, errorInfo, model);
                return;
            }
            if (isLocal && errorCounter != null && errorCounter.getErrorCount(playUrl) > errorCounter.getMaxErrorCount()) {
                handleFileError(error, failCount, errorInfo, model);
                return;
            }
            XMediaplayerJNI.AudioType type = audioType;
            XMediaplayerJNI.AudioType normalFile = XMediaplayerJNI.AudioType.NORMAL_FILE;
            // live streams that fell behind or got stuck are restarted
            if (type != normalFile && (cause instanceof BehindLiveWindowException
                    || cause instanceof HlsPlaylistTracker.PlaylistStuckException || causeMessage.contains("stuck"))
                    && dataSourceInterceptor != null
                    && dataSourceInterceptor.getBooleanConfig("exo_open_toggle_for_behind_live_window_exception", true)
                    && failCount <= dataSourceInterceptor.getIntConfig("exo_max_retry_count_for_behind_live_window_exception", 4)) {
                // reset() posts message 6 before prepareAsync posts message 1, so the player is
                // reset before preparing the source that setDataSource has just built. This path
                // requires failCount up to the configured maximum, which defaults to 4.
                PlayErrorStore.clear();
                ExoMediaPlayer.this.reset();
                ExoMediaPlayer.this.setDataSource(playUrl);
                ExoMediaPlayer.this.prepareAsync();
                return;
            }
            if (audioType != normalFile && System.currentTimeMillis() - openTimeMs > 240000L
                    && (cause instanceof BehindLiveWindowException || cause instanceof HlsPlaylistTracker.PlaylistStuckException
                    || causeMessage.contains("stuck"))) {
                // Same restart without a fail-count limit, once the source has been open longer
                // than 240000 ms.
                PlayErrorStore.clear();
                ExoMediaPlayer.this.reset();
                ExoMediaPlayer.this.setDataSource(playUrl);
                ExoMediaPlayer.this.prepareAsync();
                return;
            }
            // a missing cache file: retry once without the cache
            if (!localSource && cacheEnabled && causeMessage.contains("FileNotFoundException".toLowerCase())) {
                // Turning cacheEnabled off makes the following setDataSource skip the cache, and
                // it stays off afterwards.
                cacheEnabled = false;
                // Resumes from playPosition, the last position handed to the listener, which can
                // lag the player by up to twice positionGap.
                int position = playPosition;
                PlayErrorStore.clear();
                ExoMediaPlayer.this.reset();
                ExoMediaPlayer.this.setDataSource(playUrl);
                ExoMediaPlayer.this.prepareAsync(position);
                return;
            }
            // An ffmpeg error mentioning "(see logcat)" is retried only for a remote URL whose
            // cached copy was deleted, while failCount is at most 5 and retryPlayAfterFail allows
            // it. Otherwise it is reported with the delete summary.
            if (cause instanceof FfmpegDecoderException && causeMessage.contains("(see logcat)")) {
                Logger.logToFile("ffmpeg decode error " + System.currentTimeMillis());
                boolean localFile = isLocalFile(playUrl);
                boolean deleted;
                boolean handled;
                if (dataSourceInterceptor != null && dataSourceInterceptor.deleteFilesAfterDecodeFail()) {
                    deleted = deleteFile(playUrl);
                    handled = true;
                } else {
                    deleted = false;
                    handled = false;
                }
                boolean canRestartPlay;
                if (dataSourceInterceptor != null && dataSourceInterceptor.retryPlayAfterFail()) {
                    canRestartPlay = true;
                } else {
                    canRestartPlay = false;
                }
                if (!localFile && deleted && failCount <= 5 && canRestartPlay) {
                    Logger.d("dev_test", "onPlayError ffmpeg decode error, restart play");
                    int position = currentPosition;
                    // resetInHandler runs synchronously here, unlike the message 6 reset used by
                    // the other restart paths.
                    resetInHandler();
                    ExoMediaPlayer.this.setDataSource(playUrl);
                    ExoMediaPlayer.this.prepareAsync(position);
                    PlayErrorStore.clear();
                } else {
                    Logger.d("dev_test", "onPlayError ffmpeg decode error, only report");
                    String prefix = localFile && deleted ? "###downloadedFileDeleteSuccess###, " : "";
                    String msg = prefix + "delete " + playUrl + ", success: " + deleted + ", handled: " + handled
                            + ", failCount: " + failCount + ", failAgain: " + (failCount > 1) + ", canRestartPlay: " + canRestartPlay;
                    model.deleteSuccess = deleted;
                    handleError(error, null, msg, errorInfo);
                }
                return;
            }
            // Causes that do not look like corrupt or unreadable data are reported directly. The
            // data-like ones are unrecognised format, decode, XMHttpDataSource.ERROR_MESSAGE,
            // IllegalStateException, cache sink failures and HTTP 416.
            if (!causeMessage.contains("unrecognizedinputformat") && !causeMessage.contains("decode")
                    && !causeMessage.contains(XMHttpDataSource.ERROR_MESSAGE.toLowerCase())
                    && !(cause instanceof IllegalStateException) && !(cause instanceof CacheDataSink.CacheDataSinkException)
                    && (!(cause instanceof HttpDataSource.InvalidResponseCodeException)
                    || ((HttpDataSource.InvalidResponseCodeException) cause).responseCode != 416)) {
                handleError(error, null, errorInfo);
                return;
            }
            // broken data: drop the cached or local file before reporting
            new AsyncTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    // The cache is cleared and a local file deleted off the main thread. The
                    // report waits until both finish.
                    CacheManager.clearCache();
                    if (playUrl != null && s0_2.A0(Uri.parse(playUrl))) {
                        try {
                            new File(playUrl).delete();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    // A cache file path is attached only for NORMAL_FILE sources that failed with
                    // an unrecognised format or an IllegalStateException.
                    String savePath = !(cause instanceof UnrecognizedInputFormatException)
                            && !(cause instanceof IllegalStateException)
                            || audioType != XMediaplayerJNI.AudioType.NORMAL_FILE ? null
                            : CacheManager.getInstance().getCacheFilePath(playUrl);
                    handleError(error, savePath, errorInfo);
                }
            }.execute(new Void[0]);
        }

        /**
         * Only reason 1 is handled, which the log treats as a processed seek. It ends the seek,
         * syncs both cached positions with the player and restarts the position poll.
         */
        @Override
        public void onPositionDiscontinuity(int reason) {
            if (reason == 1) {
                seeking = false;
                playPosition = getPosition(true);
                currentPosition = playPosition;
                Logger.logToFile("XmExoMediaPlayer onSeekProcessed mPlayPosition:" + playPosition);
                if (seekListener != null) {
                    seekListener.onSeekComplete(ExoMediaPlayer.this);
                }
                // If buffering is still set, 701 is sent again after the seek.
                if (infoListener != null && buffering) {
                    infoListener.onInfo(ExoMediaPlayer.this, 701, 701);
                }
                handler.sendEmptyMessage(11);
            }
        }

        /**
         * Info 710 is sent for every first rendered frame.
         */
        @Override
        public void onRenderedFirstFrame() {
            Logger.d(logTag, "XmExoMediaPlayer onRenderedFirstFrame");
            if (infoListener != null) {
                infoListener.onInfo(ExoMediaPlayer.this, 710, 710);
            }
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            Logger.d(logTag, "XmExoMediaPlayer onSurfaceSizeChanged width: " + width + ", height: " + height);
        }

        /**
         * The tracks object is compared by identity. For each new one, renderer types 2 and 1,
         * which the code labels video and audio, are checked through the selector's i(...). A
         * trackUnSupport report is uploaded when either returns 1.
         */
        @Override
        public void onTracksChanged(e4_2 tracks) {
            if (trackSelector == null) {
                return;
            }
            if (tracks != this.lastTracks) {
                StringBuilder builder = new StringBuilder();
                com.google.android.exoplayer2.trackselection.c_2.a_2 trackInfo = trackSelector.l();
                if (trackInfo != null) {
                    if (trackInfo.i(2) == 1) {
                        builder.append("video UnSupport\n");
                        Logger.logToFile("XmExoMediaPlayer onTracksChanged video unsupport");
                    }
                    if (trackInfo.i(1) == 1) {
                        builder.append("audio UnSupport\n");
                        Logger.logToFile("XmExoMediaPlayer onTracksChanged audio unsupport");
                    }
                }
                this.lastTracks = tracks;
                if (builder.length() > 0 && dataSourceInterceptor != null) {
                    StringBuilder report = builder.append("url: ").append(playUrl).append("\n");
                    dataSourceInterceptor.uploadInfo("trackUnSupport", report.toString());
                }
            }
        }

        @Override
        public void onVideoSizeChanged(l7.x_2 videoSize) {
            if (videoSize == null) {
                return;
            }
            Logger.d(logTag, "XmExoMediaPlayer onVideoSizeChanged width" + videoSize.z + videoSize.A + videoSize.C + videoSize.B);
            int width = videoSize.z;
            int height;
            float ratio;
            // For example, z 1280, A 720 and C 1.0 give a ratio of 1280 / 720, and videoWidth
            // becomes that ratio times 720, which is 1280. A zero z or A uses a ratio of 1.
            if (width != 0 && (height = videoSize.A) != 0) {
                ratio = width * videoSize.C / height;
            } else {
                ratio = 1.0F;
            }
            int videoSizeHeight = videoSize.A;
            videoWidth = videoSizeHeight != 0 ? (int) (ratio * videoSizeHeight) : width;
            videoHeight = videoSize.A;
            // Info 711 is sent on each size change, and 712 carries B as its extra only when B is
            // positive.
            if (infoListener != null) {
                infoListener.onInfo(ExoMediaPlayer.this, 711, 711);
                if (videoSize.B > 0) {
                    infoListener.onInfo(ExoMediaPlayer.this, 712, videoSize.B);
                }
            }
        }

        /**
         * Counts consecutive errors for the same URL. The same URL as last time adds 1, a
         * different URL restarts at 1 and a null URL gives 0. For example, URLs A, A, B give 1, 2,
         * 1.
         */
        public final int getFailCount(@Nullable String url) {
            if (url == null) {
                failCount = 0;
            } else {
                String lastUrl = lastFailUrl;
                if (lastUrl != null && url.equals(lastUrl)) {
                    failCount++;
                } else {
                    failCount = 1;
                }
            }
            lastFailUrl = url;
            return failCount;
        }

        /**
         * Returns the deepest cause, or the eleventh element when the chain is longer, so a cyclic
         * chain is cut off rather than looping.
         */
        public final Throwable getRootCause(PlaybackException error) {
            if (error == null) {
                return null;
            }
            int depth = 0;
            Throwable current = error;
            Throwable last = error;
            // follow the cause chain, at most 10 levels deep
            while (current != null) {
                Throwable cause = current.getCause();
                if (++depth > 10) {
                    return current;
                }
                last = current;
                current = cause;
            }
            return last;
        }

        /**
         * Returns "asset" and "local" labels instead of a host. A parse failure gives "none", and
         * a URI without a host gives null.
         */
        public final String getHost(String url) {
            try {
                Uri uri = Uri.parse(url);
                if ("asset".equals(uri.getScheme())) {
                    return "asset";
                }
                if (s0_2.A0(uri)) {
                    return "local";
                }
                return uri.getHost();
            } catch (Exception e) {
                e.printStackTrace();
                return "none";
            }
        }

        /**
         * The first matching extension wins, ignoring case. A null path throws inside the try and
         * is labelled "none".
         */
        public final String getUrlType(String url) {
            try {
                Uri uri = Uri.parse(url);
                if ("asset".equals(uri.getScheme())) {
                    return "asset";
                }
                if (s0_2.A0(uri)) {
                    return "local";
                }
                String path = uri.getPath().toLowerCase();
                if (path.endsWith(".flv")) {
                    return "flv";
                }
                if (path.endsWith(".m3u8")) {
                    return "m3u8";
                }
                if (path.endsWith(".aac")) {
                    return "aac";
                }
                if (path.endsWith(".mp4")) {
                    return "mp4";
                }
                if (path.endsWith(".m4a")) {
                    return "m4a";
                }
                if (path.endsWith(".mp3")) {
                    return "mp3";
                }
                if (path.endsWith(".flac")) {
                    return "flac";
                }
                if (path.endsWith(".wav")) {
                    return "wav";
                }
                if (path.endsWith(".ts")) {
                    return "ts";
                }
                return "unknown";
            } catch (Exception e) {
                e.printStackTrace();
                return "none";
            }
        }

        /**
         * Unlike isLocalSource, asset URIs do not count as local files here.
         */
        public final boolean isLocalFile(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            if ("asset".equals(uri.getScheme())) {
                return false;
            }
            if (s0_2.A0(uri)) {
                return true;
            }
            return false;
        }
    }

    /**
     * Runs the numbered commands on the main looper. The codes are 0 start, 1 prepare, 2 pause, 3
     * stop, 4 release, 5 seek, 6 reset, 11 position poll, 12 buffering poll, 13 tempo, 14 volume,
     * 15 gain and 16 speed.
     */
    public class ContentHandler extends Handler {
        public ContentHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    {
                        // A start without a URL is ignored.
                        if (playUrl == null) {
                            return;
                        }
                        Logger.logToFile("XmExoMediaPlayer start");
                        // not prepared: rebuild the source and resume from the last position
                        if (playState != 3 && playState != 4 && playState != 5 && playState != 2) {
                            // A player position of 0 or less falls back to the cached position.
                            // For example, a cached 65000 is used when the player reports 0.
                            int position = (int) player.getCurrentPosition();
                            int startPosition = position <= 0 ? currentPosition : position;
                            resetInHandler();
                            ExoMediaPlayer.this.setDataSource(playUrl);
                            ExoMediaPlayer.this.prepareAsync(startPosition);
                            // The gain for the same URL is re-sent because resetState set
                            // volumeGain to 0.
                            if (lastVolumePair != null && lastVolumePair.first != null
                                    && lastVolumePair.first.equals(playUrl)) {
                                setVolumeGainInner(lastVolumePair.second);
                            }
                            return;
                        }
                        Logger.logToFile("XmExoMediaPlayer start2");
                        playState = 4;
                        handler.removeMessages(11);
                        handler.sendEmptyMessage(11);
                        Logger.logToFile("remove dumpInfoRunnable what: " + message.what);
                        handler.removeCallbacks(dumpInfoRunnable);
                        // This dump is log-only, and only with a debug or log switch on.
                        dumpInfo("exoplayer: MSG_START: ");
                        Logger.logToFile("post collectInfo runnable for msg_start");
                        handler.removeCallbacks(collectPlayInfoRunnable);
                        if (collectPlayInfo) {
                            Logger.logToFile("open collect info and post mCollectPlayInfoRunnable");
                            firstCollect = Boolean.TRUE;
                            handler.postDelayed(collectPlayInfoRunnable, 1000L);
                        }
                        // Returns early when already playing, after the state, timers and duration
                        // have been updated.
                        duration = (int) player.getDuration();
                        if (player.isPlaying()) {
                            return;
                        }
                        player.setPlayWhenReady(true);
                        break;
                    }
                case 1:
                    {
                        // Playback is held during preparation, and message 0 later sets
                        // play-when-ready. With a position, the player seeks first and r0 receives
                        // false. Without one, r0 receives true.
                        player.setPlayWhenReady(false);
                        playState = 2;
                        preparingStartTime = System.currentTimeMillis();
                        Object obj = message.obj;
                        if (obj != null) {
                            int position = (Integer) obj;
                            Logger.logToFile("XmExoMediaPlayer prepareAsync position:" + position);
                            player.seekTo(position);
                            player.r0(mediaSource, false);
                        } else {
                            Logger.logToFile("XmExoMediaPlayer prepareAsync");
                            player.r0(mediaSource, true);
                        }
                        player.prepare();
                        Logger.logToFile("post dumpInfoRunnable what: " + message.what);
                        handler.removeCallbacks(dumpInfoRunnable);
                        // Arms the prepare-timeout dump, which the ready state cancels.
                        handler.postDelayed(dumpInfoRunnable, dumpInfoDelayMs);
                        handler.removeCallbacks(collectPlayInfoRunnable);
                        break;
                    }
                case 2:
                    Logger.logToFile("XmExoMediaPlayer pause1");
                    // FLV sources are fully reset instead of paused. playState becomes 0, so the
                    // next start rebuilds from the URL.
                    if (audioType == XMediaplayerJNI.AudioType.FLV_FILE) {
                        Logger.logToFile("XmExoMediaPlayer reset1 for live");
                        resetInHandler();
                    } else {
                        playState = 5;
                        handler.removeMessages(11);
                        handler.removeMessages(12);
                        player.setPlayWhenReady(false);
                    }
                    Logger.logToFile("remove dumpInfoRunnable what: " + message.what);
                    handler.removeCallbacks(collectPlayInfoRunnable);
                    handler.removeCallbacks(dumpInfoRunnable);
                    dumpInfo("exoplayer: MSG_PAUSE: ");
                    break;
                case 3:
                    {
                        Logger.logToFile("XmExoMediaPlayer stop");
                        playState = 6;
                        // After stop(false), playState 6 makes a later start rebuild the source.
                        player.stop(false);
                        Logger.logToFile("remove dumpInfoRunnable what: " + message.what);
                        handler.removeCallbacks(dumpInfoRunnable);
                        handler.removeCallbacks(collectPlayInfoRunnable);
                        break;
                    }
                case 4:
                    {
                        // Performs the same steps as releaseNow, but on the main looper.
                        Logger.logToFile("XmExoMediaPlayer release");
                        playState = 9;
                        player.release();
                        releaseAudioEnhancer();
                        Logger.logToFile("remove dumpInfoRunnable what: " + message.what);
                        handler.removeCallbacks(dumpInfoRunnable);
                        handler.removeCallbacks(collectPlayInfoRunnable);
                        break;
                    }
                case 5:
                    {
                        Object obj = message.obj;
                        if (obj == null) {
                            return;
                        }
                        int position = (Integer) obj;
                        Logger.logToFile("XmExoMediaPlayer seekTo position:" + position);
                        // Targets within twice positionGap of the player position are dropped
                        // without setting seeking. For example, at a gap of 500, moving from 30000
                        // to 30900 is dropped while 31000 is applied.
                        if (Math.abs(position - (int) player.getCurrentPosition()) < positionGap * 2) {
                            return;
                        }
                        Logger.i(logTag,
                                "mCurrentPosition=" + currentPosition + ",mPlayPosition=" + playPosition
                                + ",position=" + position);
                        currentPosition = position;
                        playPosition = position;
                        seeking = true;
                        // while preparing, the seek is applied once the player is ready
                        if (playState == 2) {
                            return;
                        }
                        // The effect processor is told about the seek before the player seeks.
                        if (soundBalanceSdk != null) {
                            soundBalanceSdk.onSeek();
                        }
                        player.seekTo(position);
                        // The listener receives the target immediately instead of waiting for the
                        // next poll.
                        if (positionChangeListener != null) {
                            Logger.logToFile("XmExoMediaPlayer seekTo onPositionChange position:" + position);
                            positionChangeListener.onPositionChange(ExoMediaPlayer.this, position);
                        }
                        notifyProgress();
                        break;
                    }
                case 6:
                    Logger.logToFile("XmExoMediaPlayer reset normal");
                    resetInHandler();
                    Logger.logToFile("remove dumpInfoRunnable what: " + message.what);
                    handler.removeCallbacks(dumpInfoRunnable);
                    handler.removeCallbacks(collectPlayInfoRunnable);
                    break;
                case 11:
                    {
                        // Removing first keeps a single poll chain, because message 11 is sent
                        // from several places.
                        handler.removeMessages(11);
                        currentPosition = getPosition(true);
                        // The chain ends while not playing and is restarted by start, a ready
                        // state or a seek discontinuity.
                        if (!player.isPlaying()) {
                            return;
                        }
                        // For example, at a gap of 500, a move of 700 ms only calls
                        // notifyProgress. A move of 1000 ms also updates playPosition and notifies
                        // the listener.
                        if (Math.abs(currentPosition - playPosition) >= positionGap) {
                            notifyProgress();
                        }
                        if (Math.abs(currentPosition - playPosition) >= positionGap * 2) {
                            playPosition = currentPosition;
                            if (positionChangeListener != null) {
                                positionChangeListener.onPositionChange(ExoMediaPlayer.this, currentPosition);
                            }
                        }
                        handler.sendEmptyMessageDelayed(11, positionGap);
                        break;
                    }
                case 12:
                    {
                        handler.removeMessages(12);
                        if (localSource) {
                            return;
                        }
                        int percent;
                        if (s0_2.A0(Uri.parse(playUrl))) {
                            percent = 100;
                        } else {
                            percent = player.getBufferedPercentage();
                        }
                        if (bufferedPercent != percent) {
                            bufferedPercent = percent;
                            if (bufferingListener != null) {
                                bufferingListener.onBufferingUpdate(ExoMediaPlayer.this, percent);
                            }
                        }
                        // Polling stops once the buffer is full and restarts on loading changes or
                        // on a ready state that is not fully buffered.
                        if (percent != 100) {
                            handler.sendEmptyMessageDelayed(12, positionGap);
                        }
                        break;
                    }
                case 13:
                    {
                        // Only NORMAL_FILE, and M3U8_STATIC_FILE with the static-tempo config on,
                        // may change speed. Every other type is forced to f3.C.
                        if (audioType != XMediaplayerJNI.AudioType.NORMAL_FILE
                                && (audioType != XMediaplayerJNI.AudioType.M3U8_STATIC_FILE || !isStaticM3u8TempoEnabled())) {
                            player.setPlaybackParameters(f3.C);
                            break;
                        }
                        f3 lastParameters = getCurrentPlaybackParameters();
                        // Exact float comparison that skips re-applying an identical speed.
                        if (lastParameters.z == tempo * soundEffectTempo) {
                            return;
                        }
                        Logger.i(logTag,
                                "lastPlaybackParameters.speed: " + lastParameters.z + ",mTempo * mSoundEffectTempo:"
                                + tempo * soundEffectTempo + ",mTempo:" + tempo
                                + ",mSoundEffectTempo:" + soundEffectTempo);
                        f3 parameters = new f3(tempo * soundEffectTempo);
                        player.setPlaybackParameters(parameters);
                        break;
                    }
                case 14:
                    {
                        Object obj = message.obj;
                        if (obj == null) {
                            return;
                        }
                        float newVolume = (Float) obj;
                        Logger.logToFile("XmExoMediaPlayer : volume " + newVolume + "   "
                                + Log.getStackTraceString(new Throwable()));
                        // volumes above 1 are reached through the loudness enhancer
                        if (newVolume <= 1.0F) {
                            // For example, 0.6 sets the player volume to 0.6 with no boost, while
                            // 2.5 sets the volume to 1.0 with a boost of 2000.
                            player.setVolume(newVolume);
                            volumeEnhanceNum = 0;
                        } else {
                            player.setVolume(1.0F);
                            if (newVolume <= 2.0F) {
                                volumeEnhanceNum = 1000;
                            } else if (newVolume <= 3.0F) {
                                volumeEnhanceNum = 2000;
                            } else {
                                volumeEnhanceNum = 3000;
                            }
                        }
                        applyVolumeEnhance();
                        break;
                    }
                case 15:
                    {
                        Object obj = message.obj;
                        if (!(obj instanceof Float)) {
                            return;
                        }
                        float gain = (Float) obj;
                        // Truncated to whole hundredths, so 1.259 becomes 125 and 0.015 becomes 1.
                        volumeGain = (int) (gain * 100.0F);
                        applyVolumeEnhance();
                        break;
                    }
                case 16:
                    {
                        Object obj = message.obj;
                        if (obj == null) {
                            return;
                        }
                        float speed = (Float) obj;
                        // Speed changes apply only to NORMAL_FILE and FLV_FILE, so the FLV chase
                        // speed from speedUpCallback works while HLS and M3U8 types stay at f3.C.
                        if (audioType != XMediaplayerJNI.AudioType.NORMAL_FILE
                                && audioType != XMediaplayerJNI.AudioType.FLV_FILE) {
                            player.setPlaybackParameters(f3.C);
                            break;
                        }
                        if (getCurrentPlaybackParameters().z == speed) {
                            return;
                        }
                        f3 parameters = new f3(speed);
                        player.setPlaybackParameters(parameters);
                        break;
                    }
                default:
                    break;
            }
        }
    }
}
