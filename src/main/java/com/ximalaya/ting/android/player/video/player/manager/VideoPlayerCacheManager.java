/*
 * Keeps a small queue of pre-built XmExoPlayer instances. getNewPlayer hands out a queued player
 * or builds one directly when the queue is empty. After taking a queued player, and only when the
 * global callback enables caching, it schedules a refill. The refill adds one player per second
 * until the queue holds two.
 */
package com.ximalaya.ting.android.player.video.player.manager;

import android.content.Context;

import com.ximalaya.ting.android.player.video.player.IVideoGlobalCallback;
import com.ximalaya.ting.android.player.video.player.VideoGlobalCallbackImpl;
import com.ximalaya.ting.android.player.video.player.XmExoPlayer;

import java.util.LinkedList;
import java.util.Queue;

import handler.HandlerProvider;

public class VideoPlayerCacheManager {
    private static Queue<XmExoPlayer> sQueue = new LinkedList<>();

    private static XmExoPlayer createNewPlayer(Context context) {
        return new XmExoPlayer(context);
    }

    private static void createPlayerDelayed(Context context) {
        HandlerProvider.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A size of at most one lets the queue fill to two players, and the second check
                // keeps rescheduling until it does.
                if (sQueue.size() <= 1) {
                    sQueue.offer(createNewPlayer(context));
                }
                if (sQueue.size() <= 1) {
                    createPlayerDelayed(context);
                }
            }
        }, 1000);
    }

    /**
     * 获取一个player，该player一定是可用的，没有被使用过的
     */
    public static XmExoPlayer getNewPlayer(Context context) {
        XmExoPlayer player = sQueue.poll();
        // A direct build here does not schedule a refill, so the queue is filled only after a
        // queued player has been taken.
        if (player == null) {
            return createNewPlayer(context);
        }

        // 因为取出了一个，再延时创建一个新的
        IVideoGlobalCallback callback = VideoGlobalCallbackImpl.getVideoGlobalCallback();
        if (callback != null && callback.cacheVideoPlayer()) {
            createPlayerDelayed(context);
        }

        return player;
    }
}
