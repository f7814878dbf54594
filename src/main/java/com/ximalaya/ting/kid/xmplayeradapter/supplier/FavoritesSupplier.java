/*
 * Presents the user's subscribed records as a paged media list for the player. A single list
 * object is created lazily and reused. Its `size` asks for page 1 with page size 1 just to read
 * the total count. Its `get` serves positions from an LRU cache of 200 entries and, on a miss,
 * blocks while the 20-item page containing the position is fetched and cached. Cache keys and
 * `indexOf` both use episode number minus one. A source track from a different album uid or album
 * id clears the cache. Data sources prefer a fully downloaded local file and otherwise use play
 * info fetched under "asRemote".
 */
package com.ximalaya.ting.kid.xmplayeradapter.supplier;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.domain.model.track.DownloadTrack;
import com.ximalaya.ting.kid.domain.model.track.PlayInfo;
import com.ximalaya.ting.kid.domain.model.track.SubscribeTrack;
import com.ximalaya.ting.kid.domain.model.track.SubscribeTracks;
import com.ximalaya.ting.kid.domain.model.track.Track;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.domain.service.TingService;
import com.ximalaya.ting.kid.domain.service.listener.DbCbAdapter;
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

public class FavoritesSupplier extends KidSupplier<ConcreteTrack> {

    private static final String TAG = FavoritesSupplier.class.getSimpleName();

    /**
     * The track last accepted by `getMediaSource`. Its punch-enabled flag and label type are
     * copied onto every track built from a fetched page, and its album uid and album id decide
     * whether the cache survives.
     */
    private ConcreteTrack sourceTrack;

    private ServiceManager serviceManager;

    /**
     * Keys are zero-based positions derived from episode numbers. Reads and writes happen while
     * holding this supplier's monitor.
     */
    private LruCache<Long, Media> index2Track;

    /**
     * Built once and returned on every later call. It reads the current `sourceTrack` and cache at
     * fetch time, so replacing the source track does not require a new list.
     */
    private MediaList mMediaList;

    public FavoritesSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        index2Track = new LruCache<>(200);
    }

    @NonNull
    @Override
    public synchronized MediaSource getMediaSource(@NonNull ConcreteTrack sourceMedia) {
        // Example: two calls with the same album uid and album id keep the cache and the first
        // track object, so the first track's flags stay in use. The first call, or any change of
        // album, evicts everything and adopts the new track.
        if (sourceTrack == null || sourceMedia.getAlbumUid() != this.sourceTrack.getAlbumUid()
                || sourceMedia.getAlbumId() != this.sourceTrack.getAlbumId()) {
            index2Track.evictAll();
            sourceTrack = sourceMedia;
        }
        if(mMediaList==null){
            mMediaList = new MediaList() {

                @Override
                public void init() throws Throwable {
                    // `init` discards the count; the call only makes one round-trip so that a
                    // query failure surfaces during initialisation.
                    size();
                }

                @Override
                public long size() throws Throwable {
                    Object[] wrapper = new Object[1];
                    CountDownLatch doneSignal = new CountDownLatch(1);
                    // Page 1 with size 1 is requested only to read the total size. The caller
                    // blocks on the latch until a callback fires. An interrupt is rethrown.
                    serviceManager.getContentService().querySubscribeRecordsByPage(1, 1, new TingService.BaseCallback<SubscribeTracks>() {

                        @Override
                        protected void doOnSuccess(SubscribeTracks data) {
                            // Only the total is kept; the single record on the page is ignored.
                            wrapper[0] = data.getTotalSize();
                            doneSignal.countDown();
                        }

                        @Override
                        protected void doOnError(Throwable throwable) {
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
                    // Errors are converted to player errors before being thrown, as in the base
                    // `getDataSource`.
                    if (wrapper[0] instanceof Throwable) {
                        throw PlayerErrorHandler.convert2PlayerError((Throwable) wrapper[0]);
                    }
                    return (Integer) wrapper[0];
                }

                @NonNull
                @Override
                public Media get(long position) throws Throwable {
                    // The lock covers only the cache lookup, so the blocking page fetch below runs
                    // without holding the supplier's monitor.
                    synchronized (FavoritesSupplier.this) {
                        Media media = index2Track.get(position);
                        if (media != null) {
                            return media;
                        }
                    }

                    return getTrack(position);
                }

                @Override
                public long indexOf(Media media) throws MediaNotFoundException {
                    // Maps episode n to position n-1, for example episode 1 to 0, matching the
                    // keys written in `getTrack`.
                    return ((ConcreteTrack) media).getEpisodeNo() - 1;
                }
            };
        }

        return mMediaList;
    }

    @Override
    protected void doGetDataSource(@NonNull ConcreteTrack track,
                                   CountDownLatch doneSignal,
                                   Object[] wrapper) {
        // The request for play info carries only type, album id and track id from the media.
        Track t = Track.createBuilder()
                .setType(track.getType())
                .setAlbumId(track.getAlbumId())
                .setId(track.getTrackId())
                .build();
        // The local download database is checked before any network request.
        serviceManager.getDownloadTrackService().queryTrackFromDb(track.getTrackId(), new DbCbAdapter() {

            @Override
            public void queryTrack(DownloadTrack result) {
                // download state 2: file is fully downloaded
                if (result != null && result.getDownloadState() == 2) {
                    // A downloaded file is served through the "local" channel and no play info is
                    // requested, so pre- and post-patch are not set in this case.
                    track.setDownloaded(true);
                    onGetDataSourceSuccess(DataSources.obtainCreator().putChannel("local", result.getSavedFileToSdcardPath()).create(),
                            doneSignal, wrapper);
                    return;
                }
                serviceManager.getContentService().getPlayInfo(t, new TingService.BaseCallback<PlayInfo>() {

                    @Override
                    protected void doOnSuccess(PlayInfo playInfo) {
                        // Both rejections below use exception types that `onGetDataSourceFailure`
                        // keeps as they are instead of remapping them.
                        if (playInfo.isOutOfSales()) {
                            onGetDataSourceFailure(new MediaNotOnSaleException(), doneSignal, wrapper);
                            return;
                        }

                        if (TextUtils.isEmpty(playInfo.dataSource)) {
                            onGetDataSourceFailure(new DataSourceNotFoundException(), doneSignal, wrapper);
                            return;
                        }
                        // The patches are stored on the track before completion, so they are in
                        // place by the time the waiting caller returns.
                        track.setPrePatch(playInfo.prePatch).setPostPatch(playInfo.postPatch);
                        onGetDataSourceSuccess(DataSources.obtainCreator().putChannel("asRemote", playInfo.dataSource).create(),
                                doneSignal, wrapper);
                    }

                    @Override
                    protected void doOnError(Throwable e) {
                        PlayerLogger.log("Favorite.getDataSource", "trackId:" + track.getTrackId());
                        onGetDataSourceFailure(e, doneSignal, wrapper);
                    }
                });
            }
        });

    }

    /**
     * Record number becomes episode number, and that later sets the cache key. Every track also
     * gets the page's total size and the fixed source value 6.
     */
    private List<ConcreteTrack> toTracks(ConcreteTrack sourceTrack, SubscribeTracks subscribeTracks) {
        List<ConcreteTrack> tracks = new ArrayList<>();
        for (SubscribeTrack subscribeTrack : subscribeTracks.getContent()) {
            ConcreteTrack track = new ConcreteTrack();
            track.setAlbumUid(subscribeTrack.getAlbumUid())
                    .setEpisodeNo(subscribeTrack.getRecordNo())
                    .setAlbumName(subscribeTrack.getTitle())
                    .setSource(6)
                    .setDuration(subscribeTrack.getRecordDuration())
                    .setTotal(subscribeTracks.getTotalSize())
                    .setRecordId(subscribeTrack.getRecordId())
                    .setPunchEnabled(sourceTrack.isPunchEnabled())
                    .setLabelType(sourceTrack.getLabelType())
                    .setName(subscribeTrack.getRecordTitle())
                    .setAlbumId(subscribeTrack.getAlbumId())
                    .setTrackId(subscribeTrack.getTrackId())
                    .setCoverImageUrl(subscribeTrack.getCoverPath())
                    .setType(subscribeTrack.getRecordVipType())
                    .setSample(subscribeTrack.getRecordIsTryOut());
            tracks.add(track);
        }
        return tracks;
    }

    private Media getTrack(long position) throws Throwable {
        Object[] wrapper = new Object[1];
        CountDownLatch doneSignal = new CountDownLatch(1);
        // Page number is position / 20 + 1 with integer division. For example, position 45 gives
        // page 3. The cached items are then placed by their own episode numbers, not by their
        // order on the page.
        serviceManager.getContentService().querySubscribeRecordsByPage((int) ((position / 20) + 1), 20,
                new TingService.BaseCallback<SubscribeTracks>() {

                    @Override
                    protected void doOnSuccess(SubscribeTracks data) {
                        List<ConcreteTrack> tracks = toTracks(sourceTrack, data);
                        // Inserting the page and reading the requested position inside one lock
                        // means the entry cannot be evicted before it is read, since 20 new
                        // entries fit within 200. It also keeps `get` from seeing a half-filled
                        // page.
                        synchronized (FavoritesSupplier.this) {
                            for (ConcreteTrack track : tracks) {
                                index2Track.put((long) (track.getEpisodeNo() - 1), track);
                            }
                            Media media = index2Track.get(position);
                            // If no record on the fetched page has an episode number matching this
                            // position, the lookup fails with `MediaNotFoundException`.
                            if (media == null) {
                                wrapper[0] = new MediaNotFoundException();
                            } else {
                                wrapper[0] = media;
                            }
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
        // This uses the same latch handoff as the base `getDataSource`, and the interrupt flag is
        // restored before rethrowing.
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
}
