/*
 * Counts video playback failures per URL within a rolling 24-hour window and tracks how many times
 * in a row the same URL has failed. Each onPlayError call records a timestamp under the URL and
 * raises a running total. It then drops timestamps older than a day from every URL, clears a URL
 * once it reaches four failures, and clears everything once the total reaches ten. failCount reads
 * the per-URL tally, while failCountWithSameUrl keeps its own streak state apart from the map.
 */
package com.ximalaya.ting.android.player.video.player.manager;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.ximalaya.ting.android.xmutil.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class VideoPlayErrorCollector {
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; failures older than this are pruned.
     */
    private static final long MAX_INTERVAL_TIME = 1000 * 60 * 60 * 24;
    private static final String MODULE = "video_play_error_times_1";
    private static final String MODULE_SINGLE = "video_play_error_times_single";

    /**
     * Kept equal to the number of timestamps across all lists in mFailMap, so every add or remove
     * must adjust it.
     */
    private int mTotalFailSize = 0;
    private Map<String, List<Long>> mFailMap;

    private static VideoPlayErrorCollector sCollector;
    private static int sMaxSingleUrlFailedCount = 4;
    private static int sMaxTotalFailedSize = 10;
    private int mLastFailCount = 0;
    private String mLastFailUrl;

    private VideoPlayErrorCollector() {
        mFailMap = new ArrayMap<>();
    }

    public static VideoPlayErrorCollector getInstance() {
        // The instance is created lazily, with a second check inside the lock so two racing
        // callers build only one.
        if (sCollector == null) {
            synchronized (VideoPlayErrorCollector.class) {
                if (sCollector == null) {
                    sCollector = new VideoPlayErrorCollector();
                }
            }
        }
        return sCollector;
    }

    public int failCount(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        // Counts only failures still held: entries pruned as expired, or cleared by a threshold,
        // no longer count.
        List<Long> list = mFailMap.get(url);
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * 统计同一个url连续失败次数，url不同时重新从1开始计数
     */
    public int failCountWithSameUrl(@Nullable String url) {
        // Example: calls with "a", "a", "b", "a" return 1, 2, 1, 1; a null call returns 0 and
        // forgets the last URL.
        if (url == null) {
            mLastFailCount = 0;
        } else if (mLastFailUrl != null && url.equals(mLastFailUrl)) {
            mLastFailCount ++;
        } else {
            mLastFailCount = 1;
        }
        mLastFailUrl = url;
        return mLastFailCount;
    }

    /**
     * 获取记录的单个url的最大失败次数
     */
    public int getMaxSingleUrlFailedCount() {
        return sMaxSingleUrlFailedCount;
    }

    public void onPlayError(String url) {
        Logger.d("zimotag", "VideoPlayErrorCollector onPlayError: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        long currentTime = System.currentTimeMillis();

        List<Long> times = mFailMap.get(url);
        if (times == null) {
            times = new ArrayList<>();
            mFailMap.put(url, times);
        }

        times.add(currentTime);

        mTotalFailSize ++;

        Logger.d("zimotag", "VideoPlayErrorCollector onPlayError mTotalFailSize: " + mTotalFailSize);

        // 移除所有过期的
        Collection<List<Long>> values = mFailMap.values();
        for (List<Long> value : values) {
            // Timestamps are appended in call order, so the oldest sits at index 0 and pruning
            // stops at the first one still inside the window.
            while (value != null && value.size() > 0 && Math.abs(value.get(0) - currentTime) > MAX_INTERVAL_TIME) {
                value.remove(0);
                mTotalFailSize--;
            }
        }

        times = mFailMap.get(url);

        // Example: the fourth failure of one URL within a day drops all four of its entries and
        // lowers the total by four.
        if (times != null && times.size() >= sMaxSingleUrlFailedCount) {
            onSingleUrlExceedMaxFailedSize(url);
            mFailMap.remove(url);
            mTotalFailSize -= times.size();

            Logger.d("zimotag", "VideoPlayErrorCollector onPlayError exceed sMaxSingleUrlFailedCount " + sMaxSingleUrlFailedCount +", remove");
        }

        // 比较总数
        if (mTotalFailSize >= sMaxTotalFailedSize) {
            onErrorExceedMaxFailedSize();
            mFailMap.clear();
            mTotalFailSize = 0;
            Logger.d("zimotag", "VideoPlayErrorCollector onPlayError exceed max failed count, mTotal");
        }
    }

    private void onErrorExceedMaxFailedSize() {
    }

    private void onSingleUrlExceedMaxFailedSize(String url) {
    }
}
