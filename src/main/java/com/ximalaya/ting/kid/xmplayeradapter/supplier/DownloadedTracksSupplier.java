/*
 * Serves every completed download, across all albums, as one playlist read from the local
 * database. The first getMediaSource call runs an unfiltered query for finished tracks and blocks
 * on a latch until the callback has filled the shared track list. It then wraps that list in a
 * MutableMediaList whose mutators do nothing, and the same instance answers all later calls.
 * doGetDataSource looks up a single track by id and returns its saved file as a local channel,
 * failing with DataSourceNotFoundException when the record or its path is absent.
 */
package com.ximalaya.ting.kid.xmplayeradapter.supplier;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.domain.model.track.DownloadTrack;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.domain.service.listener.DbCbAdapter;
import com.ximalaya.ting.kid.playerservice.context.PlayerLogger;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.playerservice.source.MediaNotFoundException;
import com.ximalaya.ting.kid.playerservice.source.MediaSource;
import com.ximalaya.ting.kid.playerservice.source.MutableMediaList;
import com.ximalaya.ting.kid.xmplayeradapter.ConcreteTrack;
import com.ximalaya.ting.kid.xmplayeradapter.exception.DataSourceNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class DownloadedTracksSupplier extends KidSupplier<ConcreteTrack> {

    private static final String TAG = "DownloadedTracksSupplier";

    /**
     * Created once, on the first getMediaSource call, and returned unchanged afterwards; its
     * presence marks tracks as already loaded.
     */
    private MutableMediaList trackList;
    private ServiceManager serviceManager;
    /**
     * Filled only inside queryTracks; size, get and indexOf of trackList read this list directly.
     */
    private List<ConcreteTrack> tracks;

    public DownloadedTracksSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        this.tracks = new ArrayList<>();
    }

    @NonNull
    @Override
    public synchronized MediaSource getMediaSource(
            @NonNull final ConcreteTrack track) {

        if (trackList == null) {
            final CountDownLatch doneSignal = new CountDownLatch(1);
            serviceManager.getDownloadTrackService().
                    queryCompleteTracks(new DbCbAdapter() {
                        @Override
                        public void queryTracks(List<DownloadTrack> results) {
                            DownloadTrack result;
                            ConcreteTrack concreteTrack;
                            int size = results.size();
                            for (int i = 0; i < size; i++) {
                                result = results.get(i);
                                // Episode numbers are positions in the query result counted from
                                // 1, so record i at index i gets episode i + 1. Album name, uid
                                // and cover come from each record's own album detail, since the
                                // list spans many albums; only the punch flag and label type come
                                // from the passed track.
                                concreteTrack = new ConcreteTrack()
                                        .setEpisodeNo(i + 1)
                                        .setSource(2)
                                        .setDownloaded(true)
                                        .setDuration(result.getDuration())
                                        .setName(result.getTitle())
                                        .setAlbumId(result.getAlbumId())
                                        .setTrackId(result.getTrackId())
                                        .setSample(result.isTryOut())
                                        .setType(result.getType())
                                        .setPunchEnabled(track.isPunchEnabled())
                                        .setLabelType(track.getLabelType())
                                        .setAlbumName(result.getAlbumDetail().name)
                                        .setAlbumUid(result.getAlbumDetail().uid)
                                        .setCoverImageUrl(result.getAlbumDetail().coverImageUrl);
                                tracks.add(concreteTrack);
                            }
                            doneSignal.countDown();
                        }
                    });
            try {
                // Blocks until queryTracks counts down; an interrupt is ignored and the list is
                // wrapped over whatever has been added so far.
                doneSignal.await();
            } catch (InterruptedException ignore) {

            }

            trackList = new MutableMediaList() {
                @Override
                public void init() {
                }

                @Override
                public long size() {
                    return tracks.size();
                }

                @NonNull
                @Override
                public Media get(long index) throws Throwable {
                    try {
                        // Narrows the index to int; any exception from the lookup, such as an
                        // out-of-range index, surfaces as MediaNotFoundException.
                        return tracks.get((int) index);
                    } catch (Exception e) {
                        throw new MediaNotFoundException();
                    }
                }

                @Override
                public long indexOf(Media media)
                        throws Throwable {
                    // Looks the media up with equals; a result of -1 means no entry matched and
                    // becomes MediaNotFoundException.
                    long index = tracks.indexOf(media);
                    if (index < 0) {
                        throw new MediaNotFoundException();
                    }
                    return index;
                }

                // All mutation and observer methods are empty, so the playlist cannot change after
                // loading and no observer receives updates.
                @Override
                public void add(Media media) {

                }

                @Override
                public void add(Media media, long index) {

                }

                @Override
                public void addAll(List<Media> list) {

                }

                @Override
                public void remove(Media media) {

                }

                @Override
                public void clear() {

                }

                @Override
                public void addMediaListObserver(MediaListObserver observer) {

                }

                @Override
                public void removeMediaListObserver(MediaListObserver observer) {

                }
            };
        }
        return trackList;
    }

    @Override
    protected void doGetDataSource(
            @NonNull final ConcreteTrack track,
            final CountDownLatch doneSignal,
            final Object[] wrapper) {

        serviceManager.getDownloadTrackService().
                queryTrackFromDb(track.getTrackId(), new DbCbAdapter() {
                    @Override
                    public void queryTrack(DownloadTrack downloadTrack) {
                        // A null record and a record with an empty saved path both fail with
                        // DataSourceNotFoundException; the null case is also logged with the track
                        // id.
                        if (downloadTrack != null) {
                            if (TextUtils.isEmpty(downloadTrack.getSavedFileToSdcardPath())) {
                                onGetDataSourceFailure(
                                        new DataSourceNotFoundException(),
                                        doneSignal,
                                        wrapper);
                            } else {
                                // The saved file path becomes the sole "local" channel of the data
                                // source.
                                onGetDataSourceSuccess(DataSources
                                        .obtainCreator()
                                        .putChannel("local", downloadTrack
                                                .getSavedFileToSdcardPath())
                                        .create(), doneSignal, wrapper);
                            }
                        } else {
                            PlayerLogger.log(
                                    "DownloadedTracksSupplier.getDataSource",
                                    "trackId:" + track.getTrackId()
                            );
                            onGetDataSourceFailure(
                                    new DataSourceNotFoundException(),
                                    doneSignal,
                                    wrapper);
                        }
                    }
                });
    }

}
