package com.ximalaya.ting.android.opensdk.datatrasfer;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.player.cdn.CdnCollectDataForPlay;

import java.util.Map;

/**
 * What the player asks of the app (set through CommonRequestForMain): track details and paid
 * addresses, further pages of the play list, the user agent and CDN statistics.
 */
public interface IPlayerRequestProvider {

    String getChargeDownloadUrl(Track track);

    Track getTrackInfo(Track track);

    void getTrackList(Map<String, String> params, IDataCallBack<CommonTrackList<PlayableModel>> callBack);

    String getUseAgent();

    void statDownLoadCDN(CdnCollectDataForPlay dataForCdn);

    void updateTrackForPlay(Map<String, String> header, IDataCallBack<Track> callBack, Track track);

    void getTrackInfo(Track track, IDataCallBack<Track> callBack);
}
