/*
 * Supplies playback for the records of one course unit. getMediaSource builds a lazily loaded
 * list: size() fetches the unit detail through the content service, blocks on a latch until the
 * callback fires, and keeps the unit for get(). Each record becomes a ConcreteTrack that copies
 * course and display fields from the track the list was built for. doGetDataSource fetches play
 * info per track, rejects it when off sale or without a URL, and otherwise sets the track's pre
 * and post patches and reports the URL as a remote channel.
 */
package com.ximalaya.ting.kid.xmplayeradapter.supplier;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.Logger;
import com.ximalaya.ting.kid.domain.model.course.CourseUnit;
import com.ximalaya.ting.kid.domain.model.course.CourseUnitRecord;
import com.ximalaya.ting.kid.domain.model.track.PlayInfo;
import com.ximalaya.ting.kid.domain.model.track.Track;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.domain.service.TingService;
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

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

public class CourseSupplier extends KidSupplier<ConcreteTrack> {

    private static final String TAG = "CourseSupplier";
    private ServiceManager serviceManager;

    /**
     * 作品列表
     */
    private MediaList mMediaList;

    /**
     * Assigned in the same step as mMediaList, so it is non-null whenever the list is, which the
     * comparisons in getMediaSource rely on.
     */
    private ConcreteTrack mListTrack;

    public CourseSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @NonNull
    @Override
    public synchronized MediaSource getMediaSource(@NonNull ConcreteTrack track) {

        // The list is built once per unit and returned for later calls on the same album, course
        // and unit. It keeps the ids of the track it was built from.
        if (mMediaList == null
                || !Objects.equals(mListTrack.getAlbumId(), track.getAlbumId())
                || !Objects.equals(mListTrack.getCourseId(), track.getCourseId())
                || !Objects.equals(mListTrack.getUnitId(), track.getUnitId())) {
            mListTrack = track;
            // The anonymous list captures this call's track, so every item it yields takes course
            // id, type, punch flag and label type from the track that triggered the build.
            mMediaList = new MediaList() {
                private CourseUnit courseUnit;

                @Override
                public void init() throws Throwable {
                    // Loading lives in size(), so init just calls it; get() reads the courseUnit
                    // that load stores, so init or size must have succeeded before any get().
                    size();
                }

                @Override
                public long size() throws Throwable {
                    // Single-slot holder for the callback's outcome: the record count as an
                    // Integer on success or the Throwable on error, read once the latch opens.
                    final Object[] wrapper = new Object[1];
                    final CountDownLatch doneSignal = new CountDownLatch(1);
                    serviceManager.getContentService().queryUnitDetail(
                            track.getAlbumId(),
                            track.getCourseId(),
                            track.getUnitId(),
                            new TingService.BaseCallback<CourseUnit>() {

                                @Override
                                protected void doOnSuccess(CourseUnit unit) {
                                    courseUnit = unit;
                                    wrapper[0] = unit.getRecordList().size();
                                    doneSignal.countDown();
                                }

                                @Override
                                protected void doOnError(Throwable throwable) {
                                    Logger.e(TAG, throwable);
                                    courseUnit = null;
                                    wrapper[0] = throwable;
                                    doneSignal.countDown();
                                }
                            });

                    try {
                        // Blocks the calling thread until one of the two callbacks counts the
                        // latch down.
                        doneSignal.await();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag before rethrowing, so callers further up
                        // still see the thread as interrupted.
                        Thread.currentThread().interrupt();
                        throw e;
                    }

                    Object ret = wrapper[0];
                    if (ret instanceof Throwable)
                        throw PlayerErrorHandler.convert2PlayerError((Throwable) ret);
                    // On success the Integer from getRecordList().size() unboxes through the int
                    // cast and widens to the long return type.
                    return (int) wrapper[0];
                }

                @NonNull
                @Override
                public Media get(long index) throws Throwable {
                    // The long index is narrowed to int for List.get; an index outside the record
                    // list throws from List.get itself.
                    CourseUnitRecord record = courseUnit.getRecordList().get((int) index);
                    return new ConcreteTrack()
                            .setSource(7)
                            .setName(record.getTitle())
                            .setCourseId(track.getCourseId())
                            .setCoverImageUrl(courseUnit.getAlbumCoverPath())
                            .setAlbumName(courseUnit.getAlbumTitle())
                            .setTrackId(record.getRecordId())
                            .setAlbumId(record.getAlbumId())
                            .setType(track.getType())
                            .setPunchEnabled(track.isPunchEnabled())
                            .setLabelType(track.getLabelType())
                            .setEpisodeNo(record.getRecordIndex())
                            .setUnitId(courseUnit.getId())
                            .setVideo(record.isVideo());
                }

                @Override
                public long indexOf(Media media) throws MediaNotFoundException {
                    ConcreteTrack track = (ConcreteTrack) media;
                    return track.getEpisodeNo() - 1;
                }
            };
        }
        return mMediaList;
    }

    @Override
    protected void doGetDataSource(@NonNull ConcreteTrack track,
                                   final CountDownLatch doneSignal,
                                   final Object[] wrapper) {
        // Only the type, album id, track id and video flag are copied into the request track.
        Track albumTrack = Track.createBuilder()
                .setType(track.getType())
                .setAlbumId(track.getAlbumId())
                .setId(track.getTrackId())
                .setIsVideo(track.isVideo())
                .build();
        serviceManager.getContentService().getPlayInfo(
                albumTrack,
                new TingService.BaseCallback<PlayInfo>() {
                    @Override
                    protected void doOnSuccess(PlayInfo playInfo) {
                        // Checked in order: off-sale wins over a missing URL, and only a non-empty
                        // data source reaches the success path.
                        if (playInfo.isOutOfSales()) {
                            onGetDataSourceFailure(new MediaNotOnSaleException(), doneSignal, wrapper);
                        } else if (TextUtils.isEmpty(playInfo.dataSource)) {
                            onGetDataSourceFailure(new DataSourceNotFoundException(),
                                    doneSignal, wrapper);
                        } else {
                            // The patches are written onto the caller's track before success is
                            // reported, so they are already in place when the waiting side
                            // resumes.
                            track.setPrePatch(playInfo.prePatch).setPostPatch(playInfo.postPatch);
                            onGetDataSourceSuccess(DataSources
                                    .obtainCreator()
                                    .putChannel("asRemote", playInfo.dataSource)
                                    .create(), doneSignal, wrapper);
                        }
                    }

                    @Override
                    protected void doOnError(Throwable throwable) {
                        // Logs only the track id; the throwable is passed on unchanged as the
                        // failure.
                        PlayerLogger.log("CourseSupplier.getDataSource",
                                "trackId:" + track.getTrackId());
                        onGetDataSourceFailure(throwable, doneSignal, wrapper);
                    }
                });
    }
}
