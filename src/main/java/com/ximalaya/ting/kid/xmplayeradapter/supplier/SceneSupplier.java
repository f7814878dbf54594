/*
 * Supplies the tracks of a scene playlist to the player and resolves each one to a playable data
 * source. The playlist is fetched whole with a direct service call, and both size() and getTrack
 * cache every converted track in an LRU map keyed by zero-based index. getMediaSource builds one
 * shared MediaList on first use, whose get() reads the cache and falls back to refetching the
 * playlist. doGetDataSource first checks the download database and otherwise fetches play info
 * remotely.
 */
package com.ximalaya.ting.kid.xmplayeradapter.supplier;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.domain.model.scene.ScenePlaylist;
import com.ximalaya.ting.kid.domain.model.scene.SceneTrack;
import com.ximalaya.ting.kid.domain.model.track.DownloadTrack;
import com.ximalaya.ting.kid.domain.model.track.PlayInfo;
import com.ximalaya.ting.kid.domain.model.track.Track;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.domain.service.TingService;
import com.ximalaya.ting.kid.domain.service.listener.DbCbAdapter;
import com.ximalaya.ting.kid.domain.service.request.ScenePlaylistRequest;
import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.source.MediaList;
import com.ximalaya.ting.kid.playerservice.source.MediaNotFoundException;
import com.ximalaya.ting.kid.playerservice.source.MediaSource;
import com.ximalaya.ting.kid.xmplayeradapter.ConcreteTrack;
import com.ximalaya.ting.kid.xmplayeradapter.exception.DataSourceNotFoundException;
import com.ximalaya.ting.kid.xmplayeradapter.exception.MediaNotOnSaleException;
import com.ximalaya.ting.kid.xmplayeradapter.utils.PlayerErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SceneSupplier extends KidSupplier<ConcreteTrack> {

    private static final String TAG = "SceneSupplier";
    private ServiceManager serviceManager;
    private MediaList mMediaList;
    /**
     * Set by the first getMediaSource call only; later calls keep it. Every playlist request and
     * every conversion in toTracks reads it.
     */
    private ConcreteTrack sourceTrack;

    /**
     * Holds at most 20 tracks. When a playlist has more, the put loops evict the earliest-put
     * entries, so get may trigger a refetch for those indices.
     */
    private LruCache<Long, Media> index2Track;

    public SceneSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        index2Track = new LruCache<>(20);
    }

    /**
     * Scene fields come from the playlist and per-track fields from each entry. Total is the
     * playlist's own track count, punch flag and label type are copied from the sourceTrack field,
     * and source is fixed at 5.
     */
    private List<ConcreteTrack> toTracks(ScenePlaylist scenePlaylist, List<SceneTrack> sourceTracks) {
        List<ConcreteTrack> list = new ArrayList<>();
        for (SceneTrack track : sourceTracks) {
            ConcreteTrack concreteTrack = new ConcreteTrack();
            concreteTrack
                    .setAlbumUid(track.albumUid)
                    .setEpisodeNo(track.no)
                    .setAlbumName(track.albumTitle)
                    .setSource(5)
                    .setSubSceneId(scenePlaylist.subSceneId)
                    .setScenePlaylistId(scenePlaylist.id)
                    .setDuration(track.duration)
                    .setTotal(sourceTracks.size())
                    .setSceneId(scenePlaylist.sceneId)
                    .setPunchEnabled(sourceTrack.isPunchEnabled())
                    .setLabelType(sourceTrack.getLabelType())
                    .setName(track.title)
                    .setAlbumId(track.albumId)
                    .setTrackId(track.trackSourceId)
                    .setCoverImageUrl(track.albumCoverPath)
                    .setDisplayName(track.viewTitle)
                    .setType(track.vipType);
            list.add(concreteTrack);
        }
        return list;
    }

    /**
     * Refetches the whole playlist, caches every track and returns the one whose episode number
     * minus one equals index. The MediaNotFoundException thrown for a missing index is itself
     * caught below, so every failure leaves through convert2PlayerError.
     */
    private Media getTrack(long index) throws Throwable {
        try {
            ScenePlaylistRequest request = new ScenePlaylistRequest(sourceTrack.getSubSceneId(), sourceTrack.getScenePlaylistId());
            ScenePlaylist scenePlaylist = serviceManager.getSceneService().getScenePlaylist(request);

            List<ConcreteTrack> list = toTracks(scenePlaylist, scenePlaylist.tracks);
            // Locks the supplier so cache writes do not interleave with the cache reads in get.
            synchronized (this) {
                Media track = null;
                for (ConcreteTrack it : list) {
                    index2Track.put((long) (it.getEpisodeNo() - 1), it);
                    if (it.getEpisodeNo() - 1 == index) {
                        track = it;
                    }
                }
                if (track == null) {
                    throw new MediaNotFoundException();
                } else {
                    return track;
                }
            }
        } catch (Throwable t) {
            throw PlayerErrorHandler.convert2PlayerError(t);
        }
    }

    @NonNull
    @Override
    public synchronized MediaSource getMediaSource(@NonNull ConcreteTrack sourceTrack) {
        if (this.sourceTrack == null) {
            this.sourceTrack = sourceTrack;
        }
        if (mMediaList == null) {
            mMediaList = new MediaList() {
                @Override
                public void init() throws Throwable {
                    size();
                }

                @Override
                public long size() throws Throwable {
                    // Fetching the playlist here also fills the cache, so after init any index
                    // still cached is served without another request.
                    try {
                        ScenePlaylistRequest request = new ScenePlaylistRequest(SceneSupplier.this.sourceTrack.getSubSceneId(),
                                SceneSupplier.this.sourceTrack.getScenePlaylistId());
                        ScenePlaylist scenePlaylist = serviceManager.getSceneService().getScenePlaylist(request);
                        List<ConcreteTrack> list = toTracks(scenePlaylist, scenePlaylist.tracks);
                        synchronized (SceneSupplier.this) {
                            for (ConcreteTrack it : list) {
                                index2Track.put((long) (it.getEpisodeNo() - 1), it);
                            }
                        }
                        // Size is the number of tracks returned; for example, a playlist of 12
                        // tracks gives 12.
                        return list.size();
                    } catch (Throwable t) {
                        throw PlayerErrorHandler.convert2PlayerError(t);
                    }
                }

                @NonNull
                @Override
                public Media get(long index) throws Throwable {
                    // The lock covers only the cache read. The network work in getTrack runs
                    // outside it and takes the lock again just for its writes.
                    synchronized (SceneSupplier.this) {
                        Media track = index2Track.get(index);
                        if (track != null) return track;
                    }
                    return getTrack(index);
                }

                @Override
                public long indexOf(Media track) throws MediaNotFoundException {
                    // Same index rule the cache uses: episode number minus one.
                    return ((ConcreteTrack) track).getEpisodeNo() - 1;
                }
            };
        }
        return mMediaList;
    }

    @Override
    protected void doGetDataSource(@NonNull ConcreteTrack track, CountDownLatch doneSignal, Object[] wrapper) {
        // Minimal track carrying type, album id and track id, used only for the play-info request.
        Track t = Track.createBuilder().setType(track.getType()).setAlbumId(track.getAlbumId()).setId(track.getTrackId()).build();
        serviceManager.getDownloadTrackService().queryTrackFromDb(track.getTrackId(), new DbCbAdapter() {
            @Override
            public void queryTrack(DownloadTrack result) {
                // Serves the saved file from the local channel when the record exists and its
                // download state is 2, and marks the track as downloaded.
                if (result != null && result.getDownloadState() == 2) {
                    track.setDownloaded(true);
                    onGetDataSourceSuccess(DataSources.obtainCreator()
                                    .putChannel("local", result.getSavedFileToSdcardPath())
                                    .create()
                            , doneSignal, wrapper
                    );
                } else {
                    // Play info then decides. Off-sale fails with MediaNotOnSaleException and an
                    // empty data source with DataSourceNotFoundException. Otherwise the patches
                    // are set on the track and the remote channel is returned. Failures of the
                    // request itself are logged with the track id first.
                    serviceManager.getContentService().getPlayInfo(t, new TingService.BaseCallback<PlayInfo>() {
                        @Override
                        protected void doOnSuccess(PlayInfo playInfo) {
                            if (playInfo.isOutOfSales()) {
                                onGetDataSourceFailure(new MediaNotOnSaleException(), doneSignal, wrapper);
                            } else if (TextUtils.isEmpty(playInfo.dataSource)) {
                                onGetDataSourceFailure(new DataSourceNotFoundException(), doneSignal, wrapper);
                            } else {
                                track.setPrePatch(playInfo.prePatch).setPostPatch(playInfo.postPatch);
                                onGetDataSourceSuccess(DataSources.obtainCreator()
                                        .putChannel("asRemote", playInfo.dataSource)
                                        .create(), doneSignal, wrapper
                                );
                            }
                        }

                        @Override
                        protected void doOnError(Throwable ex) {
                            PlayerLogger.log("Scene.getDataSource", "trackId:" + track.getTrackId());
                            onGetDataSourceFailure(ex, doneSignal, wrapper);
                        }
                    });
                }
            }
        });
    }
}
