/*
 * Holds one playback error report that XmVideoPlayErrorStatistic fills, serializes with Gson and
 * logs.
 */
package com.ximalaya.ting.android.statistic.playlagstatistic;

import androidx.annotation.Keep;

@Keep
public class PlayErrorModel {
    public String netRequestException;
    public int playType;
    public int systemError;
    public int netErrorCode;
    public String playUrl;
}
