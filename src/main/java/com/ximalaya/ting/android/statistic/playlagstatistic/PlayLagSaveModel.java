/*
 * Holds the in-progress lag state for one played URL, mutated by XmVideoPlayLagStatistic and
 * persisted as JSON.
 */
package com.ximalaya.ting.android.statistic.playlagstatistic;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PlayLagSaveModel {
    public List<Long> jankTime = new ArrayList<>();
    public long playTime;
    /**
     * Zero means no stall is open.
     */
    public long lagStartTime;
    public long startTime;
    public boolean isSeeking;
    public String playUrl;
    public int playType;
}
