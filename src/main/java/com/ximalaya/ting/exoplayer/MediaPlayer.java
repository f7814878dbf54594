/*
 * Plays one media URL at a time through either an ExoPlayer instance or a platform
 * android.media.MediaPlayer, chosen per data source, and reports lifecycle, buffering, position
 * and error events to registered SimpleListener objects. setDataSource resets the player, builds
 * an ExoPlayer MediaSource from the URL and moves to INITIALIZED. After that, prepare, start,
 * pause, seekTo, stop, reset and release drive the integer state and the isPreparing, isPrepared,
 * isStarting, isBuffering and isSeeking flags. The platform player's prepared, info and error
 * callbacks are routed into the same Player.EventListener that ExoPlayer calls, so READY,
 * BUFFERING and error handling is written once for both engines. A Handler on the caller's looper
 * runs the delayed work: one-second position and buffered-position polling, a delayed
 * buffering-start notice, and a deferred seek-then-start after preparation.
 */
package com.ximalaya.ting.exoplayer;

import android.content.Context;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSource;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSchemeDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheEvictor;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import okhttp3.OkHttpClient;

public class MediaPlayer {
    /**
     * Values for playerType. Much of the class compares playerType against the literals 0 and 1
     * rather than these names, so the values must stay 0 for ExoPlayer and 1 for the platform
     * player.
     */
    public static final int EXO_PLAYER = 0;
    public static final int MEDIA_PLAYER = 1;

    private static final String TAG = "MediaPlayer";

    private static final String SCHEME_CONTENT = "content";
    private static final String SCHEME_RTMP = "rtmp";
    private static final String SCHEME_RAW = "rawresource";
    private static final String SCHEME_ASSET = "asset";

    /**
     * Lifecycle states. Their order matters: pause ignores PAUSED and above, stop ignores STOPPED
     * and above, and the event listener drops engine events while the state is below INITIALIZED.
     */
    private static final int END = 7;
    private static final int ERROR = 6;
    private static final int COMPLETED = 5;
    private static final int STOPPED = 4;
    private static final int PAUSED = 3;
    private static final int STARTED = 2;
    private static final int INITIALIZED = 1;
    private static final int IDLE = 0;

    /**
     * Message codes for the handler. They only need to differ from one another, and
     * removeCallbacksAndMessages(null) in stop, reset, release and doComplete clears all of them
     * at once.
     */
    private static final int ON_POSITION_CHANGED = 1;
    private static final int ON_BUFFERED_POSITION_CHANGED = 2;
    private static final int ON_BUFFERING_START = 3;
    private static final int SEEK_AND_START = 8;

    /**
     * Engine for the current source. setDataSource sets it, and it drops back to EXO_PLAYER when
     * the platform player rejects the source or fails to prepare.
     */
    private int playerType = 0;
    private int state = IDLE;

    public final Context context;
    public final String userAgent;
    public final File cacheDir;
    public final int diskCacheSize;
    public final int notifyBufferingGapMs;
    public final boolean cacheEnabled;
    public final boolean logEnabled;
    public final RetryPolicy retryPolicy;
    /**
     * Both engines are built once in the constructor and reused for every source. playerType
     * decides which one is driven, though setVolume and setSpeed also touch the inactive one.
     */
    private final SimpleExoPlayer exoPlayer;
    private final android.media.MediaPlayer mediaPlayer;
    private final SimpleCache cache;
    private final Handler handler;
    /**
     * A partial wake lock that is held while playing. Because it is not reference counted, one
     * release undoes any number of acquires made through stayAwake.
     */
    private final PowerManager.WakeLock wakeLock;
    /**
     * Every event is sent to each listener in this set's iteration order. Adding the same listener
     * twice registers it once.
     */
    private final Set<SimpleListener> listeners = new ConcurrentHashSet<>();

    /**
     * Null until the first setDataSource, and while it is null prepare, start, pause, stop and
     * reset do nothing. It is built for both engines, so it is also the ExoPlayer fallback source.
     */
    private MediaSource mediaSource;
    private String dataSource;
    private CacheKeyFactory cacheKeyFactory;
    private OkHttpClient okHttpClient;

    /**
     * isPreparing runs from prepare() until READY, an error, stop, reset or completion. isStarting
     * records a start() made before preparation finished, so that READY can carry it out. While
     * isSeeking is set, getCurrentPosition reports seekTo instead of the engine position.
     */
    private boolean isPreparing;
    private boolean isPrepared;
    private boolean isStarting;
    private boolean isBuffering;
    private boolean isSeeking;
    private boolean isLocalSource;

    private int preparedCount;
    /**
     * seekTo holds the latest seek target and also stores a seek requested before preparation.
     * lastPosition is the last position sent to listeners and is used to suppress repeated or
     * sub-second updates. lastBufferedPosition is compared at one-second granularity.
     */
    private int seekTo;
    private int lastPosition;
    private int lastBufferedPosition;

    private Player.EventListener eventListener = new Player.EventListener() {
        // Last playback state seen. An event that repeats it is dropped, which is why stop and
        // reset feed STATE_IDLE in for the platform player, since that player reports no IDLE
        // itself.
        private int playbackState = Player.STATE_IDLE;

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Ignores events while the state is IDLE, for example late engine callbacks that
            // arrive after reset.
            if (this.playbackState == playbackState || MediaPlayer.this.state < INITIALIZED) {
                return;
            }
            this.playbackState = playbackState;
            switch (playbackState) {
                case Player.STATE_READY:
                    // The first READY after prepare() completes preparation. A later READY only
                    // means a stall has ended.
                    if (isPreparing) {
                        if (logEnabled) {
                            Log.d(TAG, "onPrepared duration=" + (playerType == 1 ? mediaPlayer.getDuration() : exoPlayer.getDuration()));
                        }
                        isPreparing = false;
                        isPrepared = true;
                        // Cancels a pending buffering-start notice, so a stall shorter than
                        // notifyBufferingGapMs is never reported to listeners.
                        handler.removeMessages(ON_BUFFERING_START);
                        if (isBuffering) {
                            isBuffering = false;
                            for (SimpleListener listener : listeners) {
                                listener.onBufferingStop();
                            }
                        }
                        for (SimpleListener listener : listeners) {
                            listener.onPrepared();
                        }
                        // A local source counts as fully buffered. Listeners get the duration as
                        // the buffered position once, and the buffered-position poll returns early
                        // for local sources.
                        if (isLocalSource) {
                            for (SimpleListener listener : listeners) {
                                listener.onBufferedPositionChanged(getDuration());
                            }
                        }
                        // A seek requested before preparation was kept in seekTo. It is replayed
                        // 100 ms later through SEEK_AND_START, which also performs a start() that
                        // was waiting on isStarting.
                        if (isSeeking) {
                            handler.removeMessages(SEEK_AND_START);
                            handler.sendEmptyMessageDelayed(SEEK_AND_START, 100);
                        } else if (isStarting) {
                            // isStarting has to be cleared first because start() returns
                            // immediately while it is true.
                            isStarting = false;
                            start();
                        }
                    } else {
                        handler.removeMessages(ON_BUFFERING_START);
                        if (isBuffering) {
                            isBuffering = false;
                            for (SimpleListener listener : listeners) {
                                listener.onBufferingStop();
                            }
                        }
                    }
                    break;
                case Player.STATE_BUFFERING:
                    // A stall already reported to listeners is not announced a second time.
                    if (isBuffering) {
                        return;
                    }
                    // Buffering is announced only if no READY arrives within notifyBufferingGapMs.
                    // With the 200 ms default, a 150 ms stall is cancelled at READY and listeners
                    // see nothing.
                    handler.removeMessages(ON_BUFFERING_START);
                    handler.sendEmptyMessageDelayed(ON_BUFFERING_START, notifyBufferingGapMs);
                    break;
                case Player.STATE_ENDED:
                    // ExoPlayer reaches completion through ENDED. The platform player reaches
                    // doComplete through its completion listener, and a seek past the end also
                    // calls doComplete.
                    doComplete();
                    break;
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            if (logEnabled) {
                Log.d(TAG, "onPlayerError " + e);
            }
            // Stops the one-second position poll so no positions are reported while the player is
            // in error.
            handler.removeMessages(ON_POSITION_CHANGED);
            // Unwraps at most two levels. If the playback exception wraps an
            // HttpDataSourceException that itself wraps a SocketTimeoutException, listeners
            // receive the SocketTimeoutException. A cause of any other type is passed on after one
            // level.
            Throwable cause = e;
            if (cause.getCause() != null) {
                cause = cause.getCause();
                if (cause instanceof HttpDataSource.HttpDataSourceException && cause.getCause() != null) {
                    cause = cause.getCause();
                }
            }
            // Clears every progress flag, so after an error a new start() or prepare() begins
            // preparation again instead of waiting on stale state.
            state = ERROR;
            isPreparing = false;
            isPrepared = false;
            isStarting = false;
            isBuffering = false;
            isSeeking = false;
            stayAwake(false);
            for (SimpleListener listener : listeners) {
                listener.onError(cause);
            }
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
            if (logEnabled) {
                Log.d(TAG, "onSeekProcessed currentPosition=" + (playerType == 1 ? mediaPlayer.getCurrentPosition() : exoPlayer.getCurrentPosition()));
            }
            // ExoPlayer has finished seeking, so getCurrentPosition goes back to the engine
            // position.
            isSeeking = false;
            // For ExoPlayer, seekTo removed the position poll. It resumes one second after the
            // seek, but only while playing.
            if (state == STARTED) {
                handler.sendEmptyMessageDelayed(ON_POSITION_CHANGED, 1000);
            }
        }
    };

    /**
     * Retry policy given to every MediaSource factory in createMediaSource. When retryPolicy
     * agrees to retry for this exception and error count, its delay is used. Otherwise
     * C.TIME_UNSET tells ExoPlayer to stop retrying and report the error, which then reaches
     * onPlayerError.
     */
    private LoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy() {
        @Override
        public long getRetryDelayMsFor(LoadErrorInfo info) {
            if (retryPolicy.shouldRetry(info.exception, info.errorCount)) {
                return retryPolicy.getRetryDelayMs(info.exception, info.errorCount);
            } else {
                return C.TIME_UNSET;
            }
        }

        @Override
        public int getMinimumLoadableRetryCount(int dataType) {
            // The same minimum retry count applies to every data type: manifests, media and
            // everything else.
            return retryPolicy.retryCount;
        }
    };

    /**
     * Private so that instances come from Builder, which fills in defaults first. ExoPlayer's own
     * logging is set to every level whatever logEnabled says.
     */
    private MediaPlayer(Context context, Looper looper, OkHttpClient okHttpClient, String userAgent,
                        int notifyBufferingGapMs, boolean cacheEnabled, File cacheDir, int diskCacheSize,
                        RetryPolicy retryPolicy, boolean logEnabled) {
        com.google.android.exoplayer2.util.Log.setLogLevel(com.google.android.exoplayer2.util.Log.LOG_LEVEL_ALL);

        this.okHttpClient = okHttpClient;
        this.context = context;
        this.userAgent = userAgent;
        this.notifyBufferingGapMs = notifyBufferingGapMs;
        this.cacheEnabled = cacheEnabled;
        this.cacheDir = cacheDir;
        this.diskCacheSize = diskCacheSize;
        this.retryPolicy = retryPolicy;
        this.logEnabled = logEnabled;

        cacheKeyFactory = new CacheKeyFactory() {
            @Override
            public String buildCacheKey(DataSpec dataSpec) {
                String url = trimParam(dataSpec.uri.toString());
                // m3u8 playlists get a key that changes every minute
                if (!TextUtils.isEmpty(url) && url.toLowerCase().endsWith("m3u8")) {
                    // The minute count since the epoch is appended. At currentTimeMillis 180000
                    // the key is the trimmed URL followed by "3", and at 240000 it becomes "4", so
                    // a cached playlist is fetched again.
                    return url + System.currentTimeMillis() / 60000;
                } else {
                    return url;
                }
            }
        };
        // The cache is evicted least recently used first and limited to diskCacheSize bytes (100
        // MB by default). It is created even when caching is disabled and is released in
        // release().
        CacheEvictor cacheEvictor = new LeastRecentlyUsedCacheEvictor(diskCacheSize);
        cache = new SimpleCache(cacheDir, cacheEvictor);
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(context);
        ExoTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        TrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        // Built on the caller's looper, so ExoPlayer delivers its listener callbacks on the same
        // thread that the handler below uses.
        exoPlayer = new SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector)
                .setLoadControl(loadControl).setLooper(looper).build();
        // Makes ExoPlayer hold its own wake and Wi-Fi locks during playback, in addition to the
        // wake lock held by stayAwake.
        exoPlayer.setWakeMode(C.WAKE_MODE_NETWORK);
        exoPlayer.addVideoListener(new VideoListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                // Video size changes are forwarded only from ExoPlayer. No size listener is set on
                // the platform player.
                for (SimpleListener listener : MediaPlayer.this.listeners) {
                    listener.onVideoSizeChanged(width, height);
                }
            }

            @Override
            public void onRenderedFirstFrame() {

            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {

            }
        });
        // The same listener object also receives the platform player's events through the
        // callbacks below, so its playbackState tracks whichever engine is active.
        exoPlayer.addListener(eventListener);
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case ON_POSITION_CHANGED:
                        // Removes any queued duplicates before rescheduling. start() queues this
                        // message without removing earlier ones, so this keeps just one polling
                        // chain running.
                        handler.removeMessages(ON_POSITION_CHANGED);
                        int currentPosition = getCurrentPosition();
                        for (SimpleListener listener : listeners) {
                            listener.onPositionChanged(currentPosition, false);
                        }
                        handler.sendEmptyMessageDelayed(ON_POSITION_CHANGED, 1000);
                        lastPosition = currentPosition;
                        break;
                    case ON_BUFFERED_POSITION_CHANGED:
                        if (isLocalSource) {
                            return;
                        }
                        // Buffered position, compared by whole seconds. Going from 1500 to 1900 ms
                        // stays at second 1 and sends nothing. Reaching 2100 sends a notice. It is
                        // polled every second until the handler is cleared.
                        int bufferedPosition = (int) exoPlayer.getBufferedPosition();

                        if (lastBufferedPosition / 1000 != bufferedPosition / 1000) {
                            lastBufferedPosition = bufferedPosition;
                            for (SimpleListener listener : listeners) {
                                listener.onBufferedPositionChanged(bufferedPosition);
                            }
                        }
                        handler.sendEmptyMessageDelayed(ON_BUFFERED_POSITION_CHANGED, 1000);
                        break;
                    case ON_BUFFERING_START:
                        // Reached only when no READY cancelled this message within
                        // notifyBufferingGapMs.
                        isBuffering = true;
                        for (SimpleListener listener : listeners) {
                            listener.onBufferingStart();
                        }
                        break;
                    case SEEK_AND_START:
                        // isSeeking is cleared first so that getCurrentPosition returns the engine
                        // position. For a pending target of 30000 with the engine at 0, the
                        // distance of 30000 passes the one-second check and the seek runs. With
                        // the flag still set, the distance would be 0 and the seek would be
                        // skipped.
                        isSeeking = false;
                        seekTo(seekTo);
                        if (isStarting) {
                            isStarting = false;
                            start();
                        }
                        break;
                }
            }
        };
        PowerManager manager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial lock keeps the CPU running with the screen off. ON_AFTER_RELEASE applies the
        // flag's screen timing when the lock is released.
        wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                | PowerManager.ON_AFTER_RELEASE, MediaPlayer.class.getName());
        wakeLock.setReferenceCounted(false);
        mediaPlayer = new android.media.MediaPlayer();
        // Maps the platform player's buffering info onto ExoPlayer states, so the shared listener
        // applies the same delayed buffering notice and READY handling to both engines.
        mediaPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    eventListener.onPlayerStateChanged(false, Player.STATE_BUFFERING);
                } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    eventListener.onPlayerStateChanged(false, Player.STATE_READY);
                }
                return false;
            }
        });
        mediaPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                // The platform what/extra codes are not passed on. After unwrapping, listeners
                // receive a bare IOException. Returning true keeps the platform player from
                // calling the completion listener after the error.
                eventListener.onPlayerError(ExoPlaybackException.createForSource(new IOException()));
                return true;
            }
        });
        mediaPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                // Clears a buffering notice that prepare() may have raised for the platform player
                // before it forwards READY as the end of preparation.
                handler.removeMessages(ON_BUFFERING_START);
                if (isBuffering) {
                    isBuffering = false;
                    for (SimpleListener listener : listeners) {
                        listener.onBufferingStop();
                    }
                }
                eventListener.onPlayerStateChanged(false, Player.STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                // Sends platform completion straight to doComplete, because the platform player
                // reports no ENDED state to the shared listener.
                doComplete();
            }
        });
    }

    /**
     * Picks a DataSource from the URI. Local file paths, treating "/android_asset/" paths as
     * assets, and the asset, content, rtmp, data and rawresource schemes are read directly. Any
     * other URI goes through DefaultOkHttpDataSource, which is wrapped in a CacheDataSource when
     * caching is enabled.
     */
    private DataSource createDataSource(Uri uri) {
        String scheme = uri.getScheme();
        if (com.google.android.exoplayer2.util.Util.isLocalFileUri(uri)) {
            if (uri.getPath().startsWith("/android_asset/")) {
                return new AssetDataSource(context);
            } else {
                return new FileDataSource();
            }
        } else if (SCHEME_ASSET.equals(scheme)) {
            return new AssetDataSource(context);
        } else if (SCHEME_CONTENT.equals(scheme)) {
            return new ContentDataSource(context);
        } else if (SCHEME_RTMP.equals(scheme)) {
            return new RtmpDataSource();
        } else if (DataSchemeDataSource.SCHEME_DATA.equals(scheme)) {
            return new DataSchemeDataSource();
        } else if (SCHEME_RAW.equals(scheme)) {
            return new RawResourceDataSource(context);
        } else if (!cacheEnabled) {
            return new DefaultOkHttpDataSource(okHttpClient, userAgent);
        } else {
            // The cache reads through FileDataSource and writes through a CacheDataSink that
            // splits entries into 5 MB fragments. It uses flags 0, no event listener and keys from
            // cacheKeyFactory, so keys ignore query strings.
            DataSource upstreamDataSource = new DefaultOkHttpDataSource(okHttpClient, userAgent);
            FileDataSource cacheReadDataSource = new FileDataSource();
            CacheDataSink cacheWriteDataSink = new CacheDataSink(cache, 5 * 1024 * 1024);
            return new CacheDataSource(cache, upstreamDataSource, cacheReadDataSource, cacheWriteDataSink,
                    0, null, cacheKeyFactory);
        }
    }

    /**
     * Cuts the URL at its first "?", so "a.m3u8?x=1" becomes "a.m3u8". An index of 0 or below,
     * meaning no "?" or one in the first position, returns the URL unchanged.
     */
    private static String trimParam(String url) {
        int index = url.indexOf("?");
        if (index <= 0) {
            return url;
        }
        return url.substring(0, index);
    }

    private MediaSource createMediaSource(String url) {
        Uri uri = Uri.parse(url);
        DataSource dataSource = createDataSource(uri);
        DataSourceFactory dataSourceFactory = new DataSourceFactory(dataSource);
        // The type is inferred from the URL without its query, so "list.m3u8?token=abc" is still
        // treated as HLS and is not played progressively.
        int type = com.google.android.exoplayer2.util.Util.inferContentType(trimParam(url));
        switch (type) {
            case C.TYPE_SS:
                DefaultSsChunkSource.Factory ssChunkSourceFactory = new DefaultSsChunkSource.Factory(dataSourceFactory);
                SsMediaSource.Factory ssFactory = new SsMediaSource.Factory(ssChunkSourceFactory, dataSourceFactory);
                ssFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
                return ssFactory.createMediaSource(uri);
            case C.TYPE_DASH:
                DefaultDashChunkSource.Factory dashChunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
                DashMediaSource.Factory dashFactory = new DashMediaSource.Factory(dashChunkSourceFactory, dataSourceFactory);
                dashFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
                return dashFactory.createMediaSource(uri);
            case C.TYPE_HLS:
                HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(dataSourceFactory);
                hlsFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
                return hlsFactory.createMediaSource(uri);
            default:
                // Any other URL is played progressively. Constant-bitrate seeking lets ADTS AAC
                // streams, which carry no seek index, be seeked.
                LooseExtractorsFactory extractorsFactory = new LooseExtractorsFactory();
                extractorsFactory.setAdtsExtractorFlags(AdtsExtractor.FLAG_ENABLE_CONSTANT_BITRATE_SEEKING);
                ProgressiveMediaSource.Factory extractorFactory = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory);
                extractorFactory.setLoadErrorHandlingPolicy(loadErrorHandlingPolicy);
                return extractorFactory.createMediaSource(uri);
        }
    }

    /**
     * After completion this returns the duration. During a seek it returns the target, so the
     * reported position does not jump back while the engine catches up. Otherwise it returns the
     * engine position, clamped to at least 0.
     */
    public int getCurrentPosition() {
        if (state == COMPLETED) {
            return getDuration();
        } else if (isSeeking) {
            return seekTo;
        } else {
            return (int) Math.max(playerType == 1 ? mediaPlayer.getCurrentPosition() : exoPlayer.getCurrentPosition(), 0);
        }
    }

    public int getDuration() {
        // A negative engine duration, such as one that is not yet known, is reported as 0.
        return playerType == 1 ? Math.max(mediaPlayer.getDuration(), 0) : (int) Math.max(exoPlayer.getDuration(), 0);
    }

    public boolean isPreparing() {
        return isPreparing;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public boolean isSeeking() {
        return isSeeking;
    }

    public String getDataSource() {
        return dataSource;
    }

    public boolean isLocalSource() {
        return isLocalSource;
    }

    public void seekTo(int seekTo) {
        seekTo(seekTo, false);
    }

    /**
     * seekZero forces the seek even when the target is within a second, which start() uses to
     * rewind after completion. Otherwise seeking from 5000 to 5600 is ignored as too small.
     */
    private void seekTo(int seekTo, boolean seekZero) {
        if (logEnabled) {
            Log.d(TAG, "seekTo=" + seekTo + " getCurrentPosition()=" + getCurrentPosition());
        }
        if (!seekZero && Math.abs(seekTo - getCurrentPosition()) < 1000) {
            return;
        }
        // The engine is not asked to seek before preparation. The target is stored and isSeeking
        // is set so that READY replays it, and listeners see the target at once.
        if (!isPrepared) {
            handler.removeMessages(ON_POSITION_CHANGED);
            isSeeking = true;
            this.seekTo = seekTo;
            for (SimpleListener listener : listeners) {
                listener.onPositionChanged(seekTo, true);
            }
            lastPosition = seekTo;
            return;
        }
        // With an unknown, negative duration the seek is dropped without telling listeners.
        long duration = playerType == 1 ? mediaPlayer.getDuration() : exoPlayer.getDuration();
        if (duration < 0) {
            return;
        }
        if (playerType == 0) {
            handler.removeMessages(ON_POSITION_CHANGED);
        }
        // A target at or past the end is treated as completion instead of being passed to the
        // engine. For a 60000 ms track, seekTo(60000) completes.
        if (seekTo >= duration) {
            for (SimpleListener listener : listeners) {
                listener.onPositionChanged(seekTo, true);
            }
            doComplete();
            return;
        }
        // Leaving COMPLETED means getCurrentPosition reports the new position instead of the
        // duration, and start() no longer rewinds to 0 because of the state.
        if (state == COMPLETED) {
            state = PAUSED;
        }
        // Only the ExoPlayer path sets isSeeking, because onSeekProcessed is what clears it. No
        // seek-complete listener is set on the platform player.
        if (playerType == 1) {
            mediaPlayer.seekTo(seekTo);
        } else {
            isSeeking = true;
            exoPlayer.seekTo(seekTo);
        }
        this.seekTo = seekTo;
        // Skips the notice if listeners were already given this position, for example by the
        // pending-seek branch.
        if (lastPosition != seekTo) {
            for (SimpleListener listener : listeners) {
                listener.onPositionChanged(seekTo, true);
            }
            lastPosition = seekTo;
        }
    }

    public void setDataSource(String dataSource) {
        setDataSource(dataSource, EXO_PLAYER);
    }

    /**
     * Calls reset() first so the previous source's engine is stopped and its flags cleared. The
     * ExoPlayer MediaSource is built even for the platform player, because prepare and start test
     * it for null and it serves as the fallback. Only an IOException from the platform player
     * switches to ExoPlayer. Other exceptions reach the caller.
     */
    public void setDataSource(String dataSource, int pt) {
        if (logEnabled) {
            Log.d(TAG, "setDataSource " + dataSource);
        }
        preparedCount = 0;
        reset();
        playerType = pt;
        this.dataSource = dataSource;
        isLocalSource = Util.isLocalSource(dataSource);
        mediaSource = createMediaSource(dataSource);
        state = INITIALIZED;
        isPrepared = false;
        if (pt == MEDIA_PLAYER) {
            try {
                mediaPlayer.setDataSource(dataSource);
            } catch (IOException e) {
                e.printStackTrace();
                playerType = EXO_PLAYER;
            }
        }

        for (SimpleListener listener : listeners) {
            listener.onInitialized();
        }
    }

    public void prepare() {
        if (logEnabled) {
            Log.d(TAG, "prepare");
        }
        // Without a source, or while a preparation is already running, the call does nothing.
        if (mediaSource == null || isPreparing) {
            return;
        }
        isPreparing = true;
        if (playerType == 1) {
            try {
                // If prepareAsync throws, the same source is prepared by ExoPlayer instead.
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
                playerType = EXO_PLAYER;
                exoPlayer.prepare(mediaSource, false, false);
            }
        } else {
            // Prepares without resetting position or player state, using ExoPlayer's two boolean
            // arguments.
            exoPlayer.prepare(mediaSource, false, false);
        }
        for (SimpleListener listener : listeners) {
            listener.onPreparing();
        }
        // The platform player reports no buffering while it prepares, so a buffering notice is
        // scheduled here and is cancelled if onPrepared arrives within the gap. ExoPlayer reports
        // BUFFERING itself, and only remote ExoPlayer sources need buffered-position polling.
        if (playerType == 1) {
            handler.removeMessages(ON_BUFFERING_START);
            handler.sendEmptyMessageDelayed(ON_BUFFERING_START, notifyBufferingGapMs);
        } else if (!isLocalSource) {
            // start polling the buffered position for remote sources
            handler.sendEmptyMessageDelayed(ON_BUFFERED_POSITION_CHANGED, 1000);
        }
    }

    public void start() {
        if (logEnabled) {
            Log.d(TAG, "start");
        }
        // Ignored without a source, while already playing, or while a start is already waiting for
        // preparation.
        if (mediaSource == null || state == STARTED || isStarting) {
            return;
        }
        stayAwake(true);
        // When playback has finished, either through state COMPLETED or an ExoPlayer position at
        // or past a known duration, the source is prepared again and rewound with a forced seek to
        // 0. doComplete cleared isPreparing, so prepare() runs.
        if (state == COMPLETED || (exoPlayer.getDuration() > 0 && exoPlayer.getCurrentPosition() >= exoPlayer.getDuration())) {
            prepare();
            seekTo(0, true);
        }
        if (isPrepared) {
            if (playerType == 1) {
                mediaPlayer.start();
            } else {
                exoPlayer.setPlayWhenReady(true);
            }
            state = STARTED;
            // Starts the one-second position poll. checkPosition also sends an immediate update if
            // the position moved at least a second since the last notice.
            handler.sendEmptyMessageDelayed(ON_POSITION_CHANGED, 1000);
            isStarting = false;
            for (SimpleListener listener : listeners) {
                listener.onStarted();
            }
            checkPosition();
        } else {
            // Not prepared yet, so the request is recorded and the READY handler calls start()
            // again. If preparation is already running, listeners are told again that it is
            // preparing.
            isStarting = true;
            if (isPreparing) {
                for (SimpleListener listener : listeners) {
                    listener.onPreparing();
                }
            } else {
                prepare();
            }
        }
    }

    public void pause() {
        if (logEnabled) {
            Log.d(TAG, "pause");
        }
        // Ignored for PAUSED, STOPPED, COMPLETED, ERROR and END. IDLE and INITIALIZED still pass
        // and become PAUSED.
        if (mediaSource == null || state >= PAUSED) {
            return;
        }
        // Sends the final position before polling stops, so listeners hold where playback paused.
        checkPosition();
        // Cancels a start() that was waiting for preparation, so READY does not begin playback
        // after a pause.
        isStarting = false;
        handler.removeMessages(ON_POSITION_CHANGED);
        handler.removeMessages(ON_BUFFERING_START);
        stayAwake(false);
        if (playerType == 1) {
            mediaPlayer.pause();
        } else {
            exoPlayer.setPlayWhenReady(false);
        }
        state = PAUSED;
        for (SimpleListener listener : listeners) {
            listener.onPaused();
        }
    }

    /**
     * Notifies only when the position is at least 1000 ms from the last one reported. With the
     * last notice at 4000, 4800 sends nothing and 5200 sends an update.
     */
    private void checkPosition() {
        int currentPosition = getCurrentPosition();
        if (Math.abs(currentPosition - lastPosition) >= 1000) {
            for (SimpleListener listener : listeners) {
                listener.onPositionChanged(currentPosition, false);
            }
            lastPosition = currentPosition;
        }
    }

    public void stop() {
        if (logEnabled) {
            Log.d(TAG, "stop");
        }
        // Handler messages are cleared even when the checks below return early.
        handler.removeCallbacksAndMessages(null);
        if (mediaSource == null || state >= STOPPED) {
            return;
        }
        seekTo = 0;
        stayAwake(false);
        state = STOPPED;
        isPreparing = false;
        isPrepared = false;
        isStarting = false;
        isBuffering = false;
        isSeeking = false;
        if (playerType == 1) {
            mediaPlayer.stop();
            // As in reset(), so the READY of the next preparation is not dropped.
            eventListener.onPlayerStateChanged(false, Player.STATE_IDLE);
        } else {
            exoPlayer.setPlayWhenReady(false);
            // Passing true also clears ExoPlayer's source and position, so the next prepare() has
            // to hand mediaSource over again.
            exoPlayer.stop(true);
        }

        for (SimpleListener listener : listeners) {
            listener.onStopped();
        }
    }

    /**
     * Used for ExoPlayer ENDED, platform completion and seeks past the end. The engine is paused,
     * not stopped, and isPrepared is kept, so start() can rewind and replay. All handler messages,
     * including polling, are cancelled.
     */
    private void doComplete() {
        if (logEnabled) {
            Log.d(TAG, "doComplete");
        }
        handler.removeCallbacksAndMessages(null);
        stayAwake(false);
        if (playerType == 1) {
            mediaPlayer.pause();
        } else {
            exoPlayer.setPlayWhenReady(false);
        }
        isPreparing = false;
        isStarting = false;
        isSeeking = false;
        seekTo = 0;
        if (isBuffering) {
            isBuffering = false;
            for (SimpleListener listener : listeners) {
                listener.onBufferingStop();
            }
        }
        state = COMPLETED;
        for (SimpleListener listener : listeners) {
            listener.onCompleted();
        }
    }

    public void reset() {
        if (logEnabled) {
            Log.d(TAG, "reset");
        }
        handler.removeCallbacksAndMessages(null);
        // Nothing to undo if no source was ever set or the player is already IDLE. Handler
        // messages were cleared before this check.
        if (mediaSource == null || state == IDLE) {
            return;
        }
        stayAwake(false);
        if (playerType == 1) {
            mediaPlayer.reset();
            // The platform player reports no IDLE, so the last READY is forgotten here; else the
            // next source's READY would be dropped as a repeat.
            eventListener.onPlayerStateChanged(false, Player.STATE_IDLE);
        } else {
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop(true);
        }
        // Returns to IDLE with all progress flags and seek and position bookkeeping cleared.
        // mediaSource and dataSource are kept.
        state = IDLE;
        isPreparing = false;
        isPrepared = false;
        isStarting = false;
        isBuffering = false;
        isSeeking = false;
        seekTo = 0;
        lastPosition = 0;
        for (SimpleListener listener : listeners) {
            listener.onReset();
        }
    }

    public void release() {
        if (logEnabled) {
            Log.d(TAG, "release");
        }
        handler.removeCallbacksAndMessages(null);
        cache.release();
        // The engines are released once. After END, later calls skip them and send no further
        // onReleased.
        if (state == END) {
            return;
        }
        stayAwake(false);
        mediaPlayer.release();
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.release();
        state = END;
        isPreparing = false;
        isStarting = false;
        isBuffering = false;
        isSeeking = false;
        for (SimpleListener listener : listeners) {
            listener.onReleased();
        }
    }

    /**
     * Applied to both engines so the volume holds whichever one the next source uses.
     */
    public void setVolume(float volume) {
        exoPlayer.setVolume(volume);
        mediaPlayer.setVolume(volume, volume);
    }

    public void setVideoSurface(Surface surface) {
        // Only ExoPlayer renders video. No surface is given to the platform player.
        exoPlayer.setVideoSurface(surface);
    }

    public void setSpeed(float speed) {
        // ExoPlayer always receives the speed with pitch 1, so getPlaySpeed reports the last value
        // set even while the platform player is active. The platform player is updated only while
        // active and on API 23 or later, where PlaybackParams exists.
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed, 1f));
        if (playerType == 1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams params = new PlaybackParams();
            params.setSpeed(speed);
            mediaPlayer.setPlaybackParams(params);
        }
    }

    /**
     * Checks isHeld, so repeated calls with the same value have no effect.
     */
    private void stayAwake(boolean awake) {
        if (awake && !wakeLock.isHeld()) {
            wakeLock.acquire();
        } else if (!awake && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public void addListener(SimpleListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SimpleListener listener) {
        listeners.remove(listener);
    }

    public int getBufferedPosition() {
        // The platform engine reports a buffered position of 0.
        return playerType == 1 ? 0 : (int) exoPlayer.getBufferedPosition();
    }

    public int getBufferedPercentage() {
        // The platform engine reports a buffered percentage of 0.
        return playerType == 1 ? 0 : exoPlayer.getBufferedPercentage();
    }

    public float getPlaySpeed() {
        return exoPlayer.getPlaybackParameters().speed;
    }

    public int getCacheSize() {
        return Util.calculateFileSize(cacheDir);
    }

    public void clearCache() {
        Util.deleteFile(cacheDir);
    }

    /**
     * Defaults: a 200 ms buffering-notice gap, caching on, a 100 MB disk cache, and user agent
     * "MediaPlayer". build() fills in a "MediaPlayer" directory under Util.getExternalCacheDir and
     * a new RetryPolicy when none is given. okHttpClient is passed on as set, which may be null.
     */
    public static class Builder {

        private OkHttpClient okHttpClient;
        private Context context;
        private Looper looper;
        private String userAgent;
        private int notifyBufferingGapMs = 200;
        private boolean cacheEnabled = true;
        private File cacheDir;
        private int diskCacheSize = 100 * 1024 * 1024;
        private RetryPolicy retryPolicy;
        private boolean logEnabled;

        public Builder(Context context, Looper looper) {
            this.context = context;
            this.looper = looper;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public Builder notifyBufferingGapMs(int notifyBufferingGapMs) {
            this.notifyBufferingGapMs = notifyBufferingGapMs;
            return this;
        }

        public Builder cacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public Builder cacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder diskCacheSize(int diskCacheSize) {
            this.diskCacheSize = diskCacheSize;
            return this;
        }

        public Builder retryPolicy(RetryPolicy retryPolicy) {
            this.retryPolicy = retryPolicy;
            return this;
        }

        public Builder okHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public Builder logEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
            return this;
        }

        public MediaPlayer build() {
            if (cacheDir == null) {
                cacheDir = new File(Util.getExternalCacheDir(context), "MediaPlayer");
            }
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = MediaPlayer.class.getSimpleName();
            }
            if (retryPolicy == null) {
                retryPolicy = new RetryPolicy();
            }
            return new MediaPlayer(context, looper, okHttpClient, userAgent, notifyBufferingGapMs,
                    cacheEnabled, cacheDir, diskCacheSize, retryPolicy, logEnabled);
        }

    }

    /**
     * Every callback is an empty method, so subclasses override only the events they need.
     * onPositionChanged passes isSeek true for positions that come from seeks and false for polled
     * positions. onError receives the unwrapped cause described in onPlayerError.
     */
    public static class SimpleListener {

        public void onInitialized() {
        }

        public void onPreparing() {
        }

        public void onPrepared() {
        }

        public void onBufferingStart() {
        }

        public void onBufferingStop() {
        }

        public void onBufferedPositionChanged(int position) {
        }

        public void onPaused() {
        }

        public void onStarted() {
        }

        public void onPositionChanged(int position, boolean isSeek) {
        }

        public void onStopped() {
        }

        public void onCompleted() {
        }

        public void onError(Throwable throwable) {
        }

        public void onReleased() {
        }

        public void onVideoSizeChanged(int width, int height) {

        }

        public void onReset() {
        }

    }

}
