/*
 * Declares the local play-history operations as a routed service, since it extends IService. They
 * cover recording and looking up tracks, listing and counting history, clearing history and the
 * play list, radio history, per-album sort values and data-change callbacks.
 */
package app.history;

import com.ximalaya.ting.android.opensdk.model.history.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.routeservice.base.IService;
import com.ximalaya.ting.android.routeservice.base.IXmDataChangedCallback;

import java.util.List;

public interface LocalHistoryService extends IService {

    void recordTrack(Track track);

    Track getTrackByHistory(long refId);

    List<HistoryModel> getTrackListHis(int requestCount);

    List<HistoryModel> getTrackList();

    int getHistoryTrackListSize();

    void markAllHistoryDeleted(boolean isLogout);

    void clearAllLocalHistory();

    void clearPlayList();

    List<Radio> getHisRadioList();

    void deleteRadioHistory(Radio radio);

    Radio getHistoryInfoByRadioID(long id);

    /**
     * Pairs with getAlbumSortByAlbumId as a store and read of one int value keyed by album id.
     */
    void putAlbumSortByAlbumId(long albumId, int maxSort);

    int getAlbumSortByAlbumId(long albumId);

    /**
     * Pairs with removeDataChangedCallback, which takes back a callback registered here.
     */
    void addDataChangedCallback(IXmDataChangedCallback callback);

    void removeDataChangedCallback(IXmDataChangedCallback callback);
}
