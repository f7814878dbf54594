/*
 * Builds SimpleExoPlayer instances with a custom buffering policy and a playback-stats listener
 * that reports rebuffering lag. It also keeps a small deque of released-by-caller players for
 * reuse. putToCache appends a finished player to the deque, or releases it when the deque is full
 * or reuse is off. getNewPlayer takes the oldest cached player, wrapping it in VideoPlayerInner
 * when reuse is on. Otherwise it releases that player and creates a fresh one. The lag callback
 * filters out short, missing or implausible stats, keeps only stalls over 500 ms and sends a
 * PlayLagModel to XmVideoPlayLagStatistic.
 */
package com.ximalaya.ting.android.player.video.player.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.gson.Gson;
import com.ximalaya.ting.android.player.XMediaPlayerConstants;
import com.ximalaya.ting.android.player.video.player.ISimpleExoPlayer;
import com.ximalaya.ting.android.player.video.player.IVideoGlobalCallback;
import com.ximalaya.ting.android.player.video.player.VideoGlobalCallbackImpl;
import com.ximalaya.ting.android.player.video.player.VideoPlayerInner;
import com.ximalaya.ting.android.statistic.video.lag.PlayLagModel;
import com.ximalaya.ting.android.statistic.video.lag.XmVideoPlayLagStatistic;
import com.ximalaya.ting.android.xmutil.Logger;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import analytics.VideoAnalyticsListener;
import analytics.VideoPlaybackStats;
import analytics.VideoPlaybackStatsListener;

import app.player2.CustomLoadControl;

/**
 * 复用  SimpleExoPlayer
 */
public class VideoPlayerReuseManager {

    private static final String TAG = "VideoPlayerReuse";
    /**
     * Players are added at the tail and taken from the head, so the longest-cached player is
     * reused first.
     */
    private static Deque<SimpleExoPlayer> sDeque = new ArrayDeque<>();

    /**
     * 创建一个新的播放器
     */
    private static SimpleExoPlayer createNewPlayer(Context context) {
        // 这里可以配置缓存大小
        final CustomLoadControl loadControl = new CustomLoadControl.Builder()
                .setBufferDurationsMs(
                        10 * 1000,
                        16 * 60 * 1000,
                        2500,
                        5000).build();

        final IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
        if (callback != null && callback.useNewVideoLoadControl()) {
            // 缓存时长
            long cacheSecond = callback.videoCacheSecond();
            // Example: a callback value of 60 seconds gives 60,000 ms, which C.msToUs turns into
            // 60,000,000 µs as the new maximum buffer.
            long maxBufferMs = cacheSecond * 1000;
            loadControl.setMaxBufferUs(C.msToUs(maxBufferMs));
            Logger.logToFile("XmExoPlayer__ 1 setMaxBufferMs " + maxBufferMs);
        }

        // 创建一个 DefaultRenderersFactory 对象
        DefaultRenderersFactory factory = new DefaultRenderersFactory(context) {
            @Override
            public void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
                super.buildVideoRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
            }
        };

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context, factory);
        // ExoPlayer expects calls on its application looper's thread, so this player must be used
        // from the main thread.
        builder.setLooper(Looper.getMainLooper());
        builder.setLoadControl(loadControl);

        SimpleExoPlayer player = builder.build();

        VideoPlaybackStatsListener playbackStatsListener = new VideoPlaybackStatsListener(false);
        playbackStatsListener.setCallback(createPlayBackStatsCallback(false, playbackStatsListener));
        player.h0(playbackStatsListener);
        return player;
    }

    private static VideoPlaybackStatsListener.Callback createPlayBackStatsCallback(final boolean isLive, final VideoPlaybackStatsListener playbackStatsListener) {
        return new VideoPlaybackStatsListener.Callback() {
            @Override
            public void onPlaybackStatsReady(VideoAnalyticsListener.EventTime eventTime, final VideoPlaybackStats playbackStats, List<Long> jankList) {
                // Stats are dropped when statistics are globally disabled, when error statistics
                // are off, or in debug builds.
                if (VideoPlaybackStatsListener.sDisableStatistic) {
                    return;
                }

                if (!XMediaPlayerConstants.sStatisticPlayError || XMediaPlayerConstants.isDebug) {
                    Logger.i("play_video_lag", "not_statistic_video_lag");
                    return;
                }

                if (playbackStats == null) {
                    return;
                }

                try {
                    // Sessions with under 20 seconds of playback are skipped as too short to
                    // judge.
                    if(!XMediaPlayerConstants.isDebug && playbackStats.getTotalPlayTimeMs() < 20000) {
                        return;
                    }
                    if (playbackStats.getRebufferTimesMs() == null) {
                        return;
                    }
                    // Rebuffer time larger than play time is treated as an invalid sample and
                    // dropped.
                    if (playbackStats.getTotalRebufferTimeMs() > playbackStats.getTotalPlayTimeMs()) {
                        return;
                    }
                    // Example: 16,000 ms of rebuffering over 30,000 ms of play is a ratio of about
                    // 0.53, so the sample is dropped as too skewed to report.
                    if ((double)playbackStats.getTotalRebufferTimeMs()/playbackStats.getTotalPlayTimeMs() > 0.5) {
                        return;
                    }

                    PlayLagModel model = new PlayLagModel();
                    // The passed-in jankList is replaced, so the list is rebuilt only from the
                    // stats' own rebuffer times.
                    jankList = new ArrayList<>();
                    long time = 0;
                    for (Long item : playbackStats.getRebufferTimesMs()) {
                        // Only stalls over 500 ms count as lag; for rebuffer times of 300, 800 and
                        // 1200 ms the list becomes 800 and 1200, lagCount is 2 and time is 2000.
                        if (item != null && item > 500) {
                            jankList.add(item);
                            time += item;
                        }
                    }

                    model.lagCount = jankList.size();
                    if(playbackStatsListener != null) {
                        model.playUrl = playbackStatsListener.playUrl;
                    } else {
                        model.playUrl = "none";
                    }
                    model.playType = isLive ? 1 : 0;
                    if (jankList.size()>0){
                        model.jankTime = new long[jankList.size()];
                        for (int i = 0; i < jankList.size(); i++) {
                            model.jankTime[i] = jankList.get(i);
                        }
                    } else {
                        // With no qualifying stall, the array still holds one zero entry rather
                        // than being empty.
                        model.jankTime = new long[1];
                        model.jankTime[0] = 0;
                    }
                    // The counted stall time is added to the play time, so with 30,000 ms played
                    // and 2000 ms of stalls the reported playTime is 32,000.
                    model.playTime = playbackStats.getTotalPlayTimeMs()+time;
                    model.androidPlayerType = 3;

                    Gson gson = new Gson();
                    Logger.i("play_video_lag", gson.toJson(model));
                    Logger.i("play_video_lag", "totalRebufferCount=" + playbackStats.totalRebufferCount + "maxRebufferTimeMs= " + playbackStats.maxRebufferTimeMs + "getTotalRebufferTimeMs=  " + playbackStats.getTotalRebufferTimeMs()+ "getTotalPlayTimeMs=  " + playbackStats.getTotalPlayTimeMs());
                    for (Long temp : playbackStats.getRebufferTimesMs()) {
                        Log.i("play_video_lag", "rebufferTime " + temp);
                    }
                    XmVideoPlayLagStatistic.getInstance().reportLag(model);

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public static ISimpleExoPlayer getNewPlayer(Context context) {
        // 尝试从缓存中取出播放器
        IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();

        SimpleExoPlayer player = sDeque.pollFirst();
        if (player != null) {
            // A cached player is released instead of reused when the callback is missing or reuse
            // is off, and a new one is built below.
            if (callback != null && callback.cacheUsedVideoPlayer()) {
                // step1 可以直接使用
                Logger.logToFile(TAG+"-create cache-"+player);
                return new VideoPlayerInner(player);
            } else {
                // step2 需要再把这个播放器释放了
                Logger.logToFile(TAG+"-create release-"+player);
                player.release();
            }

        }

        player = createNewPlayer(context);
        Logger.logToFile(TAG+"-create new-"+player);
        return new VideoPlayerInner(player);
    }

    /**
     * 用完放到缓存中储存，以便重复使用
     */
    public static int putToCache(SimpleExoPlayer player) {
        // Return codes: 1 for a null player, 2 when the player was cached and 3 when it was
        // released.
        if (player == null) {
            return 1;
        }
        IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
        // A size of at most two before adding lets the deque hold up to three players; beyond
        // that, or when reuse is off, the player is released.
        if (sDeque.size() <= 2 && callback != null && callback.cacheUsedVideoPlayer()) {
            // 重置播放器状态
            if (callback.resetPlayerToDefault()) {
                // The stop-with-reset clears the previous media and position, and the volume is
                // set back to full, so the next user starts from a default state.
                player.stop(true);
                player.setVolume(1f);
            }
            sDeque.offerLast(player);
            return 2;
        } else {
            player.release();
        }
        return 3;
    }

}
