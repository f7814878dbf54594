/*
 * Holds one finished lag report; playTime and each jankTime entry are millisecond spans, and
 * lagCount is the jankTime length.
 */
package com.ximalaya.ting.android.statistic.playlagstatistic;

import androidx.annotation.Keep;

@Keep
public class PlayLagModel {
    public int playType;
    public long trackId;        //声音id
    public String playUrl;      //播放地址
    public int androidPlayerType;
    public long playTime;       //播放时长
    public int lagCount;   //卡顿次数
    public int lagThreshold;   //卡顿阈值
    public long[] jankTime;      //卡顿时长
}
