/*
 * Adapts an ExoPlayer instance to the AbstractMediaPlayer contract. setDataSource turns a URL into
 * a media source and a data-source chain, chosen by scheme, path suffix and stream type.
 * prepareAsync hands that source to the player paused, and start, pause, seek and the other
 * controls forward to the ISimpleExoPlayer wrapper. Most control calls made off the main thread
 * are re-posted to a main-looper Handler, while position, duration and buffer getters called
 * elsewhere read the reflected inner Player. A PlayerEventListener turns player state changes into
 * prepared, completion, buffering and size notifications, tracked through mPlayState. Playback
 * failures are offered to a 403 callback or a global handler for recovery and reported through
 * IVideoGlobalCallback, and players built by createLivePlayer also report a lag summary from
 * playback statistics.
 */
package com.ximalaya.ting.android.player.video.player;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.j_2;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.h_2;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.m;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.u_2;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.AssetDataSource;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.ContentDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.d;
import com.google.gson.Gson;
import com.ximalaya.ting.android.exoplayer.datasource.XmFileDataSource;
import com.ximalaya.ting.android.exoplayer.model.VideoErrorModel;
import com.ximalaya.ting.android.player.MD5;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;
import com.ximalaya.ting.android.player.video.VideoMediaCacheManager;
import com.ximalaya.ting.android.player.video.listener.PlayErrorCallback;
import com.ximalaya.ting.android.player.video.player.extractor.VideoFlvExtractor;
import com.ximalaya.ting.android.player.video.player.manager.VideoPlayErrorCollector;
import com.ximalaya.ting.android.player.video.player.manager.VideoPlayerReuseManager;
import com.ximalaya.ting.android.player.video.player.misc.ITrackInfo;
import com.ximalaya.ting.android.player.video.player.model.MediaInfo;
import com.ximalaya.ting.android.player.video.util.ResoultionUtil;
import com.ximalaya.ting.android.statistic.video.lag.PlayLagModel;
import com.ximalaya.ting.android.statistic.video.lag.XmVideoPlayLagStatistic;
import com.ximalaya.ting.android.xmutil.Logger;

import diagnostics.Diagnostics;
import diagnostics.ThrowableUtil;

import i7.x_2;
import i7.z_2;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import k7.s0_2;

import l7.v_2;

import o5.o3_2;
import o5.p3_2;

import o6.n;

import okhttp3.Call;

import t5.w_2;

import app.datasource.DataSourceHolder;
import extractor.SingleExtractorsFactory;
import app.player2.CustomLoadControl;

public class XmExoPlayer extends AbstractMediaPlayer {
    private static final String TAG = "XmExoPlayer__";
    /**
     * When true, createPlayer builds a fresh player with live buffer settings and
     * buildDataSourceFactory skips the disk cache; lag reports then carry playType 1.
     */
    private boolean isLive;
    /**
     * Latest bandwidth estimate in kilobytes per second, written by the meter listener on the main
     * looper and reset to 0 each time a media source is built; read by getNetSpeed.
     */
    private double netSpeed;
    /**
     * Static, so it applies to every instance; it is read each time createMediaSource handles type
     * 4, not when the player is created.
     */
    private static boolean sUseXmExtractorsFactory = true;

    private static final String SCHEME_CONTENT = "content";
    private static final String SCHEME_ASSET = "asset";
    private static final String SCHEME_RAW = "rawresource";
    private static final String SCHEME_RTMP = "rtmp";
    private static final int PREPARE_NULL = 0;
    private static final int PREPARING_STATE = 1;
    private static final int PREPARED_STATE = 2;
    private static final int ENDED_STATE = 3;
    private final Context mContext;
    private PlayerEventListener mEventListener;
    /**
     * Guards against attaching a second listener, since the constructor may defer registration to
     * a posted runnable.
     */
    private boolean mIsInitPlayerListener = false;
    protected String mUrl;
    private int mVideoHeight;
    private int mVideoWidth;
    /**
     * Position in ms passed to setMediaSource by prepareAsync; setDataSource resets it to 0, so
     * setVideoStartPosition must be called after setDataSource to take effect.
     */
    private long startPosition;
    /**
     * Read when the listener sees STATE_ENDED; setDataSource clears it, so setLooping must follow
     * setDataSource.
     */
    private boolean mLooping = false;
    /**
     * Wrapper that all main-thread calls go through; it comes from VideoPlayerReuseManager unless
     * isLive, in which case createLivePlayer builds it.
     */
    private ISimpleExoPlayer mPlayer;
    private VideoDataSourceInterceptor mDataSourceInterceptor;
    /**
     * Inner Player taken from SimpleExoPlayer's private player field; if that lookup fails it
     * stays null, and then the off-main-thread getters return 0 and getPlayState returns -99.
     */
    private Player mRealPlayer;
    /**
     * Built by setDataSource and consumed by prepareAsync, which does nothing while this is null.
     */
    private h_2 mMediaSource;
    /**
     * Main-looper handler used both to re-post calls from other threads and to deliver listener
     * notifications.
     */
    private Handler mHandler;
    /**
     * Last surface set on the main thread; prepareAsync reapplies it to the player.
     */
    private Surface mSurface;
    /**
     * Stays -1 unless setContentId is called; copied into every error model and text report.
     */
    private long mContentId = -1;
    /**
     * Lifecycle kept apart from ExoPlayer's own state: prepareAsync sets PREPARING_STATE, the
     * first STATE_READY after that moves to PREPARED_STATE and fires onPrepared once, and
     * STATE_ENDED sets ENDED_STATE, which makes start re-prepare instead of resuming.
     */
    private int mPlayState = PREPARE_NULL;
    /**
     * True only between pause and the next start, prepareAsync, stop, release, reset or
     * setDataSource; passed to the global error handler so it can tell a paused failure from a
     * playing one.
     */
    private boolean mLastIsPaused = false;



    /**
     * Because the flag is static, a change affects media sources built afterwards by any instance,
     * but not those already created.
     */
    public static void useXmExtractorsFactory(boolean useXmExtractorsFactory) {
        XmExoPlayer.sUseXmExtractorsFactory = useXmExtractorsFactory;
    }

    /**
     * create XmExoPlayer
     *
     * @param context context
     */
    public XmExoPlayer(Context context) {
        // The creation stack trace goes to the log file and, when a global callback exists, is
        // uploaded too, so each instance can be traced back to the code that created it.
        String s = TAG + "new," + Log.getStackTraceString(new Throwable());
        Logger.logToFile(s);

        IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
        if (callback != null) {
            callback.uploadInfo("XmExoPlayer", "" + s);
        }

        mContext = context;
        // createPlayer runs before mHandler is assigned and does not use it.
        mPlayer = createPlayer();
        mHandler = new Handler(Looper.getMainLooper());
        Diagnostics.init();


        //初始化监听器
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if(!mIsInitPlayerListener){
                initPlayerListener();
            }
        } else {
            // When the constructor runs off the main thread, listener registration is posted, so
            // any player events emitted before that runnable runs reach no PlayerEventListener.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!mIsInitPlayerListener){
                        initPlayerListener();
                    }
                }
            });
        }
    }

    /**
     * Local, asset, content, rtmp, data and raw-resource URIs get a single source wrapped in
     * DataSourceHolder, and the bandwidth meter is not handed to them. Other URIs go through an
     * HTTP factory that reports to the meter, and that factory is wrapped in a cache unless no
     * cache exists, the stream is live, or type is 2, the type createMediaSource turns into an
     * HlsMediaSource. Each call creates a new meter.
     */
    private DataSource.Factory buildDataSourceFactory(Uri uri, int type) {
        //带宽采样检测
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(mContext).a();
        // The listener runs on the main looper; the estimate is in bits per second, so dividing by
        // 8 and by 1024 gives KB/s: an estimate of 8192000 yields 1000.0. Zero samples keep the
        // previous value.
        bandwidthMeter.b(new Handler(Looper.getMainLooper()), new BandwidthMeter.EventListener() {
            @Override
            public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
                Logger.i(TAG, "elapsedMs=" + elapsedMs + ",bytesTransferred=" + bytes + ",bitrateEstimate=" + bitrate);
                if (bitrate > 0) {
                    netSpeed = bitrate / 8d / 1024d;
                }
            }
        });

        String scheme = uri.getScheme();

        // When s0_2.A0(uri) holds, a path under /android_asset/ is read with AssetDataSource and
        // any other path with XmFileDataSource, before the scheme checks below are reached.
        if (s0_2.A0(uri)) {
            if (null != uri.getPath() && uri.getPath().startsWith("/android_asset/")) {
                return new DataSourceHolder(new AssetDataSource(mContext));
            } else {
                return new DataSourceHolder(new XmFileDataSource(mContext));
            }
        } else if (SCHEME_ASSET.equals(scheme)) {
            return new DataSourceHolder(new AssetDataSource(mContext));
        } else if (SCHEME_CONTENT.equals(scheme)) {
            return new DataSourceHolder(new ContentDataSource(mContext));
        } else if (SCHEME_RTMP.equals(scheme)) {
            return new DataSourceHolder(new s5.a_2());
        } else if ("data".equals(scheme)) {
            return new DataSourceHolder(new i7.f_2());
        } else if (SCHEME_RAW.equals(scheme)) {
            return new DataSourceHolder(new RawResourceDataSource(mContext));
        }

        DataSource.Factory dataSourceFactory = null;
        IVideoGlobalCallback videoGlobalCallback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
        // OkHttp is used only when the global callback opts in, with the Call.Factory it supplies;
        // otherwise the d.b_2 factory is used. Both report to the same bandwidth meter.
        if (videoGlobalCallback != null && videoGlobalCallback.useOkHttpDataSource()) {
            Call.Factory callFactory = videoGlobalCallback.getCallFactory();
            dataSourceFactory = new z_2.b_2(callFactory)
                    .c(bandwidthMeter);

        }
        if(dataSourceFactory==null){
            dataSourceFactory = new d.b_2()
                    .c(bandwidthMeter);
        }
        Cache cache = VideoMediaCacheManager.getInstance(mContext).getCache();
        // Live streams and type 2 bypass the disk cache and read straight through
        // DefaultDataSourceFactory around the HTTP factory.
        if (cache == null || isLive || type == 2) {
            return new DefaultDataSourceFactory(mContext, bandwidthMeter, dataSourceFactory);
        }

        // Cached reads: the network factory fills the cache through the CacheDataSink set below,
        // cached bytes are read back through a FileDataSource whose listener only logs, and each
        // entry is keyed by the function set below.
        com.google.android.exoplayer2.upstream.cache.a_2.c_2 cacheDataSourceFactory = new com.google.android.exoplayer2.upstream.cache.a_2.c_2();
        cacheDataSourceFactory.i(dataSourceFactory);
        cacheDataSourceFactory.d(cache);
        cacheDataSourceFactory.f(new FileDataSource.b_2().c(new x_2() {

            @Override
            public void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {

            }

            @Override
            public void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
                // Logs on every transfer callback of a spec that starts at position 0, so a single
                // read from the start of a file can log its URI many times.
                if (dataSpec.position == 0) {
                    Logger.i("video_cache_print", dataSpec.uri.toString());
                }
            }

            @Override
            public void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {

            }

            @Override
            public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {

            }
        }));

        cacheDataSourceFactory.g(new CacheDataSink.a_2().b(cache));
        // ignore the cache on errors
        cacheDataSourceFactory.h(2);
        // Without an explicit key, the key is the MD5 of the URI path alone, so two URLs with the
        // same path but different hosts or query strings share one cache entry. If MD5.md5 returns
        // null, requireNonNull throws a NullPointerException during the read instead of using a
        // null key.
        cacheDataSourceFactory.e((dataSpec) -> {
            String key = dataSpec.key;
            if (key == null) {
                key = MD5.md5(dataSpec.uri.getPath());
                //noinspection ConstantConditions
                key = Objects.requireNonNull(key);
            }
            return key;
        });
        return cacheDataSourceFactory;
    }

    //同步创建播放器
    private ISimpleExoPlayer createLivePlayer(){
        // Durations are given in ms; 16 * 60 * 1000 is 960000, which is sixteen minutes. For live
        // playback, configureBuffers(true, 1) then overrides these settings.
        CustomLoadControl loadControl = new CustomLoadControl.Builder()
                .setBufferDurationsMs(10000, 16 * 60 * 1000, 2500, 5000)
                .build();
        if(isLive){
            //当直播时，参数覆盖
            loadControl.configureBuffers(true, 1);
        }
        IVideoGlobalCallback videoGlobalCallback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
        // Only non-live players take the callback's cache length: videoCacheSecond is in seconds,
        // so 30 becomes 30000 ms before it is passed through j_2.a into setMaxBufferUs.
        if(!isLive&&videoGlobalCallback!=null&&videoGlobalCallback.useNewVideoLoadControl()){
            long maxMs = videoGlobalCallback.videoCacheSecond() * 1000L;
            loadControl.setMaxBufferUs(j_2.a(maxMs));
            Logger.logToFile(TAG + " setMaxBufferMs " + maxMs);

        }
        // The override only calls super, so the video renderers are the default ones.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(mContext) {
            @Override
            public void buildVideoRenderers(Context context,@ExtensionRendererMode int extensionRendererMode,MediaCodecSelector mediaCodecSelector,boolean enableDecoderFallback,Handler eventHandler,v_2 eventListener,long allowedVideoJoiningTimeMs,ArrayList<Renderer> out) {
                super.buildVideoRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
            }
        };
        // The player is bound to the main looper, the same looper mHandler posts to, so listener
        // callbacks and this class's posted work run on one thread.
        com.google.android.exoplayer2.SimpleExoPlayer simpleExoPlayer = new SimpleExoPlayer.Builder(mContext,renderersFactory)
                .c(Looper.getMainLooper())
                .b(loadControl)
                .a();

        // A lag report is made only when sStatisticPlayError is on, isDebug is false and p3_2.s is
        // unset. The sample also needs c() of at least 20000, a non-null a(), d() no greater than
        // c(), and a d()/c() ratio of at most 0.5. Entries of a() above 500 become jankTime and
        // add to playTime. Example: c() 60000, d() 2300 and a() [300, 800, 1200] give ratio 0.038,
        // lagCount 2, jankTime [800, 1200] and playTime 62000.
        simpleExoPlayer.h0(new p3_2(false,new p3_2.a_2() {
            @Override
            public void onPlaybackStatsReady(o5.b_2.a_2 eventTime,o3_2 playbackStats,List<Long> rebufferTimesMs) {
                if(p3_2.s){
                    return;
                }
                if(!XMediaPlayerConstants.sStatisticPlayError||XMediaPlayerConstants.isDebug){
                    Logger.i("play_video_lag", "not_statistic_video_lag");
                }else{
                    if(playbackStats == null){
                        return;
                    }
                    try{
                        if(!XMediaPlayerConstants.isDebug&&playbackStats.c() < 20000){
                            return;
                        }
                        if(playbackStats.a() == null){
                            return;
                        }
                        if(playbackStats.d() > playbackStats.c()){
                            return;
                        }
                        double abnormalPercent = (double) playbackStats.d() / playbackStats.c();
                        if(abnormalPercent > 0.5){
                            return;
                        }
                        PlayLagModel playLagModel = new PlayLagModel();
                        List<Long> lagTime = new ArrayList<>();
                        long totalLagTime = 0;
                        for(Long item : playbackStats.a()){
                            if(item != null && item > 500){
                                lagTime.add(item);
                                totalLagTime += item;
                            }
                        }
                        playLagModel.lagCount = lagTime.size();
                        playLagModel.playUrl = mUrl;
                        playLagModel.playType = isLive ? 1 : 0;
                        if(playLagModel.lagCount > 0){
                            playLagModel.jankTime = new long[playLagModel.lagCount];
                            for(int i = 0; i < lagTime.size(); i++){
                                playLagModel.jankTime[i] = lagTime.get(i);
                            }
                        }else{
                            // With no lag above 500, a single 0 entry is sent instead of an empty
                            // array.
                            playLagModel.jankTime = new long[1];
                            playLagModel.jankTime[0] = 0;
                        }
                        playLagModel.playTime = playbackStats.c() + totalLagTime;
                        playLagModel.androidPlayerType = 3;

                        Logger.i("play_video_lag", new Gson().toJson(playLagModel));

                        Logger.i("play_video_lag", "totalRebufferCount=" + playbackStats.n + "maxRebufferTimeMs= " +playbackStats.o +"getTotalRebufferTimeMs=  " +
                                playbackStats.d() +"getTotalPlayTimeMs=  " + playbackStats.c());

                        for(Long time : playbackStats.a()) {
                            Log.i("play_video_lag","rebufferTime " +  time);
                        }

                        XmVideoPlayLagStatistic.f().j(playLagModel);
                    }catch (Throwable throwable){
                        // Any failure while building or sending the report is printed and not
                        // rethrown, so it cannot reach the player's listener chain.
                        throwable.printStackTrace();
                    }
                }
            }
        }));

        // 通过反射取得内部播放器，并关闭错误线程调用时的异常检查
        try {
            // If the player field cannot be read, mRealPlayer keeps its previous value, which is
            // null on a new instance, and the exception is only printed; a failure on the second
            // field leaves mRealPlayer set.
            Field mplayer = SimpleExoPlayer.class.getDeclaredField("player");
            mplayer.setAccessible(true);
            mRealPlayer = (Player) mplayer.get(simpleExoPlayer);

            Field field = SimpleExoPlayer.class.getDeclaredField("throwsWhenUsingWrongThread");
            field.setAccessible(true);
            field.setBoolean(simpleExoPlayer, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPlayer = new VideoPlayerInner(simpleExoPlayer);
        return mPlayer;
    }

    /**
     * Resets netSpeed, classifies the URI with s0_2.q0 and builds the matching data-source
     * factory. A path ending in .flv, in any letter case, takes precedence over the type and uses
     * u_2.b_2 with a single VideoFlvExtractor that carries mDataSourceInterceptor, so the
     * interceptor must be set before setDataSource. Types 0, 1, 2 and 4 pick the factories below;
     * any other value throws IllegalStateException out of setDataSource.
     */
    private h_2 createMediaSource(Uri uri, String overrideExtension) {
        netSpeed = 0;
        int type = s0_2.q0(uri, overrideExtension);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        DataSource.Factory factory = buildDataSourceFactory(uri, type);
        String fileUrl = uri.getPath();
        if (fileUrl != null && fileUrl.toLowerCase().endsWith(".flv")) {
            return new u_2.b_2(factory, new SingleExtractorsFactory(new VideoFlvExtractor(mDataSourceInterceptor)))
                    .c(mediaItem);
        }
        switch (type) {
            case 0: // DASH
                return new DashMediaSource.Factory(factory).c(mediaItem);
            case 1: // SmoothStreaming
                return new SsMediaSource.Factory(factory).c(mediaItem);
            case 2: // HLS
                HlsMediaSource.Factory f = new HlsMediaSource.Factory(factory);
                IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
                // The custom retry policy is attached only when the global callback's
                // errorHandle() is true; otherwise the factory keeps its default policy.
                if(callback!=null&&callback.errorHandle()){

                    f.a(mLoadErrorHandlingPolicy);
                }
                return f.c(mediaItem);
            case 4: // other
                // With the static flag on, m.b_2 gets an explicit w_2 argument and may take the
                // custom policy; with it off, the one-argument form is used and no custom policy
                // is set.
                if(sUseXmExtractorsFactory){
                    m.b_2 factory1 = new m.b_2(factory, new w_2());
                    IVideoGlobalCallback callback1 = VideoGlobalCallbackImpl.getVideoGlobalCallback();
                    if(callback1!=null&&callback1.errorHandle()){
                        factory1.a(mLoadErrorHandlingPolicy);
                    }
                    return factory1.c(mediaItem);
                }
                return new m.b_2(factory).c(mediaItem);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Live players are built fresh by createLivePlayer; others come from VideoPlayerReuseManager,
     * and then the same reflection as in createLivePlayer runs on the inner SimpleExoPlayer.
     * mPlayer is assigned here as well as returned.
     */
    private ISimpleExoPlayer createPlayer() {
        Logger.logToFile(TAG + " createPlayer " + isLive);
        if(isLive){
            return createLivePlayer();
        }else{
            mPlayer = VideoPlayerReuseManager.getNewPlayer(mContext);
        }

        // 通过反射取得内部播放器，并关闭错误线程调用时的异常检查
        try {
            SimpleExoPlayer player  = mPlayer.getInnerPlayer();
            Field mplayer = SimpleExoPlayer.class.getDeclaredField("player");
            mplayer.setAccessible(true);
            mRealPlayer = (Player) mplayer.get(player);
            Field field = SimpleExoPlayer.class.getDeclaredField("throwsWhenUsingWrongThread");
            field.setAccessible(true);
            field.setBoolean(player, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mPlayer;
    }

    /**
     * release removes this same listener instance, so it must be kept in mEventListener.
     */
    private void initPlayerListener(){
        mEventListener = new PlayerEventListener();
        mPlayer.addListener(mEventListener);
        mIsInitPlayerListener = true;
    }

    /**
     * mediaPlayer 进行设置dataSource
     */
    @Override
    public void setDataSource(String path) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {


        // Each call is logged with its stack trace and, when a global callback exists, uploaded
        // before the path is parsed.
        String s = TAG + " setDataSource,path=" + path + ",trace=" + Log.getStackTraceString(new Throwable());
        Logger.logToFile(s);
        IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
        if (callback != null) {
            callback.uploadInfo("XmExoPlayer", "" + s);
        }

        Uri uri = Uri.parse(path);

        // The media source and its data-source chain are built here, not in prepareAsync, so
        // isLive, the interceptor and the static extractor flag must be set before this call; an
        // unsupported type throws from here.
        mMediaSource = createMediaSource(uri, null);
        mUrl = uri.toString();

        // Per-item settings are cleared here, so setLooping and setVideoStartPosition only take
        // effect when called after setDataSource.
        mLooping = false;
        startPosition = 0;
        mLastIsPaused = false;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException,
            IllegalArgumentException, SecurityException, IllegalStateException {
        // Delegates to the path form; the Context is not used here, nor are the headers in the
        // next overload.
        setDataSource(uri.toString());
    }


    @Override
    public void setDataSource(Context context, Uri uri,
                              Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException,
            IllegalStateException {
        setDataSource(uri.toString());
    }

    @Override
    public void setDataSource(FileDescriptor fd)
            throws IOException, IllegalArgumentException, IllegalStateException {
        // not support
    }

    @Override
    public void setDisplay(SurfaceHolder surface) {
        // A null holder clears the player's surface.
        if (surface == null) {
            setSurface(null);
        } else {
            setSurface(surface.getSurface());
        }
    }

    public void setDataSourceInterceptor(VideoDataSourceInterceptor dataSourceInterceptor) {
        mDataSourceInterceptor = dataSourceInterceptor;
    }

    @Override
    public String getDataSource() {
        return mUrl;
    }

    /**
     * Runs only on the main thread and re-posts itself otherwise. It needs a prior setDataSource,
     * recreates the player if mPlayer is null, reattaches the saved surface, and loads the media
     * source at startPosition with play-when-ready false, so playback waits for start(). Setting
     * PREPARING_STATE last lets the listener's STATE_READY handling fire onPrepared.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
        Logger.logToFile(TAG + " prepareAsync-1" + playerMsg() + "," + Log.getStackTraceString(new Throwable()));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::prepareAsync);
            return;
        }

        Logger.logToFile(TAG + " prepareAsync" + playerMsg());
        if (mMediaSource == null) {
            return;
        }

        if (mPlayer == null) {
            mPlayer = createPlayer();
        }

        if (mSurface != null) {
            mPlayer.setVideoSurface(mSurface);
        }

        mLastIsPaused = false;
        mPlayer.setMediaSource(mMediaSource,startPosition);
        mPlayer.prepare();
        mPlayer.setPlayWhenReady(false);
        mPlayState = PREPARING_STATE;
    }

    /**
     * After the item ended, start re-prepares the current URL instead of resuming; prepareAsync
     * leaves play-when-ready false and notifies onPrepared again when the player is ready.
     * Otherwise it clears the paused flag and sets play-when-ready.
     */
    @Override
    public void start() throws IllegalStateException {
        Logger.logToFile(TAG + " start-1" + playerMsg() + "," + Log.getStackTraceString(new Throwable()));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::start);
            return;
        }

        Logger.logToFile(TAG + " start" + playerMsg());
        if (mPlayer == null) {
            return;
        }

        if (mPlayState == ENDED_STATE) {
            if (!TextUtils.isEmpty(mUrl)) {
                try {
                    prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            mLastIsPaused = false;
            mPlayer.setPlayWhenReady(true);
        }
    }

    private PlayErrorCallback mPlayErrorCallback;

    /**
     * Stops the player without releasing it; mPlayState is not changed here.
     */
    @Override
    public void stop() throws IllegalStateException {
        Logger.logToFile(TAG + " stop" + playerMsg() + "," + Log.getStackTraceString(new Throwable()));
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::stop);
            return;
        }

        Logger.logToFile(TAG + " stop-1" + playerMsg());
        if (mPlayer == null) {
            return;
        }

        mLastIsPaused = false;
        mPlayer.stop();
    }

    /**
     * Records the pause in mLastIsPaused before clearing play-when-ready; the flag is later passed
     * to the global error handler.
     */
    @Override
    public void pause() throws IllegalStateException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::pause);
            return;
        }
        Logger.logToFile(TAG + " pause" + playerMsg());
        if (mPlayer == null) {
            return;
        }
        mLastIsPaused = true;
        mPlayer.setPlayWhenReady(false);
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * The listener is detached before release so that no state or error callbacks from the
     * teardown reach this instance.
     */
    @Override
    public void release() {
        Logger.logToFile(TAG + " release " + playerMsg() + "," + Log.getStackTraceString(new Throwable()));

        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::release);
            return;
        }

        Logger.logToFile(TAG + " release-1 " + playerMsg());

        if (mPlayer == null) {
            return;
        }
        mLastIsPaused = false;
        mPlayer.removeListener(mEventListener);
        mPlayer.release();
    }

    /**
     * Stops through stop(true) without releasing; mMediaSource is kept, so prepareAsync can run
     * again without a new setDataSource.
     */
    @Override
    public void reset() {
        Logger.logToFile(TAG + " reset-1" + playerMsg() + "," + Log.getStackTraceString(new Throwable()));

        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(this::reset);
            return;
        }

        if (mPlayer == null) {
            return;
        }
        mLastIsPaused = false;
        Logger.logToFile(TAG + " reset" + playerMsg());
        mPlayer.stop(true);
    }

    /**
     * Returns 0 off the main thread, when there is no player, or when the track selector is not a
     * DefaultTrackSelector; otherwise ResoultionUtil reads the value from the selector.
     */
    @Override
    public int getResolution() {
        if (Looper.myLooper() != Looper.getMainLooper())
            return 0;
        if (null != mPlayer && mPlayer.getTrackSelector() instanceof DefaultTrackSelector)
            return ResoultionUtil.
                    getResolution((DefaultTrackSelector) mPlayer.getTrackSelector());
        else
            return 0;
    }

    /**
     * ResoultionUtil applies the index only if such a resolution exists; the boolean result is
     * only logged, and the resolution log is printed after every attempt.
     */
    @Override
    public void changeResolution(final int resolution) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    changeResolution(resolution);
                }
            });
            return;
        }
        if (mPlayer == null || !(mPlayer.getTrackSelector() instanceof DefaultTrackSelector)) {
            return;
        }
        Logger.logToFile(TAG+" changeResolution index="+resolution+","+playerMsg());
        DefaultTrackSelector selector = (DefaultTrackSelector) mPlayer.getTrackSelector();
        boolean result = ResoultionUtil.changeResoultionIfExists(selector, resolution);
        Logger.d("tester_test","XmExoPlayer: changeResolution: " + result);
        ResoultionUtil.printLogsForResolution(selector);
    }

    public void printResolutionLog(){
        if(mPlayer == null || !(mPlayer.getTrackSelector() instanceof DefaultTrackSelector)) {
            return;
        }
        DefaultTrackSelector selector = (DefaultTrackSelector) mPlayer.getTrackSelector();
        ResoultionUtil.printLogsForResolution(selector);
    }

    @Override
    public double getNetSpeed() {
        return netSpeed;
    }

    /**
     * Captures play-when-ready before seeking and restores it afterwards, so a paused player stays
     * paused and a playing one keeps playing. It reads getPlayWhenReady from the inner player when
     * there is one and falls back to the wrapper's isPlaying.
     */
    @Override
    public void seekTo(final long msec) throws IllegalStateException {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> seekTo(msec));
            return;
        }
        if (mPlayer == null) {
            return;
        }
        SimpleExoPlayer innerPlayer = mPlayer.getInnerPlayer();
        boolean isPlaying = innerPlayer != null ? innerPlayer.getPlayWhenReady() : mPlayer.isPlaying();
        Logger.logToFile(TAG + " seekTo msec=" + msec + ",isPlaying=" + isPlaying + playerMsg());
        mPlayer.seekTo(msec);
        mPlayer.setPlayWhenReady(isPlaying);
    }

    @Override
    public void seekTo2(final long msec) throws IllegalStateException {
        seekTo(msec);
    }


    public static boolean sStatisticVideoPlayLag = false;

    /**
     * On the main thread the wrapper answers; on other threads the reflected inner Player is read
     * directly, or 0 is returned when reflection did not supply it. getCurrentPosition,
     * getDuration and getTotalBufferedDuration follow the same rule.
     */
    @Override
    public int getBufferPercentage() {
        if (isInMainLooper() && mPlayer != null) {
            return mPlayer.getBufferedPercentage();
        }
        return mRealPlayer != null ? mRealPlayer.getBufferedPercentage() : 0;
    }

    @Override
    public long getCurrentPosition() {
        if (isInMainLooper() && mPlayer != null) {
            return mPlayer.getCurrentPosition();
        }
        return mRealPlayer != null ? mRealPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        if (isInMainLooper() && mPlayer != null) {
            return mPlayer.getDuration();
        }
        return mRealPlayer != null ? mRealPlayer.getDuration() : 0;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * Always false off the main thread, whatever the player is doing; on the main thread it asks
     * the wrapper.
     */
    @Override
    public boolean isPlaying() {
        // 仅在主线程查询播放状态
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }
        boolean result = mPlayer.isPlaying();
        return result;
    }

    /**
     * Reports the normal speed of 1 off the main thread, with no player, or when the parameters
     * are null.
     */
    @Override
    public float getSpeed() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return 1;
        }
        if (mPlayer == null) return 1;
        PlaybackParameters parameters = mPlayer.getPlaybackParameters();
        return parameters != null ? parameters.speed : 1;
    }

    /**
     * Returns early when the requested speed equals the current one, so repeated calls do not
     * replace the parameters; the new PlaybackParameters carries only the speed.
     */
    @Override
    public void setSpeed(final float speed) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> setSpeed(speed));
            return;
        }
        if (mPlayer == null) return;
        Logger.logToFile(TAG + " setSpeed speed=" + speed + "," + playerMsg());
        PlaybackParameters parameters = mPlayer.getPlaybackParameters();
        if (parameters != null) {
            if (parameters.speed == speed) {
                //预防重复设置
                return;
            }
        }
        PlaybackParameters newParameters = new PlaybackParameters(speed);
        mPlayer.setPlaybackParameters(newParameters);
    }

    @Override
    public int getVideoSarNum() {
        return 0;
    }

    @Override
    public int getVideoSarDen() {
        return 0;
    }

    @Override
    public void setVideoStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * Only stored; the listener performs the loop on STATE_ENDED by seeking to 0, and isLooping
     * still returns false regardless.
     */
    @Override
    public void setLooping(boolean looping) {
        mLooping = looping;
        Logger.logToFile(TAG + " setLooping looping=" + looping + "," + playerMsg());
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isPlayable() {
        return false;
    }

    @Override
    public void setContentId(long contentId) {
        this.mContentId = contentId;
    }

    @Override
    public long getTotalBufferedDuration() {
        if (isInMainLooper() && mPlayer != null) {
            return mPlayer.getTotalBufferedDuration();
        }
        return mRealPlayer != null ? mRealPlayer.getTotalBufferedDuration() : 0;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {

    }

    @Override
    public void setPlayErrorCallback(PlayErrorCallback callback) {
        mPlayErrorCallback = callback;
    }

    @Override
    public MediaInfo getMediaInfo() {
        return null;
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {

    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public void setAudioStreamType(int streamtype) {

    }

    /**
     * Only leftVolume reaches the player, as its single volume.
     */
    @Override
    public void setVolume(final float leftVolume, final float rightVolume) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> setVolume(leftVolume, rightVolume));
            return;
        }
        if (mPlayer == null) return;
        Logger.logToFile(TAG + " setVolume leftVolume=" + leftVolume + "," + playerMsg());
        mPlayer.setVolume(leftVolume);
    }

    @Override
    public void setWakeMode(Context context, int mode) {

    }

    @Override
    public void setLogEnabled(boolean enabled) {

    }

    /**
     * Saves the surface for prepareAsync to reapply; when mPlayer is null the call returns before
     * saving it.
     */
    @Override
    public void setSurface(final Surface surface) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(() -> setSurface(surface));
            return;
        }
        if (mPlayer == null) {
            return;
        }
        mSurface = surface;
        mPlayer.setVideoSurface(surface);
    }

    /**
     * Inner Player playback state, or -99 when reflection did not supply it; used in error
     * reports.
     */
    public int getPlayState() {
        return mRealPlayer != null ? mRealPlayer.getPlaybackState() : -99;
    }

    private boolean isInMainLooper() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Identifies the wrapper and its inner SimpleExoPlayer, by hash in hex or -1, in log lines, or
     * gives nullPlayer before a player exists.
     */
    private String playerMsg() {
        if (mPlayer == null) {
            return "nullPlayer";
        }
        SimpleExoPlayer realPlayer = mPlayer.getInnerPlayer();
        return "" + mPlayer + "-" + (realPlayer != null ? Integer.toHexString(realPlayer.hashCode()) : "-1");
    }

    /**
     * Used only by HLS and type 4 sources when the global callback's errorHandle() is true. When
     * noRetryResponseCode() is on, an InvalidResponseCodeException gets the return value below
     * instead of a delay. When uploadTimeOut() is on, a SocketTimeoutException found as the cause
     * or as the cause's cause is uploaded first, with the event's c and f fields labelled url and
     * waitTime. All other cases get the default delay.
     */
    private final LoadErrorHandlingPolicy mLoadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy(){
        @Override
        public long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
           Logger.logToFile("XmExoPlayer LoadErrorHandlingPolicy getRetryDelayMsFor errorCount:" + loadErrorInfo.errorCount +"  exception:" + loadErrorInfo.exception);
            IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
            if(callback!=null&&callback.noRetryResponseCode()&&loadErrorInfo.exception instanceof HttpDataSource.InvalidResponseCodeException){
                // no retry
                return -9223372036854775807L;
            }
            if(callback!=null&&callback.uploadTimeOut()){
                Throwable error = loadErrorInfo.exception;
                if (error != null) {
                    // Only two levels of cause are checked, so a timeout wrapped any deeper is not
                    // uploaded.
                    boolean timedOut = error.getCause() instanceof SocketTimeoutException;
                    if(!timedOut&&error.getCause()!=null&&error.getCause().getCause() instanceof SocketTimeoutException){
                        timedOut = true;
                    }
                    if (timedOut) {
                        n eventInfo = loadErrorInfo.loadEventInfo;
                        String dataSpecUri = "null";
                        long waitTime = 0;
                        if(eventInfo!=null){
                            dataSpecUri = String.valueOf(eventInfo.c);
                            waitTime = eventInfo.f;
                        }
                        String s = error.getClass().getName() + "," + error.getMessage() + ",trace=" + Log.getStackTraceString(error) + "\n,url=" + dataSpecUri + "\n,path=" + mUrl + "\n,waitTime="+waitTime+"\n,errorCount"+loadErrorInfo.errorCount;
                        Logger.d("testertag", "XmExoPlayer getRetryDelayMsFor: "+s);
                        callback.uploadInfo("VideoSourceTimeOut",s);
                        return super.getRetryDelayMsFor(loadErrorInfo);
                    }
                }
            }
            return super.getRetryDelayMsFor(loadErrorInfo);
        }
    };


    /**
     * Attached once per instance. Its state callbacks post the user-facing notifications to
     * mHandler, and mIsBuffering pairs each buffering start with a single end notification.
     */
    public class PlayerEventListener implements Player.Listener {

        private boolean mIsBuffering = false;

        private PlayerEventListener() {
        }


        @Override
        public void onIsPlayingChanged(final boolean isPlaying) {
            Logger.logToFile(TAG + " onIsPlayingChanged isPlaying=" +isPlaying+ "," + playerMsg());
        }


        @Override
        public void onPlaybackStateChanged(final int playbackState) {
            Logger.logToFile(TAG + " onPlayerStateChanged  , playbackState="+playbackState+",mIsBuffering="+mIsBuffering);

            // Buffering end is reported only on READY or ENDED; an IDLE transition leaves
            // mIsBuffering set, so the end is reported at the next READY or ENDED. The percentage
            // is read when the runnable runs, not when the state changed.
            if (mIsBuffering && (playbackState == Player.STATE_READY || playbackState == Player.STATE_ENDED)) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 缓冲结束，带上缓冲百分比
                            notifyOnInfo(702, mPlayer.getBufferedPercentage());
                        }
                    });
                }
                mIsBuffering = false;
            }

            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 缓冲开始，带上缓冲百分比
                                notifyOnInfo(701, mPlayer.getBufferedPercentage());
                            }
                        });
                    }
                    mIsBuffering = true;
                    break;
                case Player.STATE_ENDED:
                    // ENDED_STATE is set first. With looping, onLoopCompletion is notified at once
                    // and the posted runnable marks the item prepared and restarts it from 0, so a
                    // later start() does not re-prepare; without looping, completion is posted.
                    mPlayState = ENDED_STATE;
                    if (mLooping) {
                        if (mHandler != null) {
                            notifyOnLoopCompletion();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mPlayer != null) {
                                        mPlayState = PREPARED_STATE;
                                        mPlayer.seekTo(0);
                                        mPlayer.setPlayWhenReady(true);
                                    }
                                }
                            });
                        }
                    } else if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyOnCompletion();
                            }
                        });
                    }
                    break;
                case Player.STATE_READY:
                    // Only the first READY after prepareAsync notifies onPrepared; READY after a
                    // seek or a rebuffer finds PREPARED_STATE and sends nothing.
                    if (mPlayState == PREPARING_STATE) {
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyOnPrepared();
                                }
                            });
                        }
                        mPlayState = PREPARED_STATE;
                    }
                    break;
                case Player.STATE_IDLE:
                    break;
                default:
                    break;
            }

        }

        /**
         * Follows getCause for at most 10 steps and returns the deepest throwable reached, or e
         * itself when it has no cause. A chain of PlaybackException, IOException and
         * SocketTimeoutException returns the SocketTimeoutException, and the limit also ends the
         * loop on a cyclic chain.
         */
        private Throwable getCause(Exception e) {
            Throwable temp = e;
            int i = 0;
            while (temp != null) {
                if (temp.getCause() != null && ++i <= 10) {
                    temp = temp.getCause();
                } else {
                    break;
                }
            }
            return temp;
        }

        /**
         * Returns {host, path}, with none for a missing part and err for both when parsing throws;
         * a path-only string gives host none.
         */
        private String[] parseUrl(String url) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String path = uri.getPath();
                return new String[]{host == null ? "none" : host, path == null ? "none" : path};
            } catch (Exception e) {
                return new String[]{"err", "err"};
            }
        }

        /**
         * Fills a VideoErrorModel from the URL, the direct cause, the deepest cause and any
         * ExoPlaybackException renderer details, then attempts recovery. On the first failure for
         * this URL, a 403 root cause with a registered PlayErrorCallback and the
         * exo_video_403_error_fix config on (default true) goes to onPlayError403; otherwise the
         * global handle_player_error gets a chance. notifyOnError runs only when neither fixes it,
         * and every path ends in uploadErrorInfo.
         */
        @Override
        public void onPlayerError(final PlaybackException e) {

            final Throwable cause = getCause(e);
            final VideoErrorModel errorModel = new VideoErrorModel(mContext);
            errorModel.contentId = mContentId;
            errorModel.url = mUrl;
            String[] strings = parseUrl(errorModel.url);
            // parseUrl always returns two entries, so both indexes exist even for a null or
            // unparsable URL.
            errorModel.host = strings[0];
            errorModel.path = strings[1];

            // The direct cause and the deepest cause are recorded separately; for a one-level
            // chain they are the same throwable.
            if (e != null && e.getCause() != null) {
                Throwable sourceCause = e.getCause();
                errorModel.causeName = sourceCause.getClass().getName();
                errorModel.message = sourceCause.getMessage();
                errorModel.trace = ThrowableUtil.stackTraceToString(sourceCause.getStackTrace());
            }
            if (cause != null) {
                errorModel.rootCauseName = cause.getClass().getName();
                errorModel.rootMessage = cause.getMessage();
                errorModel.rootTrace = ThrowableUtil.stackTraceToString(cause.getStackTrace());
            }
            if (e != null) {
                errorModel.timestampMs = e.timestampMs;
                if (e instanceof ExoPlaybackException) {
                    errorModel.failType = ((ExoPlaybackException) e).type;
                    errorModel.rendererFormat = String.valueOf(((ExoPlaybackException) e).rendererFormat);
                    errorModel.rendererFormatSupport = ((ExoPlaybackException) e).rendererFormatSupport;
                    errorModel.rendererName = ((ExoPlaybackException) e).rendererName;
                }
            }

            //当Codec出现问题时的额外信息
            if (cause instanceof MediaCodec.CodecException) {
                // Codec failures also record the codec error code, the diagnostic info and an
                // actionCode joined from isRecoverable and isTransient, for example true-false for
                // recoverable but not transient.
                MediaCodec.CodecException rootMediaCodecException = (MediaCodec.CodecException) cause;
                int codecErrCode = rootMediaCodecException.getErrorCode();
                String diagnosticInfo = rootMediaCodecException.getDiagnosticInfo();
                String actionCode = rootMediaCodecException.isRecoverable() + "" + "-" + rootMediaCodecException.isTransient();
                errorModel.diagnosticInfo = diagnosticInfo;
                errorModel.actionCode = actionCode;
                errorModel.codecErrCode = codecErrCode;
            }

            // failedAgain is true once failCountWithSameUrl returns more than 1; it turns off the
            // 403 path and is passed to the global handler.
            final int failedCount = VideoPlayErrorCollector.getInstance().failCountWithSameUrl(mUrl);
            final boolean failedAgain = failedCount > 1;
            final StringBuilder builder = new StringBuilder();
            boolean fixed = false;
            builder.append(mContentId).append("-").append(mUrl).append("\n");
            builder.append("failedCount: ").append(failedCount).append(", failedAgain: ").append(failedAgain).append("\n");

            IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
            if (callback != null) {
                // The global callback sees the error before any recovery is attempted, whether or
                // not it is later fixed.
                callback.onVideoErrorCallback(e, cause, mUrl);
            }

            if (!failedAgain
                    && mPlayErrorCallback != null
                    && (callback != null && callback.getBoolConfig("exo_video_403_error_fix", true))
                    && cause instanceof HttpDataSource.InvalidResponseCodeException
                    && ((HttpDataSource.InvalidResponseCodeException) cause).responseCode == 403) {
                // A false result from onPlayError403 means it did not recover, so the error is
                // passed on through notifyOnError as usual.
                if (!mPlayErrorCallback.onPlayError403()) {
                    notifyOnError(e.errorCode, 1);
                } else {
                    fixed = true;
                }
            } else if (callback != null && callback.handle_player_error(e, failedAgain, mLastIsPaused, mPlayer)) {
                fixed = true;
            } else {
                notifyOnError(e.errorCode, 1);
            }

            errorModel.failCount = failedCount;
            errorModel.fixed = fixed;
            uploadErrorInfo(builder, e, fixed, errorModel);
        }


        @Override
        public void onRenderedFirstFrame() {
            Logger.logToFile(TAG + " onRenderedFirstFrame " + mUrl );
            // Called directly rather than posted, unlike the other notifications from this
            // listener.
            notifyOnInfo(3, 0);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int  height) {

        }

        /**
         * ExoPlayer MediaPlayer 回调 宽/高改变回调
         *
         * @param videoSize videoSize
         */
        @Override
        public void onVideoSizeChanged(l7.x_2 videoSize) {
            // z, A, B and C are passed in the order of the overload's width, height, rotation and
            // pixel-ratio parameters; a null size is ignored.
            if (videoSize != null) {
                onVideoSizeChanged(
                        videoSize.z,
                        videoSize.A,
                        videoSize.B,
                        videoSize.C);
            }
        }

        /**
         * ExoPlayer MediaPlayer 回调 宽/高改变回调
         *
         * @param width      width
         * @param height     height
         * @param unAppliedRotationDegrees unAppliedRotationDegrees
         * @param pixelWidthHeightRatio    pixelWidthHeightRatio
         */
        public void onVideoSizeChanged(final int width, final int height, final int unAppliedRotationDegrees, final float pixelWidthHeightRatio) {
            // Width is scaled by the pixel ratio to get the displayed width: 1440x1080 with ratio
            // 1.333 gives aspect 1.777 and mVideoWidth 1920. A zero width or height forces aspect
            // 1, so a zero height keeps the raw width, and a zero width with height 1080 makes
            // mVideoWidth 1080.
            final float videoAspectRatio =
                    (height == 0 || width == 0) ? 1 : (width * pixelWidthHeightRatio) / height;
            Logger.logToFile(TAG + " onVideoSizeChanged width=" + width + ",height=" + height + ",videoAspectRatio=" + videoAspectRatio);
            // 判断当前一下高度是否为0，为0则直接使用width
            mVideoWidth = height == 0 ? width : (int) (videoAspectRatio * height);
            mVideoHeight = height;
            if (mHandler != null) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Listeners get the raw decoded width and height with 1 and 1 as the last
                        // two arguments, not the scaled mVideoWidth; a positive unapplied rotation
                        // is sent separately as info 10001 carrying the degrees.
                        notifyOnVideoSizeChanged(width, height,
                                1,
                                1);
                        if (unAppliedRotationDegrees > 0) {
                            notifyOnInfo(10001, unAppliedRotationDegrees);
                        }
                    }
                });
            }
        }

    }



    /**
     * Appends the fix status, timestamp, renderer details, cause, stack, play state and position
     * to the text report, and copies state, position, HTTP response and data-source details into
     * errorModel. It then logs the model as JSON under apm, uploads the text as exoVideoError and
     * writes it to the log file; errorModel must not be null, while a null e is reported as error
     * null.
     */
    private void uploadErrorInfo(StringBuilder builder, PlaybackException e, boolean fixed, @NonNull VideoErrorModel errorModel) {
        Logger.logToFile(TAG + " videoError VideoViewUtil onError " + e + ", fixed=" + fixed);
        builder.append("fixed: ").append(fixed).append("\n");
        if (e != null) {
            builder.append("timestampMs: ").append(e.timestampMs);
            if (e instanceof ExoPlaybackException) {
                builder.append(", rendererFormatSupport: ").append(((ExoPlaybackException) e).rendererFormatSupport);
                builder.append(", rendererName: ").append(((ExoPlaybackException) e).rendererName).append(", type: ").append(((ExoPlaybackException) e).type).append("\n");
            }

            Throwable cause = e.getCause();
            if (cause != null) {
                if (cause instanceof HttpDataSource.HttpDataSourceException) {
                    String httpDataSourceExceptionDataSpec = String.valueOf(((HttpDataSource.HttpDataSourceException) cause).dataSpec);
                    builder.append(",HttpDataSourceException1=").append(httpDataSourceExceptionDataSpec).append(",type=").append(((HttpDataSource.HttpDataSourceException) cause).type).append("\n");
                    errorModel.sourceExceptionType = ((HttpDataSource.HttpDataSourceException) cause).type;
                    errorModel.sourceExceptionDataSpec = httpDataSourceExceptionDataSpec;
                }
                builder.append("cause, message: ").append(cause.getMessage()).append(", cause=").append(cause).append("\n");
            }
            builder.append(ThrowableUtil.getStackTraceString(e));
        } else {
            builder.append("error null");
        }

        builder.append("\n");
        // Both reads follow the thread rules above, so the recorded position comes from the
        // wrapper on the main thread and from the inner player elsewhere.
        int playState = getPlayState();
        long curPos = getCurrentPosition();
        builder.append("state: ").append(playState).append("\n");
        builder.append("curPos: ").append(curPos).append("\n");

        errorModel.curPos = curPos;
        errorModel.playState = playState;

        // Walks the whole cause chain, with no step limit, to find an
        // InvalidResponseCodeException. Its headers are flattened as name:value,value,; so a
        // header Server with values a and b becomes Server:a,b,;.
        Throwable responseException = e;
        while (responseException != null && !(responseException instanceof HttpDataSource.InvalidResponseCodeException)) {
            responseException = responseException.getCause();
        }

        if (responseException instanceof HttpDataSource.InvalidResponseCodeException) {
            String headerInfo;
            HttpDataSource.InvalidResponseCodeException invalidResponseCodeException = (HttpDataSource.InvalidResponseCodeException) responseException;
            StringBuilder headerBuilder = new StringBuilder();
            if (invalidResponseCodeException.headerFields != null) {
                for (Map.Entry<String, List<String>> entry : invalidResponseCodeException.headerFields.entrySet()) {
                    StringBuilder builder1 = new StringBuilder();
                    if (entry.getValue() != null) {
                        for (String item : entry.getValue()) {
                            builder1.append(item).append(",");
                        }
                    }
                    headerBuilder.append(entry.getKey()).append(":").append(builder1.toString()).append(";");
                }
            }

            errorModel.responseCode = invalidResponseCodeException.responseCode;
            errorModel.responseMessage = invalidResponseCodeException.responseMessage;

            headerInfo = headerBuilder.toString();
            builder.append("error").append(", code: ").append(invalidResponseCodeException.responseCode).append(", message: ").append(invalidResponseCodeException.responseMessage).append(", type: ").append(invalidResponseCodeException.type).append(", head: ").append(headerInfo).append(", msg: ").append(invalidResponseCodeException.toString()).append("\n");
        }


        // This walk starts from e itself, so when the direct cause is already an
        // HttpDataSourceException it finds that same exception and writes the same values again; a
        // deeper one is found only when the direct cause is not of that type.
        Throwable responseExceptionA = e;
        while (responseExceptionA != null && !(responseExceptionA instanceof HttpDataSource.HttpDataSourceException)) {
            responseExceptionA = responseExceptionA.getCause();
        }

        if (responseExceptionA instanceof HttpDataSource.HttpDataSourceException) {
            HttpDataSource.HttpDataSourceException httpDataSourceException = (HttpDataSource.HttpDataSourceException) responseExceptionA;
            String httpDataSourceExceptionDataSpec = String.valueOf(httpDataSourceException.dataSpec);
            builder.append(",HttpDataSourceException2=").append(httpDataSourceExceptionDataSpec).append(",type=").append(httpDataSourceException.type).append("\n");
            errorModel.sourceExceptionType = httpDataSourceException.type;
            errorModel.sourceExceptionDataSpec = httpDataSourceExceptionDataSpec;
        }
        IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
        if(callback!=null){
            callback.log("apm","videoExceptionRecord",errorModel.toJson());
        }

        if (callback != null) {
            callback.uploadInfo("exoVideoError", builder.toString());
        }

        Logger.logToFile("XmExoPlayer__ VideoPlayError onError\n" + builder.toString());

    }

}
