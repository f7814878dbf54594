/*
 * Wraps an ExoPlayer SimpleExoPlayer behind the IMediaPlayer callback interface. It picks a data
 * source and media source from the URL's scheme and path suffix: local files, assets, content,
 * RTMP, data and raw resources, or HTTP with an optional shared disk cache, and then FLV through a
 * custom extractor, DASH, SmoothStreaming, HLS or progressive. Most public control calls post
 * messages to the handler H on the main looper, which orders them with the player's own events on
 * that thread; setDataSource runs on the caller's thread and must come before prepareAsync, which
 * does nothing until a media source exists. PlayerEventListener turns player events into prepared,
 * buffering-info, seek-complete, completion and error callbacks, while shared volatile fields hold
 * the play state, positions and duration so most queries are answered from cache. A
 * LoudnessEnhancer on the audio session boosts volume above 1.0, and a transfer listener estimates
 * download speed.
 */
package com.ximalaya.ting.android.opensdk.player.simplePlayer.base;

import android.content.Context;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.DefaultAudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.ext.ffmpeg.FfmpegAudioRenderer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSource;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSchemeDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceException;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.ximalaya.ting.android.exoplayer.datasource.XmFileDataSource;
import com.ximalaya.ting.android.player.MD5;
import com.ximalaya.ting.android.player.PlayerUtil;
import com.ximalaya.ting.android.player.XMediaplayerJNI.AudioType;
import com.ximalaya.ting.android.xmutil.Logger;

import app.datasource.DataSourceHolder;
import app.datasource.DataSourceInterceptor;
import app.datasource.XMHttpDataSource;
import flv.FlvExtractor;
import flv.FlvExtractorsFactory;
import app.player2.CustomLoadControl;
import app.player2.ExoMediaPlayer;
import app.player2.PreloadCacheManager;
import app.player2.SpeedUpConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SimpleMixPlayer implements IMediaPlayer {
    //基础消息
    private static final int MSG_START = 0;
    /**
     * Message codes handled by H.handleMessage; a code with no case there is ignored, and codes
     * only need to be distinct from one another.
     */
    private static final int MSG_PREPARE = 1;
    private static final int MSG_PAUSE = 2;
    private static final int MSG_STOP = 3;
    private static final int MSG_RELEASE = 4;
    private static final int MSG_SEEK_TO = 5;
    private static final int MSG_RESET = 6;
    private static final int MSG_SET_DATA_SOURCE = 7;
    private static final int MSG_COMPLETE = 8;
    private static final int MSG_INIT=9;

    //状态信息
    private static final int MSG_SET_PRE_BUFFER_URL = 10;
    private static final int MSG_POSITION_CHANGED = 11;
    private static final int MSG_BUFFERED_POSITION_CHANGED = 12;

    private static final int MSG_SET_TEMP = 13;
    private static final int MSG_SET_VOLUME = 14;
    private static final int MSG_SET_REPEAT = 15;


    /**
     * Same values as Android MediaPlayer's buffering start/end info codes; they are sent to
     * OnInfoListener as both the what and the extra argument.
     */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    /**
     * Passed to DefaultHlsPlaylistTracker as its playlist-stuck coefficient, so a playlist that is
     * not refreshed for six target durations (60 s for a 10 s target) is treated as stuck.
     */
    public static final double MY_DEFAULT_PLAYLIST_STUCK_TARGET_DURATION_COEFFICIENT = 6.0;
    /**
     * Interval in ms between position polls and between buffered-percentage polls.
     */
    private static final int POSITION_GAP = 500;
    public static String TAG = ExoMediaPlayer.class.getSimpleName();
    private IMediaPlayer.OnCompletionListener mOnCompletionListener;
    private IMediaPlayer.OnErrorListener mOnErrorListener;
    private IMediaPlayer.OnInfoListener mOnInfoListener;
    private IMediaPlayer.OnPreparedListener mOnPreparedListener;
    private IMediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private static final String SCHEME_ASSET = "asset";
    private static final String SCHEME_CONTENT = "content";
    private static final String SCHEME_RTMP = "rtmp";
    private static final String SCHEME_RAW = "rawresource";
    private LoudnessEnhancer loudnessEnhancer;
    private HlsPlaylistTracker mDefaultHlsPlaylistTracker;
    private int mLastBufferedPercentage;
    private Context mContext;
    private SimpleExoPlayer mExoPlayer;
    private Player mRealPlayer;
    /**
     * Set when a seek is accepted and cleared on a seek discontinuity or reset; while true,
     * getCurrentPosition returns mPlayPosition instead of the player's position.
     */
    private volatile boolean mIsSeeking = false;//是否在seekTo的缓冲过程中
    private volatile boolean mIsBuffering = false;
    private volatile float mTempo = 1.0F;//变速

    private boolean isSeekToTheEnd = false;//seek的位置在末尾
    private boolean isSeekToTheStart = false;//seek的位置在开头
    /**
     * Cached position, refreshed by the 500 ms MSG_POSITION_CHANGED poll and by seeks; the public
     * getCurrentPosition returns this value rather than querying the player.
     */
    private volatile int mCurrentPosition = 0;
    private volatile long mDuration = 0;
    private float mVolume = 1f;
    private int mVolumeEnhanceNum = 0;
    private int mVolumeGain = 0;//音量增益，百分比
    private CacheKeyFactory mCacheKeyFactory;
    /**
     * Holds one of the CURRENTSTATE_* values; written on the main thread by the handler and
     * listener, read from any thread.
     */
    private volatile int mPlayState;//播放状态
    /**
     * Target of the latest seek; STATE_READY re-issues a seek to it if a seek is still pending and
     * it is above zero.
     */
    private volatile int mPlayPosition;//记录播放进度

    private static final int SDTU_LIVE = 7;
    private static final int LIVE_ERROR_TYPE = 4;
    /**
     * Time of the last setDataSource; onPlayerError only auto-reloads a non-normal stream once
     * more than 240000 ms have passed since then, which limits reloads to one per four minutes.
     */
    private long mLastRetryTime = System.currentTimeMillis();
    public static int RETRY_COUNT_FOR_LIVE=2;

    /**
     * Retry policy shared by every media source built in createMediaSource.
     */
    private LoadErrorHandlingPolicy mLoadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy() {
        @Override
        public int getMinimumLoadableRetryCount(int dataType) {
            // Load data types equal to SDTU_LIVE or LIVE_ERROR_TYPE get RETRY_COUNT_FOR_LIVE
            // retries (2 unless changed), all others get 1.
            int retryCount = 1;
            if (dataType == SDTU_LIVE || dataType == LIVE_ERROR_TYPE) {
                retryCount = RETRY_COUNT_FOR_LIVE;
            }
            Logger.logToFile("LoadErrorHandlingPolicy retryCount:" + retryCount + " dataType:" + dataType);
            return retryCount;
        }


        @Override
        public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
            // From the second error of a load on, C.TIME_UNSET tells the library not to retry, so
            // the error goes to onPlayerError; the first error uses the default backoff.
            if (loadErrorInfo.errorCount > 1) {
                return C.TIME_UNSET;
            }
            return super.getRetryDelayMsFor(loadErrorInfo);

        }
    };

    /**
     * Last download speed in KB/s, written by CustomTransferListener.
     */
    private float mDownloadSpeed = 0f;

    private MediaSource mMediaSource;

    private CustomTransferListener mTransferListener;

    private boolean mFlvLoadControlEnable = false;
    /**
     * Handed to the FlvExtractor; it reports true only when setFlvLoadControl(true) was called and
     * more than 3000 ms of media is buffered.
     */
    private final SpeedUpConfig mLoadControlInterceptor = new SpeedUpConfig() {

        @Override
        public boolean enableSpeedUpPlay() {
            return false;
        }

        @Override
        public boolean shallSpeedUpConsumeData() {
            if (!mFlvLoadControlEnable) {
                return false;
            }
            return mExoPlayer.getTotalBufferedDuration() > 3000;
        }
    };

    /**
     * Built in init with a 300000 ms and a 960000 ms buffer duration plus the library's default
     * playback-start thresholds; setDataSource reconfigures it for FLV or non-FLV sources.
     */
    private CustomLoadControl mLoadControl;
    private SimpleAudioProcessor mAudioProcessor;


    /**
     * Runs every posted command on the main looper, the same thread the player is built on and
     * reports events on, so commands and player callbacks never run at the same time.
     */
    public class H extends Handler {
        public H(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START:
                    // Nothing can be started or rebuilt until setDataSource has stored a path.
                    if (mPlayPath == null) {
                        return;
                    }
                    isSeekToTheEnd = false;
                    isSeekToTheStart = false;
                    Logger.logToFile("start");
                    // In these states the loaded source can resume directly; any other state
                    // (idle, stopped, completed, error, released) falls to the else branch, which
                    // rebuilds the source.
                    if (mPlayState == CURRENTSTATE_PAUSED
                            || mPlayState == CURRENTSTATE_PREPARED
                            || mPlayState == CURRENTSTATE_PLAYING
                            || mPlayState == CURRENTSTATE_PREPARING) {

                        Logger.logToFile("XmExoMediaPlayer :  start post position ");
                        mPlayState = CURRENTSTATE_PLAYING;
                        // Removing any queued poll first keeps a single 500 ms position-polling
                        // chain alive.
                        mHandler.removeMessages(MSG_POSITION_CHANGED);
                        mHandler.sendEmptyMessage(MSG_POSITION_CHANGED);
                        mDuration = (int) mExoPlayer.getDuration();
                        if (mExoPlayer.isPlaying()) {
                            return;
                        }

                        mExoPlayer.setPlayWhenReady(true);

                    } else {

                        // The position is read before resetInHandler because the reset zeroes
                        // mCurrentPosition; when the player reports 0, the last cached position is
                        // used so playback resumes there.
                        int position = (int) mExoPlayer.getCurrentPosition();
                        if (position <= 0) {
                            position = mCurrentPosition;
                        }
                        resetInHandler();

                        // setDataSource rebuilds mMediaSource and prepareAsync queues MSG_PREPARE
                        // behind this message, so preparing happens on a later pass of the
                        // handler.
                        setDataSource(mPlayPath);
                        prepareAsync(position);
                    }
                    break;
                case MSG_PREPARE:
                    mExoPlayer.setPlayWhenReady(false);
                    mPlayState = CURRENTSTATE_PREPARING;
                    // A position object comes from prepareAsync(int); seeking first and then
                    // setting the source with resetPosition false starts playback at that
                    // position, while the null case resets to the default start.
                    Object positionObj = msg.obj;
                    if (positionObj != null) {
                        int position = (int) msg.obj;
                        Logger.logToFile("XmExoMediaPlayer prepareAsync position:" + position);
                        mExoPlayer.seekTo(position);
                        mExoPlayer.setMediaSource(mMediaSource, false);
                    } else {
                        Logger.logToFile("XmExoMediaPlayer prepareAsync");
                        mExoPlayer.setMediaSource(mMediaSource, true);

                    }
                    mExoPlayer.prepare();
                    break;
                case MSG_PAUSE:
                    Logger.logToFile("XmExoMediaPlayer pause1");
                    // FLV streams are not paused; they are fully reset, so a later start takes the
                    // rebuild path and reloads the stream.
                    if (mFileType == AudioType.FLV_FILE) {
                        Logger.logToFile("XmExoMediaPlayer reset1 for live");
                        resetInHandler();
                    } else {
                        mPlayState = CURRENTSTATE_PAUSED;
                        mHandler.removeMessages(MSG_POSITION_CHANGED);
                        mHandler.removeMessages(MSG_BUFFERED_POSITION_CHANGED);
                        mExoPlayer.setPlayWhenReady(false);
                    }
                    break;
                case MSG_STOP:
                    Logger.logToFile("XmExoMediaPlayer stop");
                    mPlayState = CURRENTSTATE_STOPPED;
                    // stop(false) keeps the media source, so prepare could be run again; the state
                    // becomes STOPPED, so MSG_START rebuilds from mPlayPath.
                    mExoPlayer.stop(false);
                    break;
                case MSG_RELEASE:
                    Logger.logToFile("XmExoMediaPlayer release");
                    mPlayState = CURRENTSTATE_RELEASED;
                    // The enhancer is released and nulled after the player, so a later
                    // volumeEnhance call does nothing.
                    mExoPlayer.release();
                    if (loudnessEnhancer != null) {
                        loudnessEnhancer.release();
                        loudnessEnhancer = null;
                    }

                    break;

                case MSG_RESET:
                    Logger.logToFile("XmExoMediaPlayer reset normal");
                    resetInHandler();
                    break;
                case MSG_SEEK_TO:
                    Object seekObj = msg.obj;
                    if (seekObj == null) {
                        return;
                    }
                    int seekPosition = (int) seekObj;
                    Logger.logToFile("XmExoMediaPlayer seekTo position:" + seekPosition);
                    // Seeks within 1000 ms of the live position are dropped; for example, at 30200
                    // ms a seek to 30900 ms differs by 700 and only sets isSeekToTheEnd.
                    int currentPosition = getCurrentPosition(true);
                    if (Math.abs(seekPosition - currentPosition) < 1000) {//防止误差
                        isSeekToTheEnd = true;
                        return;
                    }
                    isSeekToTheEnd = false;
                    // isSeekToTheStart is true for targets under 1000 ms, e.g. a seek to 800.
                    isSeekToTheStart = seekPosition < 1000;
                    mCurrentPosition = (int) seekPosition;
                    mPlayPosition = (int) seekPosition;
                    mIsSeeking = true;
                    // During preparation the seek is only recorded; the STATE_READY handler
                    // performs it once the player is ready, using mPlayPosition.
                    if (mPlayState == CURRENTSTATE_PREPARING) {
                        return;
                    }
                    mExoPlayer.seekTo(seekPosition);
                    break;

                case MSG_POSITION_CHANGED:
                    mHandler.removeMessages(MSG_POSITION_CHANGED);
                    // Stops rescheduling once the player is not playing; start, STATE_READY and
                    // seek completion restart the poll.
                    mCurrentPosition = getCurrentPosition(true);
                    Logger.logToFile("XmExoMediaPlayer : MSG_POSITION_CHANGED  currentPosition=" + mCurrentPosition + "   mPlayPosition=" + mPlayPosition);
                    if (!mExoPlayer.isPlaying()) {
                        return;
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_POSITION_CHANGED, POSITION_GAP);
                    break;
                case MSG_BUFFERED_POSITION_CHANGED:
                    mHandler.removeMessages(MSG_BUFFERED_POSITION_CHANGED);
                    // Local sources send no buffering updates here; STATE_READY reports 100 for
                    // them instead.
                    if (mIsLocalSource) {
                        break;
                    }
                    int bufferedPercentage;
                    if (Util.isLocalFileUri(Uri.parse(mPlayPath))) {
                        bufferedPercentage = 100;
                    } else {
                        bufferedPercentage = mExoPlayer.getBufferedPercentage();
                    }

                    // The listener is only told when the percentage changes, and polling stops at
                    // 100.
                    if (mLastBufferedPercentage != bufferedPercentage) {
                        mLastBufferedPercentage = bufferedPercentage;
                        if (mOnBufferingUpdateListener != null) {
                            mOnBufferingUpdateListener.onBufferingUpdate(SimpleMixPlayer.this, bufferedPercentage);
                        }
                    }

                    if (bufferedPercentage != 100) {
                        mHandler.sendEmptyMessageDelayed(MSG_BUFFERED_POSITION_CHANGED, POSITION_GAP);
                    }
                    break;
                case MSG_SET_TEMP:
                    // Any source other than a normal file is forced back to 1x speed; for normal
                    // files the player is only updated when the requested tempo differs from the
                    // current speed.
                    if (mFileType != AudioType.NORMAL_FILE) {
                        mExoPlayer.setPlaybackParameters(PlaybackParameters.DEFAULT);

                    } else {
                        PlaybackParameters playbackParameters = getPlaybackParameters();
                        if (playbackParameters.speed != mTempo) {
                            PlaybackParameters param = new PlaybackParameters(mTempo);
                            mExoPlayer.setPlaybackParameters(param);
                        }
                    }

                    break;
                case MSG_SET_VOLUME:
                    Object volumeObj = msg.obj;
                    if (volumeObj == null) {
                        return;
                    }
                    float volume = (float) volumeObj;
                    Logger.logToFile("XmExoMediaPlayer : volume " + volume + "   " + Log.getStackTraceString(new Throwable()));
                    // Volumes up to 1.0 go straight to the player with no boost; above 1.0 the
                    // player stays at 1.0 and the enhancer adds 1000, 2000 or 3000 millibels, e.g.
                    // 2.5 gives 2000.
                    if (volume <= 1.0f) {
                        //reset LoudnessEnhancer
                        mExoPlayer.setVolume(volume);
                        mVolumeEnhanceNum = 0;
                    } else {
                        mExoPlayer.setVolume(1.0f);
                        if (volume <= 2f) {
                            mVolumeEnhanceNum = 1000;
                        } else if (volume <= 3f) {
                            mVolumeEnhanceNum = 2000;
                        } else {
                            mVolumeEnhanceNum = 3000;
                        }
                    }
                    volumeEnhance();
                    break;
                case MSG_SET_REPEAT:
                    Object binObj = msg.obj;
                    if (binObj == null) {
                        return;
                    }
                    boolean bin = (boolean) binObj;
                    // true loops the whole media list, false turns repeat off.
                    mExoPlayer.setRepeatMode(bin ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
                    break;

            }
        }
    }

    /**
     * 增益
     */
    private void volumeEnhance() {
        // Applies mVolumeEnhanceNum as LoudnessEnhancer target gain in millibels, or disables the
        // effect at 0; if the effect throws, it is dropped and later calls skip it until a new
        // audio session creates one.
        if (loudnessEnhancer != null) {
            try {
                int volumeEnhanceNum = mVolumeEnhanceNum;
                Logger.logToFile("XmExoMediaPlayer : volumeEnhance " + volumeEnhanceNum+"   "+Log.getStackTraceString(new Throwable()));
                if (volumeEnhanceNum > 0) {
                    loudnessEnhancer.setTargetGain(volumeEnhanceNum);
                    loudnessEnhancer.setEnabled(true);
                } else {
                    loudnessEnhancer.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                loudnessEnhancer = null;
            }

        }

    }

    /**
     * URL of the current source; used to rebuild on start, reload on live errors, test for local
     * files and detect preview playback.
     */
    private String mPlayPath;


    /**
     * Handler H bound to the main looper; all posted commands and polls go through it.
     */
    private Handler mHandler;
    private Bundle mExtra;
    /**
     * True for file and asset URIs, which turns off buffered-percentage polling.
     */
    private boolean mIsLocalSource;
    private DataSourceInterceptor mDataSourceInterceptor;

    /**
     * Source kind chosen from the path suffix in setDataSource; STATE_READY may later refine
     * M3U8_FILE to HLS_FILE or M3U8_STATIC_FILE.
     */
    private AudioType mFileType = AudioType.NORMAL_FILE;
    /**
     * When false, createDataSource never wraps HTTP sources in the disk cache; it is read at
     * setDataSource time.
     */
    private boolean isCacheEnable = true;


    /**
     * Builds the player at once; dataSourceInterceptor supplies the cache directory, config flags
     * and HTTP handling, and must not be null.
     */
    public SimpleMixPlayer(Context context, @NonNull DataSourceInterceptor dataSourceInterceptor) {
        this.mDataSourceInterceptor = dataSourceInterceptor;
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Uses the DataSpec key when one is set, otherwise the MD5 of the URI path, so URLs that
        // differ only in host or query share one cache entry.
        mCacheKeyFactory = (dataSpec) -> {
            String key = dataSpec.key;
            if (key == null) {
                key = MD5.md5(dataSpec.uri.getPath());
            }
            return key;
        };


        // The shared preload cache is set up before any data source is built, because
        // createDataSource reads its Cache.
        PreloadCacheManager.getInstance().init(mContext, mDataSourceInterceptor.getCacheDir(), mCacheKeyFactory,mDataSourceInterceptor.getBooleanConfig("exo_use_cache_evictor", true),mDataSourceInterceptor.getIntConfig("exo_cache_size_solution", 512));

        mLoadControl = new CustomLoadControl.Builder()
                .setBufferDurationsMs(300 * 1000, 16 * 60 * 1000, (int) DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_MS, (int) DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS
                )
                .build();

        mAudioProcessor = new SimpleAudioProcessor();
        DefaultRenderersFactory rendersFactory = new DefaultRenderersFactory(mContext) {
            // Every audio sink passes through mAudioProcessor via a DefaultAudioProcessorChain,
            // using the default audio capabilities.
            @Override
            protected AudioSink buildAudioSink(Context context, boolean enableFloatOutput, boolean enableAudioTrackPlaybackParams, boolean enableOffload) {
                return new DefaultAudioSink(AudioCapabilities.DEFAULT_AUDIO_CAPABILITIES,
                        new DefaultAudioSink.DefaultAudioProcessorChain(mAudioProcessor).getAudioProcessors());
            }

            //把ffmpeg解码器调到系统解码器之前
            @Override
            public Renderer[] createRenderers(Handler eventHandler, VideoRendererEventListener videoRendererEventListener, AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput, MetadataOutput metadataRendererOutput) {
                // Swaps the ffmpeg audio renderer ahead of the MediaCodec one in the array; when
                // no ffmpeg renderer exists, ffmpegIndex stays -1 and the array is returned
                // unchanged.
                Renderer[] renderers = super.createRenderers(eventHandler, videoRendererEventListener, audioRendererEventListener, textRendererOutput, metadataRendererOutput);

                int mediaCodecIndex = 0, ffmpegIndex = -1;
                for (int i = 0; i < renderers.length; i++) {
                    Renderer r = renderers[i];
                    if (r instanceof MediaCodecAudioRenderer) {
                        mediaCodecIndex = i;
                    } else if (r instanceof FfmpegAudioRenderer) {
                        ffmpegIndex = i;
                    }
                }
                if (mediaCodecIndex < ffmpegIndex) {
                    Renderer tmp = renderers[mediaCodecIndex];
                    renderers[mediaCodecIndex] = renderers[ffmpegIndex];
                    renderers[ffmpegIndex] = tmp;
                }
                return renderers;
            }
        };
        // Extension renderers such as ffmpeg are only enabled on non-x86, ARMv7-or-newer devices
        // when the interceptor allows it.
        if (!PlayerUtil.isX86Arch() && PlayerUtil.isArmV7Plus() && mDataSourceInterceptor.useFfmpegExtensionDecoder()) {
            rendersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        }

        rendersFactory.setEnableDecoderFallback(true);//解码器异常时，放弃解码器使用


        // The player is tied to the main looper, matching the handler so player calls and events
        // share one thread.
        mExoPlayer = new SimpleExoPlayer.Builder(mContext, rendersFactory)
                .setLoadControl(mLoadControl)
                .setLooper(Looper.getMainLooper())
                .build();

        // Reads the private inner player of SimpleExoPlayer by reflection; off the main thread,
        // isPlaying, getDuration and the transfer listener use it instead of the wrapper. On
        // failure mRealPlayer stays null and the wrapper is used.
        try {
            Field player = SimpleExoPlayer.class.getDeclaredField("player");
            player.setAccessible(true);
            mRealPlayer = (Player) player.get(mExoPlayer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHandler = new H(Looper.getMainLooper());
        // The listener is added on the main thread; when init runs elsewhere the call is posted,
        // and a reset or release queued before it runs removes that post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            mExoPlayer.addListener(new PlayerEventListener());
        } else {
            mHandler.post(() -> mExoPlayer.addListener(new PlayerEventListener()));
        }

    }


    /**
     * Turns player events into this class's state changes and IMediaPlayer callbacks; every
     * callback arrives on the main looper.
     */
    public class PlayerEventListener implements Player.Listener {

        @Override
        public void onAudioSessionIdChanged(int audioSessionId) {
            Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
            // A LoudnessEnhancer is bound to one audio session, so each new session releases the
            // old one and creates a fresh one with the current gain.
            try {
                if (loudnessEnhancer != null) {
                    loudnessEnhancer.release();
                }
                loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
                volumeEnhance();
            } catch (Exception e) {
                loudnessEnhancer = null;
                e.printStackTrace();
            }
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Logger.logToFile("XmExoMediaPlayer PlayingChanged isPlaying:" + isPlaying);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            Logger.logToFile("XmExoMediaPlayer playWhenReady:" + playWhenReady + " reason:" + reason);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Only seek discontinuities end a pending seek; the real position replaces the cached
            // target, and polling restarts.
            if ((reason == Player.DISCONTINUITY_REASON_SEEK)) {//seek到新的位置完成
                mIsSeeking = false;
                mPlayPosition = getCurrentPosition(true);
                mCurrentPosition = mPlayPosition;
                Logger.logToFile("XmExoMediaPlayer onSeekProcessed mPlayPosition:" + mPlayPosition);
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(SimpleMixPlayer.this);
                }
                // If the player is still buffering after the seek, BUFFERING_START is sent again
                // so the listener knows playback has not resumed.
                if (mOnInfoListener != null && mIsBuffering) {
                    mOnInfoListener.onInfo(SimpleMixPlayer.this, MEDIA_INFO_BUFFERING_START, MEDIA_INFO_BUFFERING_START);
                }
                mHandler.sendEmptyMessage(MSG_POSITION_CHANGED);
            }

        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Logger.logToFile("XmExoMediaPlayer isLoading:" + isLoading);
            // Each loading change restarts the buffered-percentage poll.
            mHandler.sendEmptyMessage(MSG_BUFFERED_POSITION_CHANGED);
        }

        @Override
        public void onPlaybackStateChanged(int state) {
            switch (state) {
                case Player.STATE_IDLE:
                    break;
                case Player.STATE_BUFFERING:
                    Logger.logToFile("XmExoMediaPlayer onPlayerStateChanged:Player.STATE_BUFFERING");
                    // Buffering that happens while preparing is not reported, and a buffering
                    // start already reported is not repeated.
                    if (!mIsBuffering && mPlayState != CURRENTSTATE_PREPARING) {
                        mIsBuffering = true;
                        if (mOnInfoListener != null) {
                            mOnInfoListener.onInfo(SimpleMixPlayer.this, MEDIA_INFO_BUFFERING_START, MEDIA_INFO_BUFFERING_START);
                        }
                    }
                    break;
                case Player.STATE_READY:
                    // Duration is refreshed at every ready state, and the loudness setting is
                    // reapplied.
                    mDuration = (int) mExoPlayer.getDuration();
                    volumeEnhance();
                    // Performs a seek that MSG_SEEK_TO recorded while preparing.
                    if (mIsSeeking && mPlayPosition > 0) {
                        mExoPlayer.seekTo(mPlayPosition);
                    }
                    // An .m3u8 source is classed as live or on-demand once its playlist tracker
                    // has loaded.
                    if (mDefaultHlsPlaylistTracker != null && mFileType == AudioType.M3U8_FILE) {//修正点播直播类型
                        if (mDefaultHlsPlaylistTracker.isLive()) {//直播
                            mFileType = AudioType.HLS_FILE;
                        } else {
                            mFileType = AudioType.M3U8_STATIC_FILE;
                        }
                    }

                    Logger.logToFile("XmExoMediaPlayer onPlayerStateChanged:Player.STATE_READY mFileType:" + mFileType);
                    if (mExoPlayer.getBufferedPercentage() != 100) {
                        mHandler.sendEmptyMessage(MSG_BUFFERED_POSITION_CHANGED);
                    }
                    if (mIsBuffering) {
                        mIsBuffering = false;
                        if (mOnInfoListener != null) {
                            mOnInfoListener.onInfo(SimpleMixPlayer.this, MEDIA_INFO_BUFFERING_END, MEDIA_INFO_BUFFERING_END);
                        }
                    }
                    // PREPARING moves to PREPARED and fires onPrepared only once; later ready
                    // states skip this.
                    if (mPlayState == CURRENTSTATE_PREPARING) {
                        mPlayState = CURRENTSTATE_PREPARED;
                        if (mOnPreparedListener != null) {
                            mOnPreparedListener.onPrepared(SimpleMixPlayer.this);
                        }
                    }

                    if (mIsLocalSource) {
                        if (mOnBufferingUpdateListener != null) {
                            mOnBufferingUpdateListener.onBufferingUpdate(SimpleMixPlayer.this, 100);
                        }
                    }
                    // Restarts position polling after a 500 ms delay.
                    mHandler.removeMessages(MSG_POSITION_CHANGED);
                    mHandler.sendEmptyMessageDelayed(MSG_POSITION_CHANGED, POSITION_GAP);


                    break;
                case Player.STATE_ENDED:
                    Logger.logToFile("XmExoMediaPlayer onPlayerStateChanged:Player.STATE_ENDED");
                    complete();
                    break;
            }

        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // A null error is reported as what 601, extra 602.
            if (error == null) {
                resetVariableState();
                onError(SimpleMixPlayer.this, 601, 602, "未知错误");
                return;
            }

            Throwable cause = error.getCause();

            Logger.logToFile("XmExoMediaPlayer onPlayerError:" + cause);
            if (cause != null) {
                String causeMsg = cause.toString();
                // For sources other than normal files, a stream that fell behind the live window
                // or has a stuck playlist (by type or message) is reloaded from the same URL, but
                // at most once per 240000 ms.
                if (mFileType != AudioType.NORMAL_FILE) {
                    if (System.currentTimeMillis()-mLastRetryTime >240000) {
                        if ((cause instanceof BehindLiveWindowException)|| (cause instanceof HlsPlaylistTracker.PlaylistStuckException) || causeMsg
                                .toLowerCase().contains("stuck")) {
                            // reset clears the handler queue and posts MSG_RESET, setDataSource
                            // runs here at once, and prepareAsync posts MSG_PREPARE after the
                            // reset, so the handler resets before preparing.
                            reset();
                            setDataSource(mPlayPath);
                            prepareAsync();
                            return;
                        }
                    }
                }
                // Decode, unrecognized-format, content-error, illegal-state, cache-sink and HTTP
                // 416 errors first clear the cache folder and delete the local file, then report
                // the error.
                if (causeMsg.contains("UnrecognizedInputFormat") || causeMsg.toLowerCase().contains("decode")
                        ||causeMsg.contains(XMHttpDataSource.contentErrorTag)||cause instanceof IllegalStateException
                        ||cause instanceof CacheDataSink.CacheDataSinkException||(cause instanceof HttpDataSource.InvalidResponseCodeException&&(((HttpDataSource.InvalidResponseCodeException) cause).responseCode==416))) {//解码或缓存异常，清理缓存后再报错
                    // Clearing the cache and deleting the file run on a background thread;
                    // onPostExecute returns to the main thread to report the error.
                    new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... voids) {
                            PreloadCacheManager.clearCacheDir();
                            if (mPlayPath != null && Util.isLocalFileUri(Uri.parse(mPlayPath))) {

                                try {
                                    File fileToDelete = new File(mPlayPath);
                                    fileToDelete.delete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return null;
                        }


                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            String errorFileSavePath = null;
                            // Only unrecognized-format or illegal-state errors on normal files
                            // attach the preload file path to the error message.
                            if (cause instanceof UnrecognizedInputFormatException || cause instanceof IllegalStateException) {
                                if (mFileType == AudioType.NORMAL_FILE) {
                                    errorFileSavePath = PreloadCacheManager.getInstance().getOrPreloadFilePath(mPlayPath);
                                }
                            }
                            errorHandler(error, errorFileSavePath);
                        }
                    }.execute();
                } else {
                    errorHandler(error, null);
                }

            } else {
                errorHandler(error, null);
            }
        }
    }

    /**
     * The end position is captured before resetVariableState zeroes the fields and is written
     * back, so with state COMPLETED both position and duration report it.
     */
    private void complete() {
        mPlayState = CURRENTSTATE_COMPLETED;
        long duration = Math.max(mDuration, mCurrentPosition);
        resetVariableState();
        mDuration = duration;
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(SimpleMixPlayer.this, MEDIA_INFO_BUFFERING_END, MEDIA_INFO_BUFFERING_END);
        }
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(SimpleMixPlayer.this);
        }
    }

    /**
     * Clears the cached state, then either treats the error as the end of a preview or reports it
     * to OnErrorListener.
     */
    private void errorHandler(PlaybackException error, String errorFileSavePath) {
        Throwable cause = error.getCause();
        resetVariableState();
        // A range-read-out-of-bounds or HTTP 403 cause counts as a charge error; on a URL
        // containing both "preview" and "is_charge", that or a live position past 5000 ms is
        // reported as completion instead of an error.
        boolean isChargeError = false;
        if (cause != null) {
            if (cause instanceof DataSourceException) {
                isChargeError = ((DataSourceException) cause).reason
                        == PlaybackException.ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE;
            } else if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                isChargeError = ((HttpDataSource.InvalidResponseCodeException) cause).responseCode == 403;
            }
        }
        //免费试听时间结束判断
        if (mPlayPath != null && mPlayPath.contains("preview") && mPlayPath.contains("is_charge") && (getCurrentPosition(true) > 5000|| isChargeError)) {
            // Completion clears the cached state and fires onCompletion; the position poll is
            // removed so it stops.
            complete();
            Logger.logToFile("XmExoMediaPlayer : isChargeError");
            mHandler.removeMessages(MSG_POSITION_CHANGED);
        } else {
            // BUFFERING_END is sent before the error so a listener does not stay in a buffering
            // state.
            mPlayState = CURRENTSTATE_ERROR;
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(SimpleMixPlayer.this, MEDIA_INFO_BUFFERING_END, MEDIA_INFO_BUFFERING_END);
            }
            if (error.getCause() != null && error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {

                HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = (HttpDataSource.InvalidResponseCodeException) error.getCause();
                // Response headers are written into the message, e.g. {Server=[a,b]} becomes "
                // head:[Server:a,b]"; the HTTP status code is the what argument and the library
                // error code the extra.
                StringBuilder headString = new StringBuilder(" head:");
                Map<String, List<String>> headerFields = invalidResponseCodeException.headerFields;
                if (headerFields != null) {
                    Set<Map.Entry<String, List<String>>> entries = headerFields.entrySet();
                    Iterator<Map.Entry<String, List<String>>> iterator = entries.iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, List<String>> next = iterator.next();
                        String key = next.getKey();
                        headString.append("[");
                        headString.append(key);
                        List<String> value = next.getValue();
                        if (value != null) {
                            headString.append(":");
                            int j = 0;
                            for (String s : value) {
                                if (j != 0) {
                                    headString.append(",");
                                }
                                headString.append(s);
                                j += 1;
                            }
                        }
                        headString.append("]");
                    }
                }
                onError(SimpleMixPlayer.this, invalidResponseCodeException.responseCode, error.errorCode, invalidResponseCodeException.responseMessage + headString.toString());

            } else {
                String extra = null;
                if (cause != null) {
                    extra = cause.toString();
                } else {
                    extra = error.getMessage();
                }
                // A cause mentioning "Unable to connect" is reported with what -1004, the value of
                // Android MediaPlayer's MEDIA_ERROR_IO; otherwise what is the library error code.
                int errorCode = error.errorCode;
                if (extra != null && extra.contains("Unable to connect")) {
                    errorCode = -1004;
                }
                if (errorFileSavePath != null) {
                    onError(SimpleMixPlayer.this, errorCode, error.errorCode, "errorFileSavePath:" + errorFileSavePath + "##" + extra);

                } else {
                    onError(SimpleMixPlayer.this, errorCode, error.errorCode, extra);

                }
            }

        }
    }

    /**
     * Falls back to the default playback parameters if the player returns none.
     */
    private PlaybackParameters getPlaybackParameters() {
        PlaybackParameters playbackParameters = mExoPlayer.getPlaybackParameters();
        if (playbackParameters == null) {
            playbackParameters = PlaybackParameters.DEFAULT;
        }
        return playbackParameters;
    }

    /**
     * Clamped to 0 or above; the value is in KB/s.
     */
    public float getDownloadSpeed() {
        return Math.max(0, mDownloadSpeed);
    }

    /**
     * Enables the FLV speed-up check in mLoadControlInterceptor; read on each call, so it can
     * change during playback.
     */
    public void setFlvLoadControl(boolean enable) {
        this.mFlvLoadControlEnable = enable;
    }


    /**
     * Returns the cached position updated by the 500 ms poll, not a live reading, so it is safe to
     * call off the main thread.
     */
    @Override
    public long getCurrentPosition() {
        return getCurrentPosition(false);
    }


    private int getCurrentPosition(boolean realTime) {
        // Completed returns the larger of duration and last position, a pending seek returns its
        // target, and otherwise realTime chooses the live player position or the cache.
        long result = 0;
        //mCurrentPosition 方式 获取
        if (mPlayState == CURRENTSTATE_COMPLETED) {
            result = Math.max(mDuration, mCurrentPosition);
        } else if (mIsSeeking) {
            return mPlayPosition;
        } else {
            if (realTime) {
                result = mExoPlayer.getCurrentPosition();
            } else {
                result = mCurrentPosition;
            }
        }
        return (int) result;
    }

    @Override
    public String getDataSource() {
        return mPlayPath;
    }


    @Override
    public long getDuration() {
        // Falls back first to the cached position and then to the player; off the main thread, the
        // reflected inner player is asked when it is available.
        if (mDuration <= 0) {
            mDuration = getCurrentPosition();
        }
        if (mDuration <= 0) {
            if (Looper.myLooper() != Looper.getMainLooper() && mRealPlayer != null) {
                mDuration = (int) mRealPlayer.getDuration();
            } else {
                mDuration = (int) mExoPlayer.getDuration();
            }

        }
        // Never less than the cached position, so it does not report a duration below the current
        // progress.
        return (int) Math.max(mDuration, mCurrentPosition);
    }

    /**
     * When no extras are set, a new empty Bundle is returned each time and not stored.
     */
    @Override
    public Bundle getExtra() {
        if (mExtra == null) {
            return new Bundle();
        }
        return mExtra;
    }

    @Override
    public boolean isPlaying() {
        // Off the main thread, the reflected inner player answers when it is available.
        if (Looper.myLooper() != Looper.getMainLooper() && mRealPlayer != null) {
            return mRealPlayer.isPlaying();
        }
        return mExoPlayer.isPlaying();
    }

    @Override
    public boolean isSeekToTheEnd() {
        return isSeekToTheEnd;
    }

    @Override
    public boolean isSeekToTheStart() {
        return isSeekToTheStart;
    }

    @Override
    public void pause() {
        Logger.logToFile("XmExoMediaPlayer : pause 0");
        mHandler.removeMessages(MSG_POSITION_CHANGED);
        mHandler.removeMessages(MSG_BUFFERED_POSITION_CHANGED);
        // Pending pause and start messages are removed first, so only the latest of pause and
        // start takes effect; position and buffer polls are stopped at once.
        mHandler.removeMessages(MSG_PAUSE);
        mHandler.removeMessages(MSG_START);
        mHandler.obtainMessage(MSG_PAUSE).sendToTarget();

    }

    @Override
    public void prepare() throws Exception {
        prepareAsync();
    }

    /**
     * Does nothing until setDataSource has built a media source; preparing starts from the
     * source's default position.
     */
    @Override
    public void prepareAsync() {
        if (mMediaSource == null) {
            return;
        }
        mHandler.obtainMessage(MSG_PREPARE).sendToTarget();

    }

    /**
     * Like prepareAsync but starts at position ms, through a seek done before the source is set.
     */
    public void prepareAsync(int position) {
        if (mMediaSource == null) {
            return;
        }
        mHandler.obtainMessage(MSG_PREPARE, position).sendToTarget();

    }


    /**
     * Every pending message and callback is dropped, so release runs next and queued commands
     * never run.
     */
    @Override
    public void release() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.obtainMessage(MSG_RELEASE).sendToTarget();

    }

    /**
     * Drops all pending messages and posts MSG_RESET, which stops the player and zeroes the cached
     * state.
     */
    @Override
    public void reset() {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.obtainMessage(MSG_RESET).sendToTarget();
    }

    /**
     * Only the latest pending seek is kept.
     */
    @Override
    public void seekTo(int msec) {
        mHandler.removeMessages(MSG_SEEK_TO);
        mHandler.obtainMessage(MSG_SEEK_TO, msec).sendToTarget();

    }

    public void setCacheEnable(boolean cacheEnable) {
        isCacheEnable = cacheEnable;
    }

    @Override
    public void setDataSource(String path) {
        PreloadCacheManager.setUserAgent(path);
        Uri uri = Uri.parse(path);
        String pathEncoded = uri.getPath() == null ? "" : uri.getPath().toLowerCase();
        if (pathEncoded.endsWith(".flv")) {
            mFileType = AudioType.FLV_FILE;
        } else if (pathEncoded.endsWith(".m3u8")) {
            mFileType = AudioType.M3U8_FILE;
        } else {
            mFileType = AudioType.NORMAL_FILE;
        }
        if (mLoadControl != null) {
            mLoadControl.configureBuffers(mFileType == AudioType.FLV_FILE, 1);
        }
        mPlayPath = path;
        // The data source must be built first, since createMediaSource wraps it and attaches the
        // transfer listener.
        mIsLocalSource = isLocalSource(path);
        DataSource dataSource = createDataSource( uri);

        mMediaSource = createMediaSource(uri, dataSource);
        // A new source starts with zero duration and position, and the 240 s live-reload window
        // begins again.
        mDuration = 0;
        mCurrentPosition = 0;
        mLastRetryTime = System.currentTimeMillis();
    }


    @Override
    public void setExtra(Bundle bundle) {
        mExtra = bundle;
    }

    @Override
    public void setLooping(boolean isLoop) {
        mHandler.obtainMessage(MSG_SET_REPEAT, isLoop).sendToTarget();

    }

    @Override
    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener) {
        mOnBufferingUpdateListener = onBufferingUpdateListener;

    }

    @Override
    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener onCompletionListener) {
        mOnCompletionListener = onCompletionListener;

    }

    @Override
    public void setOnErrorListener(IMediaPlayer.OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;

    }

    @Override
    public void setOnInfoListener(IMediaPlayer.OnInfoListener onInfoListener) {
        mOnInfoListener = onInfoListener;

    }

    @Override
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener onPreparedListener) {
        mOnPreparedListener = onPreparedListener;

    }

    @Override
    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener) {
        mOnSeekCompleteListener = onSeekCompleteListener;

    }

    /**
     * The tempo is stored at once and applied on the main thread; for non-normal sources the
     * handler forces 1x.
     */
    @Override
    public void setSpeed(float speed) {
        mTempo = speed;
        mHandler.obtainMessage(MSG_SET_TEMP).sendToTarget();
    }

    /**
     * Only leftVolume is used; values above 1.0 are turned into loudness gain by the handler.
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mVolume = leftVolume;
        mHandler.obtainMessage(MSG_SET_VOLUME, mVolume).sendToTarget();

    }

    /**
     * Stores the percent as an integer, e.g. 0.25 gives 25, then calls volumeEnhance.
     */
    public void setVolumeGain(float percent) {
        mVolumeGain = (int) (percent * 100);
        volumeEnhance();
    }

    /**
     * Clears pending pause and start so the new start is the last one queued.
     */
    @Override
    public void start() {
        mHandler.removeMessages(MSG_PAUSE);
        mHandler.removeMessages(MSG_START);
        mHandler.obtainMessage(MSG_START).sendToTarget();
    }

    /**
     * Pending pause, start and seek messages are dropped so none runs after the stop.
     */
    @Override
    public void stop() {
        mHandler.removeMessages(MSG_PAUSE);
        mHandler.removeMessages(MSG_START);
        mHandler.removeMessages(MSG_SEEK_TO);
        mHandler.obtainMessage(MSG_STOP).sendToTarget();
    }

    private static final String SCHEME_DATA = "data";

    /**
     * Chooses the loader from the scheme; file URIs under /android_asset/ are read as assets. Any
     * scheme not listed, such as http or https, uses XMHttpDataSource.
     */
    private DataSource createDataSource(Uri uri) {
        String scheme = uri.getScheme();
        if (Util.isLocalFileUri(uri)) {
            String uriPath = uri.getPath();
            if (uriPath != null && uriPath.startsWith("/android_asset/")) {
                return new AssetDataSource(mContext);
            } else {
                return new XmFileDataSource(mContext);
            }
        } else if (SCHEME_ASSET.equals(scheme)) {
            return new AssetDataSource(mContext);
        } else if (SCHEME_CONTENT.equals(scheme)) {
            return new ContentDataSource(mContext);
        } else if (SCHEME_RTMP.equals(scheme)) {
            return new RtmpDataSource();
        } else if (SCHEME_DATA.equals(scheme)) {
            return new DataSchemeDataSource();
        } else if (SCHEME_RAW.equals(scheme)) {
            return new RawResourceDataSource(mContext);
        }

        // FLV and M3U8 HTTP sources are never cached and are read straight from the network.
        DataSource actualDataSource = new XMHttpDataSource(mDataSourceInterceptor);
        if (uri.getPath().toLowerCase().endsWith(".flv")) {
            return actualDataSource;
        }
        if (uri.getPath().toLowerCase().endsWith(".m3u8")) {
            return actualDataSource;
        }

        // Caching is skipped when disabled or when the preload cache has no Cache instance.
        if (!isCacheEnable) {
            return actualDataSource;
        }
        Cache cache = PreloadCacheManager.getInstance().getCache();
        if (cache == null) {
            return actualDataSource;
        }

        // Reads through the shared cache, reading cached data from files and writing new data in 5
        // MiB (5242880 byte) fragments, with no flags or event listener, keyed by
        // mCacheKeyFactory.
        return new CacheDataSource(cache, actualDataSource,
                new FileDataSource(), new CacheDataSink(cache, 5 * 1024 * 1024), 0, null, mCacheKeyFactory);

    }

    /**
     * One CustomTransferListener is reused across sources; its counters restart here so speed is
     * measured per source.
     */
    private MediaSource createMediaSource(Uri uri, DataSource dataSource) {
        if (mTransferListener == null) {
            mTransferListener = new CustomTransferListener();
        } else {
            mTransferListener.reset(System.currentTimeMillis());
        }
        dataSource.addTransferListener(mTransferListener);
        DataSourceHolder dataSourceHolder = new DataSourceHolder(dataSource);
        String uriPath = uri.getPath() == null ? "" : uri.getPath();
        // FLV paths bypass type detection and use a progressive source with the custom FLV
        // extractor.
        if (uriPath.toLowerCase().endsWith(".flv")) {
             ProgressiveMediaSource.Factory factory = new ProgressiveMediaSource.Factory(dataSourceHolder,
                    new FlvExtractorsFactory(new FlvExtractor(mDataSourceInterceptor, mLoadControlInterceptor, "", 1)));
            factory.setLoadErrorHandlingPolicy(mLoadErrorHandlingPolicy);
            return factory.createMediaSource(MediaItem.fromUri(uri));
        }

        // Other sources are typed by path extension: DASH, SmoothStreaming, HLS or progressive as
        // the default, each with the shared retry policy.
        int type = Util.inferContentType(uriPath);
        MediaSource.Factory mediaSourceFactory;
        switch (type) {
            case C.TYPE_DASH:
                mediaSourceFactory = new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(dataSourceHolder), dataSourceHolder);
                mediaSourceFactory.setLoadErrorHandlingPolicy(mLoadErrorHandlingPolicy);
                break;
            case C.TYPE_SS:
                DefaultSsChunkSource.Factory wrapWithSourceProvider = new DefaultSsChunkSource.Factory(dataSourceHolder);
                mediaSourceFactory = new SsMediaSource.Factory(wrapWithSourceProvider, dataSourceHolder);
                mediaSourceFactory.setLoadErrorHandlingPolicy(mLoadErrorHandlingPolicy);
                break;
            case C.TYPE_HLS:
                mediaSourceFactory = new HlsMediaSource.Factory(dataSourceHolder);
                // The tracker factory keeps the tracker it creates, so STATE_READY can ask whether
                // the playlist is live.
                mediaSourceFactory.setLoadErrorHandlingPolicy(mLoadErrorHandlingPolicy);
                ((HlsMediaSource.Factory) mediaSourceFactory).setPlaylistTrackerFactory(new HlsPlaylistTracker.Factory() {
                    @Override
                    public HlsPlaylistTracker createTracker(
                            HlsDataSourceFactory dataSourceFactory,
                            LoadErrorHandlingPolicy loadErrorHandlingPolicy, HlsPlaylistParserFactory playlistParserFactory) {
                        mDefaultHlsPlaylistTracker = new DefaultHlsPlaylistTracker(
                                dataSourceFactory,
                                loadErrorHandlingPolicy,
                                playlistParserFactory,
                                MY_DEFAULT_PLAYLIST_STUCK_TARGET_DURATION_COEFFICIENT);
                        return mDefaultHlsPlaylistTracker;
                    }
                });
                break;
            default:

                 DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                extractorsFactory.j(1);
                mediaSourceFactory = new ProgressiveMediaSource.Factory(dataSourceHolder, extractorsFactory);
                mediaSourceFactory.setLoadErrorHandlingPolicy(mLoadErrorHandlingPolicy);
                break;
        }
        MediaSource mediaSource = mediaSourceFactory.createMediaSource(MediaItem.fromUri(uri));
        return mediaSource;
    }


    /**
     * True for file URIs and the asset scheme; content, raw resource and network URIs are not
     * local.
     */
    private boolean isLocalSource(String path) {
        Uri uri = Uri.parse(path);
        return Util.isLocalFileUri(uri) || SCHEME_ASSET.equals(uri.getScheme());
    }

    /**
     * Only what and extra reach OnErrorListener; nothing happens when no listener is set.
     */
    private void onError(IMediaPlayer mp, int what, int extra, String errorMsg) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mp, what, extra);
        }
    }

    /**
     * stop(true) also clears the player's media, so a later start must set the source again; the
     * state returns to IDLE.
     */
    private void resetInHandler() {
        Logger.logToFile("XmExoMediaPlayer reset");
        mPlayState = CURRENTSTATE_IDLE;
        mExoPlayer.stop(true);
        resetVariableState();

    }

    /**
     * Clears seek and buffering flags and zeroes positions and duration; mPlayState and mPlayPath
     * are left alone.
     */
    private void resetVariableState() {
        mIsSeeking = false;
        mIsBuffering = false;
        mPlayPosition = 0;
        mDuration = 0;
        mCurrentPosition = 0;
    }


    /**
     * Play-state values are only compared for equality, so their numeric order has no meaning.
     */
    private static final int CURRENTSTATE_COMPLETED = 11;
    private static final int CURRENTSTATE_ERROR = 8;
    private static final int CURRENTSTATE_IDLE = 0;
    private static final int CURRENTSTATE_PAUSED = 5;
    private static final int CURRENTSTATE_PREPARED = 3;
    private static final int CURRENTSTATE_PREPARING = 2;
    private static final int CURRENTSTATE_PLAYING = 4;
    private static final int CURRENTSTATE_RELEASED = 9;
    private static final int CURRENTSTATE_STOPPED = 6;

    /**
     * Estimates network download speed in KB/s from bytes reported since the start of the current
     * window and writes it to mDownloadSpeed.
     */
    public class CustomTransferListener implements TransferListener {

        private volatile long totalBytesTransferred = 0;//总传输的数据量
        private volatile long bytesTransferredStartTime = System.currentTimeMillis();//传输数据的时间段
        private volatile long lastBytesTransferredTime = System.currentTimeMillis();//上一次传输的时间
        /**
         * True when the player held 300000 ms or more of buffered media at the last network
         * transfer.
         */
        private volatile boolean isBuffedFull = false;//Buff 是否 被填满了

        @Override
        public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            reset(System.currentTimeMillis());

        }

        @Override
        public void onBytesTransferred(DataSource source,
                                       DataSpec dataSpec, boolean isNetwork,
                                       int bytesTransferred) {
            // Local reads do not count toward network speed; each one restarts the window.
            if (!isNetwork) {
                this.reset(System.currentTimeMillis());
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            long timeDiff = currentTimeMillis - lastBytesTransferredTime;

            lastBytesTransferredTime = currentTimeMillis;

            // After more than 5000 ms without data while the buffer was full, the window restarts
            // so the pause does not lower the speed.
            if (timeDiff > 5000 && this.isBuffedFull) {//与上次间隔 超过5秒，并且 播放器buff已经满了，重新判断速度
                this.reset(currentTimeMillis);
                return;
            }

            // 计算播放器可缓冲播放的时长
            long bufferedDuration =
                    mRealPlayer == null ? mExoPlayer.getTotalBufferedDuration() : mRealPlayer
                            .getTotalBufferedDuration();

            // Buffered duration is read from the reflected inner player when available, otherwise
            // from the wrapper.
            if (bufferedDuration >= 300000L) {//认为是播放器buff已经满了
                this.isBuffedFull = true;
            } else {
                this.isBuffedFull = false;
            }
            this.totalBytesTransferred += bytesTransferred;

            //时间间隔不超过3分钟
            long timeGap = currentTimeMillis - this.bytesTransferredStartTime;
            if (timeGap > 0) {
                // For example, 512000 bytes over 2000 ms gives 500 KB / 2 s = 250 KB/s; windows
                // longer than 180000 ms are reset after the speed is written.
                mDownloadSpeed = this.totalBytesTransferred * 1.0f / 1024 / (timeGap * 1.0f / 1000);
                if (timeGap > 3 * 60 * 1000) { //超过三分钟
                    this.reset(System.currentTimeMillis());
                }
            }
        }

        @Override
        public void onTransferEnd(DataSource source,
                                  DataSpec dataSpec, boolean isNetwork) {

        }

        /**
         * Zeroes the byte count and moves both timestamps to time, so the next speed is measured
         * from there.
         */
        public void reset(long time) {
            totalBytesTransferred = 0;
            bytesTransferredStartTime = time;
            lastBytesTransferredTime = time;
            isBuffedFull = false;
        }

        @Override
        public void onTransferInitializing(DataSource source, DataSpec dataSpec,
                                           boolean isNetwork) {
        }
    }

}
