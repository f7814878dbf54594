/*
 * Supplies the sample tracks of one album to the player as a paged, index-addressed media list,
 * and resolves a playable source for each track. Lookups by index are served from an in-memory
 * cache when possible; a miss requests the page of 20 around that index from the content service
 * and blocks the calling thread on a CountDownLatch until the asynchronous callback answers. Each
 * answer caches the whole page. getMediaSource sets the album the list follows and clears the
 * cache when the album changes. doGetDataSource first checks for a finished download in the local
 * database and otherwise asks the content service for remote play info.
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

public class TryoutSupplier extends KidSupplier<ConcreteTrack> {

    private static final String TAG = TryoutSupplier.class.getSimpleName();
    /**
     * Cache of up to 200 tracks keyed by zero-based index (episode number minus 1). It is read and
     * written while holding the lock on this supplier, and it is emptied whenever getMediaSource
     * switches to another album.
     */
    private LruCache<Long, Media> index2Track;
    /**
     * One list instance is created and handed out for every album. Its methods read sourceTrack
     * each time they run, so they follow the album set by the latest getMediaSource call.
     */
    private MediaList mMediaList;
    private ServiceManager serviceManager;
    /**
     * Track whose album is currently supplied. Its album id and uid drive every page request, and
     * the page callback compares against it to detect an album switch.
     */
    private ConcreteTrack sourceTrack;

    public TryoutSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        index2Track = new LruCache<>(200);
    }

    /**
     * Copies album-level fields (uid, name, cover, punch flag, label) from src and per-track
     * fields from each fetched Track. Every result is marked as a sample with source 3 and gets
     * the page's total count. Output order matches the page order.
     */
    private List<ConcreteTrack> toTracks(ConcreteTrack src, Tracks tracks) {
        List<ConcreteTrack> list = new ArrayList<>();
        for (Track track : tracks.tracks) {
            ConcreteTrack track1 = new ConcreteTrack();
            track1.setAlbumUid(src.getAlbumUid())
                    .setEpisodeNo(track.episodeNo)
                    .setAlbumName(src.getAlbumName())
                    .setSource(3)
                    .setDuration(track.duration)
                    .setTotal(tracks.total)
                    .setSource(3)
                    .setPunchEnabled(src.isPunchEnabled())
                    .setLabelType(src.getLabelType())
                    .setName(track.name)
                    .setAlbumId(track.albumId)
                    .setTrackId(track.id)
                    .setCoverImageUrl(src.getCoverImageUrl())
                    .setType(track.type)
                    .setSample(true)
                    .setRecordId(track.recordId);
            list.add(track1);
        }
        return list;
    }

    /**
     * Loads the page that holds the given index and returns the track whose episode number is
     * index + 1. The match is by episode number, not by position in the page. Service errors and a
     * page without that episode are converted by PlayerErrorHandler and thrown.
     */
    private Media getTrack(final long index) throws Throwable {
        // A one-element array carries either the Media or a Throwable out of the callback, because
        // the anonymous class can only capture final locals.
        final Object[] wrapper = new Object[1];
        final CountDownLatch doneSignal = new CountDownLatch(1);
        // pages hold 20 tracks each, page numbers start at 1
        final ConcreteTrack requested = sourceTrack;
        // Example: index 45 gives page 45 / 20 + 1 = 3 with page size 20, which should hold
        // episodes 41 to 60, that is, indexes 40 to 59.
        TracksRequest request = new TracksRequest(requested.getAlbumId(), requested.getAlbumUid(),
                (int) (index / 20L + 1L),
                20, true);
        serviceManager.getContentService().getSampleTracks(request, new TingService.BaseCallback<Tracks>() {
            @Override
            protected void doOnSuccess(Tracks data) {
                List<ConcreteTrack> tracks = toTracks(requested, data);
                synchronized (TryoutSupplier.this) {
                    Media track = null;
                    for (ConcreteTrack it : tracks) {
                        // The whole page is cached, so neighbouring indexes are later served by
                        // get() without a request, unless the album was switched meanwhile.
                        if (requested == sourceTrack) {
                            index2Track.put((long) (it.getEpisodeNo() - 1), it);
                        }
                        if (it.getEpisodeNo() - 1 == index) track = it;
                    }
                    // If no track in the page has the wanted episode number, the waiting caller
                    // gets MediaNotFoundException instead of a null result.
                    if (track == null) {
                        wrapper[0] = new MediaNotFoundException();
                    } else {
                        wrapper[0] = track;
                    }
                    // The latch is released inside the lock, after every cache write for this page
                    // is done.
                    doneSignal.countDown();
                }
            }

            @Override
            protected void doOnError(Throwable throwable) {
                Logger.e(TAG, throwable);
                wrapper[0] = throwable;
                doneSignal.countDown();
            }
        });
        // This waits with no timeout until either callback fires. If the wait is interrupted, the
        // thread's interrupt flag is restored before the exception is rethrown.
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
    public MediaSource getMediaSource(@NonNull final ConcreteTrack track) {
        // The album counts as changed when either the uid or the id differs. Only then is the
        // cache cleared, so changing to another track of the same album keeps the cached pages.
        if (sourceTrack == null ||
                track.getAlbumUid() != sourceTrack.getAlbumUid() ||
                track.getAlbumId() != sourceTrack.getAlbumId()) {
            index2Track.evictAll();
            sourceTrack = track;
        }
        if (mMediaList == null) {
            mMediaList = new MediaList() {

                @Override
                public void init() throws Throwable {
                    // Preparing the list costs one count request, and any service error shows up
                    // at this point.
                    size();
                }

                @Override
                public long size() throws Throwable {
                    final Object[] wrapper = new Object[1];
                    final CountDownLatch doneSignal = new CountDownLatch(1);
                    // Requests page 1 with page size 1 only to read the album's total count from
                    // the reply.
                    TracksRequest request = new TracksRequest(sourceTrack.getAlbumId(), sourceTrack.getAlbumUid(), 1, 1, true);
                    serviceManager.getContentService().getSampleTracks(request, new TingService.BaseCallback<Tracks>() {
                        @Override
                        protected void doOnSuccess(Tracks data) {
                            wrapper[0] = data.total;
                            doneSignal.countDown();
                        }

                        @Override
                        protected void doOnError(Throwable throwable) {
                            Logger.e(TAG, throwable);
                            wrapper[0] = throwable;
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
                    // The total is unboxed to int and widened to the long return type.
                    return (int) wrapper[0];

                }

                @NonNull
                @Override
                public Media get(final long pos) throws Throwable {
                    Media track;
                    // The cache is checked under the lock, but a miss calls getTrack after the
                    // lock is released, so the blocking network wait does not hold the lock.
                    synchronized (TryoutSupplier.this) {
                        track = index2Track.get(pos);
                        if (track != null) {
                            return track;
                        }
                    }
                    return getTrack(pos);
                }

                @Override
                public long indexOf(Media media) throws MediaNotFoundException {
                    // The index comes straight from the episode number (episode 1 gives index 0),
                    // which matches the keys used by the cache.
                    return ((ConcreteTrack) media).getEpisodeNo() - 1;
                }

            };

        }

        return mMediaList;
    }


    /**
     * A local file wins: a database record in download state 2 marks the track as downloaded and
     * is reported on the "local" channel with its saved path. Any other state, or no record, falls
     * back to remote play info.
     */
    @Override
    protected void doGetDataSource(@NonNull final ConcreteTrack t,
                                   final CountDownLatch doneSignal,
                                   final Object[] wrapper) {

        // The play-info request carries only the type, album id and track id.
        final Track track = Track.createBuilder()
                .setType(t.getType())
                .setAlbumId(t.getAlbumId())
                .setId(t.getTrackId())
                .build();
        serviceManager.getDownloadTrackService().queryTrackFromDb(t.getTrackId(),
                new DbCbAdapter() {
                    @Override
                    public void queryTrack(DownloadTrack downloadTrack) {
                        if (downloadTrack != null && downloadTrack.getDownloadState() == 2) {
                            t.setDownloaded(true);
                            onGetDataSourceSuccess(DataSources.obtainCreator().putChannel("local",
                                    downloadTrack.getSavedFileToSdcardPath()).create(),
                                    doneSignal, wrapper);
                        } else {
                            serviceManager.getContentService().getPlayInfo(track, new TingService.BaseCallback<PlayInfo>() {
                                @Override
                                protected void doOnSuccess(PlayInfo response) {
                                    // An off-sale reply fails with MediaNotOnSaleException, and an
                                    // empty data source fails with DataSourceNotFoundException.
                                    // Otherwise the pre- and post-patches are stored on t before
                                    // success is reported.
                                    if (response.isOutOfSales()) {
                                        onGetDataSourceFailure(new MediaNotOnSaleException(), doneSignal, wrapper);
                                        return;
                                    }
                                    if (TextUtils.isEmpty(response.dataSource)) {
                                        onGetDataSourceFailure(new DataSourceNotFoundException(), doneSignal, wrapper);
                                        return;
                                    }
                                    t.setPrePatch(response.prePatch).setPostPatch(response.postPatch);
                                    onGetDataSourceSuccess(DataSources.obtainCreator().putChannel("asRemote",
                                            response.dataSource).create(),
                                            doneSignal, wrapper);
                                }

                                @Override
                                protected void doOnError(Throwable throwable) {
                                    // The track id is logged before the service error is passed on
                                    // unchanged.
                                    PlayerLogger.log("Tryout.getDataSource", "trackId:" + t.getTrackId());
                                    onGetDataSourceFailure(throwable, doneSignal, wrapper);
                                }
                            });
                        }
                    }
                });

    }


}
