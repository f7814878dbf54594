/*
 * Static forwarder that passes track info, track list, track-for-play update, charge download URL,
 * CDN statistics and user agent requests to one shared IPlayerRequestProvider. setRequestProvider
 * must run first for the other methods to do anything; until then, or after it is given null, the
 * value-returning methods give null, the callback methods return without ever calling their
 * callback, and getUserAgent returns a fixed string. The provider sits in one static field, so
 * each later set replaces it for all callers.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.player.cdn.CdnCollectDataForPlay;

import java.util.Map;

public class CommonRequestForMain {

    private static IPlayerRequestProvider mRequestProvider;


    public static String getChargeDownloadUrl(Track track) {
        if (mRequestProvider != null) {
            return mRequestProvider.getChargeDownloadUrl(track);
        }
        return null;
    }

    public static Track getTrackInfo(Track track) {
        if (mRequestProvider != null) {
            return mRequestProvider.getTrackInfo(track);
        }
        return null;
    }

    public static void getTrackList(Map<String, String> params, IDataCallBack<CommonTrackList<PlayableModel>> callBack) {
        if (mRequestProvider != null) {
            mRequestProvider.getTrackList(params, callBack);
        }
    }

    public static String getUserAgent() {
        if (mRequestProvider != null) {
            return mRequestProvider.getUseAgent();
        }
        // Fallback used while no provider is set, so this method itself never returns null when
        // the provider is missing.
        return "android_qq_native";
    }

    public static void setRequestProvider(IPlayerRequestProvider requestProvider) {
        CommonRequestForMain.mRequestProvider = requestProvider;
    }

    public static void statDownLoadCDN(CdnCollectDataForPlay dataForCdn) {
        if (mRequestProvider != null) {
            mRequestProvider.statDownLoadCDN(dataForCdn);
        }
    }

    public static void updateTrackForPlay(Map<String, String> header, IDataCallBack<Track> callBack, final Track track) {
        if (mRequestProvider != null) {
            mRequestProvider.updateTrackForPlay(header, callBack,track);
        }
    }

    public static void getTrackInfo(Track track,IDataCallBack<Track> trackIDataCallBack) {
        if (mRequestProvider != null) {
            mRequestProvider.getTrackInfo(track,trackIDataCallBack);
        }
    }
}
