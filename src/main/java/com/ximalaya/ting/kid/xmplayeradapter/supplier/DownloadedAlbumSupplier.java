/*
 * Serves one album's completed downloads from the local database. On the first getMediaSource call
 * it queries the finished tracks of the passed track's album and waits on a latch for the
 * callback. It turns each record into a ConcreteTrack stored in a shared list and wraps that list
 * in a MutableMediaList whose mutators do nothing. Later calls return the same list whatever track
 * they pass. doGetDataSource looks up one track's record and reports its saved file path as a
 * local channel, or DataSourceNotFoundException when the record or path is missing.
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

public class DownloadedAlbumSupplier extends KidSupplier<ConcreteTrack> {

    private static final String TAG = "DownloadedAlbumSupplier";

    /**
     * Built on the first getMediaSource call and never replaced; once non-null, tracks has already
     * been filled.
     */
    private MutableMediaList trackList;
    private ServiceManager serviceManager;
    /**
     * Backing store for trackList, appended to only by the database callback; the list's size, get
     * and indexOf all read it directly.
     */
    private List<ConcreteTrack> tracks;

    public DownloadedAlbumSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
        this.tracks = new ArrayList<>();
    }

    /**
     * Synchronized so a second caller waits for the first query to finish and then sees trackList
     * set, instead of running the query and appending the results again.
     */
    @NonNull
    @Override
    public synchronized MediaSource getMediaSource(
            @NonNull final ConcreteTrack track) {

        if (trackList == null) {
            final CountDownLatch doneSignal = new CountDownLatch(1);
            serviceManager.getDownloadTrackService().
                    queryCompleteTracksFromDb(track.getAlbumId(), new DbCbAdapter() {
                        @Override
                        public void queryTracks(List<DownloadTrack> results) {
                            DownloadTrack result;
                            ConcreteTrack concreteTrack;
                            int size = results.size();
                            for (int i = 0; i < size; i++) {
                                result = results.get(i);
                                // Episode numbers are 1-based positions in the query result, so
                                // the third record gets episode 3 at index 2. Album name, uid and
                                // cover come from the passed track, and the remaining fields come
                                // from each download record.
                                concreteTrack = new ConcreteTrack()
                                        .setEpisodeNo(i + 1)
                                        .setSource(1)
                                        .setDownloaded(true)
                                        .setDuration(result.getDuration())
                                        .setName(result.getTitle())
                                        .setPunchEnabled(track.isPunchEnabled())
                                        .setLabelType(track.getLabelType())
                                        .setAlbumId(result.getAlbumId())
                                        .setTrackId(result.getTrackId())
                                        .setType(result.getType())
                                        .setSample(result.isTryOut())
                                        .setAlbumName(track.getAlbumName())
                                        .setAlbumUid(track.getAlbumUid())
                                        .setCoverImageUrl(track.getCoverImageUrl());
                                tracks.add(concreteTrack);
                            }
                            doneSignal.countDown();
                        }
                    });
            try {
                // Waits for queryTracks to count down; an interrupt is swallowed and the list is
                // built over whatever tracks holds at that point.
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
                        // Any failure of the lookup, such as an index past the end or a negative
                        // one, is reported as MediaNotFoundException.
                        return tracks.get((int) index);
                    } catch (Exception e) {
                        throw new MediaNotFoundException();
                    }
                }

                @Override
                public long indexOf(Media media)
                        throws Throwable {
                    // Matches against the built entries with equals; a miss, which List.indexOf
                    // reports as -1, becomes MediaNotFoundException.
                    long index = tracks.indexOf(media);
                    if (index < 0) {
                        throw new MediaNotFoundException();
                    }
                    return index;
                }

                // This and every other mutation or observer method is a no-op, so the contents
                // stay as the database returned them and no observer is ever notified.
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
                    public void queryTrack(DownloadTrack result) {
                        // Two cases end in DataSourceNotFoundException: no record for the id, or a
                        // record with an empty saved path; only the missing-record case is logged.
                        if (result != null) {
                            if (TextUtils.isEmpty(result.getSavedFileToSdcardPath())) {
                                onGetDataSourceFailure(
                                        new DataSourceNotFoundException(),
                                        doneSignal,
                                        wrapper);
                            } else {
                                // The saved file path is the only channel, under the "local" key.
                                onGetDataSourceSuccess(DataSources
                                        .obtainCreator()
                                        .putChannel("local", result
                                                .getSavedFileToSdcardPath())
                                        .create(), doneSignal, wrapper);
                            }
                        } else {
                            PlayerLogger.log(
                                    "DownloadedAlbumSupplier.getDataSource",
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
