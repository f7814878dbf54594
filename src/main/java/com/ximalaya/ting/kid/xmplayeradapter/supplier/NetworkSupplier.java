/*
 * Supplies an album's tracks to the player by paging them from the content service, and resolves
 * each track to a playable data source. getMediaSource fixes the album from the given track and
 * returns one shared MediaList. Its size() asks the service for the album total. Its get() reads
 * an LRU cache keyed by zero-based index and falls back to getTrack, which fetches the 20-track
 * page holding that index and caches it. Service callbacks become blocking calls through a
 * CountDownLatch and a one-slot result array, so these list methods hold the calling thread until
 * a callback arrives. doGetDataSource prefers a local downloaded file and otherwise asks the
 * service for remote play info.
 */
package com.ximalaya.ting.kid.xmplayeradapter.supplier;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.domain.model.track.DownloadTrack;
import com.ximalaya.ting.kid.domain.model.track.PlayInfo;
import com.ximalaya.ting.kid.domain.model.track.Track;
import com.ximalaya.ting.kid.domain.model.track.Tracks;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.domain.service.TingService;
import com.ximalaya.ting.kid.domain.service.listener.DbCbAdapter;
import com.ximalaya.ting.kid.domain.service.request.TracksRequest;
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

public class NetworkSupplier extends KidSupplier<ConcreteTrack> {

    private static final String TAG = "NetworkSupplier";

    /**
     * Built once and reused across albums. Its methods read sourceTrack at call time, so switching
     * albums only needs the field and cache reset done in getMediaSource.
     */
    private MediaList mMediaList;

    /**
     * Track that defines the current album. It is replaced only when the album uid or album id
     * changes, and getTrack compares it by identity to detect a switch.
     */
    private ConcreteTrack sourceTrack;

    private ServiceManager serviceManager;

    /**
     * Maps a zero-based index (episode number minus one) to a track and holds at most 200 entries.
     * Reads and writes happen under the supplier's monitor.
     */
    private LruCache<Long, Media> index2Track;

    public NetworkSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        this.index2Track = new LruCache<>(200);
    }

    /**
     * Turns one page of service tracks into ConcreteTrack items. Per-track fields come from the
     * page, and total comes from the page's total. Album uid, album name, cover, punch flag and
     * label type are copied from the given source track.
     */
    private List<ConcreteTrack> toTracks(ConcreteTrack sourceTrack, Tracks tracks) {
        List<ConcreteTrack> list = new ArrayList<>();
        for (Track track : tracks.tracks) {
            ConcreteTrack concreteTrack = new ConcreteTrack();
            concreteTrack
                    .setAlbumUid(sourceTrack.getAlbumUid())
                    .setEpisodeNo(track.episodeNo)
                    .setAlbumName(sourceTrack.getAlbumName())
                    .setDuration(track.duration)
                    .setTotal(tracks.total)
                    .setRecordId(track.recordId)
                    .setPlayTimes(track.playTimes)
                    .setName(track.name)
                    .setAlbumId(track.albumId)
                    .setTrackId(track.id)
                    .setCoverImageUrl(sourceTrack.getCoverImageUrl())
                    .setType(track.type)
                    .setSample(track.isSample)
                    .setPunchEnabled(sourceTrack.isPunchEnabled())
                    .setLabelType(sourceTrack.getLabelType());
            list.add(concreteTrack);
        }
        return list;
    }

    /**
     * Blocks until the page containing index arrives. Pages hold 20 tracks and are numbered from
     * 1, so index 45 gives 45 / 20 + 1 = page 3. The result slot holds either the found Media or a
     * Throwable, which is converted to a player error before being thrown. A page that lacks the
     * index yields MediaNotFoundException.
     */
    private Media getTrack(long index) throws Throwable {
        Object[] wrapper = new Object[1];
        CountDownLatch doneSignal = new CountDownLatch(1);
        int pageId = (int) (index / 20) + 1;
        // Captured so the callback can tell whether getMediaSource switched albums while the
        // request was in flight.
        ConcreteTrack requested = sourceTrack;
        TracksRequest request = new TracksRequest(requested.getAlbumId(), requested.getAlbumUid(), pageId, 20, true);
        serviceManager.getContentService().getTracks(request, new TingService.BaseCallback<Tracks>() {
            @Override
            protected void doOnSuccess(Tracks result) {
                List<ConcreteTrack> list = toTracks(requested, result);
                // Same monitor as getMediaSource and get, so page writes cannot interleave with
                // the eviction done for a new album.
                synchronized (NetworkSupplier.this) {
                    Media track = null;
                    for (ConcreteTrack it : list) {
                        // Only cache the page if the album has not been switched meanwhile.
                        if (requested == NetworkSupplier.this.sourceTrack) {
                            index2Track.put((long) (it.getEpisodeNo() - 1), it);
                        }
                        // Matches by episode number rather than by position in the page, which is
                        // the same mapping indexOf uses.
                        if (it.getEpisodeNo() - 1 == index) track = it;
                    }
                    if (track == null) {
                        wrapper[0] = new MediaNotFoundException();
                    } else {
                        wrapper[0] = track;
                    }
                    doneSignal.countDown();
                }
            }

            @Override
            protected void doOnError(Throwable ex) {
                Logger.e(TAG, ex);
                wrapper[0] = ex;
                doneSignal.countDown();
            }
        });
        // Restores the interrupt flag before rethrowing, so callers further up still see the
        // interruption.
        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw e;
        }
        if (wrapper[0] instanceof Throwable) {
            throw PlayerErrorHandler.convert2PlayerError((Throwable) wrapper[0]);
        }
        return (Media) wrapper[0];
    }

    @NonNull
    @Override
    public synchronized MediaSource getMediaSource(@NonNull ConcreteTrack sourceTrack) {
        if (this.sourceTrack == null ||
                sourceTrack.getAlbumUid() != this.sourceTrack.getAlbumUid() ||
                sourceTrack.getAlbumId() != this.sourceTrack.getAlbumId()) {
            index2Track.evictAll();
            this.sourceTrack = sourceTrack;
        }
        if (mMediaList == null) {
            mMediaList = new MediaList() {
                @Override
                public void init() throws Throwable {
                    // init only performs a size lookup, so a failure to reach the service surfaces
                    // at init.
                    size();
                }

                @Override
                public long size() throws Throwable {
                    // Requests page 1 with a page size of 1 only to read the album total from the
                    // response.
                    Object[] wrapper = new Object[1];
                    CountDownLatch doneSignal = new CountDownLatch(1);
                    TracksRequest request = new TracksRequest(NetworkSupplier.this.sourceTrack.getAlbumId(),
                            NetworkSupplier.this.sourceTrack.getAlbumUid(), 1, 1, true);
                    serviceManager.getContentService().getTracks(request, new TingService.BaseCallback<Tracks>() {
                        @Override
                        protected void doOnSuccess(Tracks result) {
                            wrapper[0] = result.total;
                            doneSignal.countDown();
                        }

                        @Override
                        protected void doOnError(Throwable ex) {
                            Logger.e(TAG, ex);
                            wrapper[0] = ex;
                            doneSignal.countDown();
                        }
                    });
                    try {
                        doneSignal.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw e;
                    }
                    if (wrapper[0] instanceof Throwable) {
                        throw PlayerErrorHandler.convert2PlayerError((Throwable) wrapper[0]);
                    }
                    return (int) wrapper[0];
                }

                @NonNull
                @Override
                public Media get(long index) throws Throwable {
                    synchronized (NetworkSupplier.this) {
                        // A cache hit returns without a network call. The monitor is released
                        // before getTrack, so the blocking wait does not hold it.
                        Media track = index2Track.get(index);
                        if (track != null) return track;
                    }
                    return getTrack(index);
                }

                @Override
                public long indexOf(Media track) {
                    // The index is derived from the episode number, matching the key under which
                    // pages are cached.
                    return ((ConcreteTrack) track).getEpisodeNo() - 1;
                }
            };
        }
        return mMediaList;
    }

    @Override
    protected void doGetDataSource(@NonNull ConcreteTrack track, CountDownLatch doneSignal,
                                   Object[] wrapper) {
        // Minimal track carrying type, album id and track id, used only for the remote play-info
        // lookup.
        Track t = Track.createBuilder().setType(track.getType()).setAlbumId(track
                .getAlbumId()).setId(track.getTrackId()).build();
        serviceManager.getDownloadTrackService().queryTrackFromDb(track.getTrackId(), new DbCbAdapter() {
            @Override
            public void queryTrack(DownloadTrack result) {
                // A downloaded copy is used only when the record exists, its download state is 2
                // and a saved path is present. The track is then marked downloaded and served from
                // the local channel.
                if (result != null && result.getDownloadState() == 2 &&
                        !TextUtils.isEmpty(result.getSavedFileToSdcardPath())) {
                    track.setDownloaded(true);
                    onGetDataSourceSuccess(DataSources.obtainCreator()
                                    .putChannel("local", result.getSavedFileToSdcardPath())
                                    .create(),
                            doneSignal,
                            wrapper);
                } else {
                    // Otherwise play info decides. Off-sale and empty-source responses each fail
                    // with their own exception. A usable source also sets the pre and post patches
                    // on the track before the remote channel is returned. Every branch passes the
                    // latch and wrapper on to the inherited success or failure handler.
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
                                                .create(),
                                        doneSignal,
                                        wrapper);
                            }
                        }

                        @Override
                        protected void doOnError(Throwable ex) {
                            PlayerLogger.log("Network.getDataSource", "trackId:" + track.getTrackId());
                            onGetDataSourceFailure(ex, doneSignal, wrapper);
                        }
                    });
                }
            }
        });
    }
}
