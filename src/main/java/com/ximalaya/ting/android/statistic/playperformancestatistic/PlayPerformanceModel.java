/*
 * Holds the timings of one play start (ad request, ad display, track info, CDN) with cache and
 * track flags. toJsonString writes only the duration and flag fields. The start timestamps,
 * safeChainRequestTime, baseInfoReqeustTime, startTime and hasStatisticOver are left out.
 */
package com.ximalaya.ting.android.statistic.playperformancestatistic;

import androidx.annotation.Keep;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PlayPerformanceModel {
    public long startTime;
    public long totalTime;
    public long adRequestTime;//请求贴片广告等待的时间
    public long soundAdShowTime;  //贴片广告展示时间
    public long trackInfoRequestTime; //请求声音详情等待的时间
    public long safeChainRequestTime; //请求safechain的时间
    public long cdnRequestTime;
    public boolean hasAdCache;
    public boolean hasSoundCache;
    public long trackId;
    public int playType;
    public boolean isFree;


    public long adRequestStartTime;//开始请求广告的时间戳
    public long adShowStartTime;  //开始展示贴片广告时间戳
    public long baseInfoRequestStartTime;//开始请求声音详情的时间戳
    public long safeChainRequestStartTime;//开始请求safechain的时间戳
    public long cdnRequestStartTime;
    public long baseInfoReqeustTime;

    public int trackInfoGetType = 0;

    public boolean hasStatisticOver;

    /**
     * JSONObject.put can throw only for a null key or a non-finite double, and every key here is a
     * literal with a long, int or boolean value.
     */
    public String toJsonString() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("totalTime", totalTime);
        jsonObject.put("adRequestTime", adRequestTime);
        jsonObject.put("soundAdShowTime", soundAdShowTime);
        jsonObject.put("trackInfoRequestTime", trackInfoRequestTime);
        // cdnRequestTime goes out under the key firstFrameTime, so consumers of the JSON see only
        // that name.
        jsonObject.put("firstFrameTime", cdnRequestTime);
        jsonObject.put("hasAdCache", hasAdCache);
        jsonObject.put("hasSoundCache", hasSoundCache);
        jsonObject.put("trackInfoGetType", trackInfoGetType);
        jsonObject.put("trackId", trackId);
        jsonObject.put("playType", playType);
        jsonObject.put("isFree", isFree);
        return jsonObject.toString();
    }
}
