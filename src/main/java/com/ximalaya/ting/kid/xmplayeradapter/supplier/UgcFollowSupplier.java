/*
 * Presents a single track of type ConcreteTrack to the player as a one-item media list and
 * resolves its remote play URL. Each getMediaSource call replaces the held track. The one lazily
 * created list always returns whichever track was set last. doGetDataSource asks the content
 * service for play info and reports its data source on the "asRemote" channel, or fails when that
 * source is empty.
 */
package com.ximalaya.ting.kid.xmplayeradapter.supplier;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.baseutils.Logger;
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

import java.util.concurrent.CountDownLatch;

public class UgcFollowSupplier extends KidSupplier<ConcreteTrack> {
    private static final String TAG = UgcFollowSupplier.class.getSimpleName();
    private MediaList mMediaList;
    /**
     * This field is volatile so that get(), which may run on another thread, sees the track stored
     * by the latest getMediaSource call.
     */
    private volatile ConcreteTrack mFollowTrack;
    private ServiceManager serviceManager;

    public UgcFollowSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @NonNull
    @Override
    public synchronized MediaSource getMediaSource(@NonNull final ConcreteTrack ugcFollowTrack) {
        mFollowTrack = ugcFollowTrack;
        if (mMediaList == null) {
            mMediaList = new MediaList() {

                @Override
                public void init() {

                }

                @Override
                public long size() {
                    // The list always has exactly one entry. get ignores pos and indexOf returns 0
                    // for any media.
                    return 1;
                }

                @NonNull
                @Override
                public Media get(long pos) throws Throwable {
                    return mFollowTrack;
                }

                @Override
                public long indexOf(Media media) throws MediaNotFoundException {
                    return 0;
                }
            };
        }

        return mMediaList;
    }

    @Override
    protected void doGetDataSource(@NonNull final ConcreteTrack track,
                                   final CountDownLatch doneSignal,
                                   final Object[] wrapper) {

        // The play-info request is built from the track id, record id and album id only.
        Track track1 = Track.createBuilder().setId(track.getTrackId())
                .setRecordId(track.getRecordId())
                .setAlbumId(track.getAlbumId())
                .build();

        serviceManager.getContentService().getPlayInfo(track1, new TingService.BaseCallback<PlayInfo>() {
            @Override
            protected void doOnSuccess(PlayInfo playInfo) {
                // A reply without a data source is reported as DataSourceNotFoundException instead
                // of passing an empty URL to the player.
                if (TextUtils.isEmpty(playInfo.dataSource)) {
                    onGetDataSourceFailure(new DataSourceNotFoundException(), doneSignal, wrapper);
                } else {
                    onGetDataSourceSuccess(DataSources.obtainCreator().
                                    putChannel("asRemote", playInfo.dataSource).
                                    create(),
                            doneSignal, wrapper);
                }

            }

            @Override
            protected void doOnError(Throwable throwable) {
                Logger.e(TAG, throwable);
                // The track id is logged alongside the error before the failure is reported.
                PlayerLogger.log("Ugc.getDataSource", "trackId:" + track.getTrackId());
                onGetDataSourceFailure(throwable, doneSignal, wrapper);
            }
        });

    }

}
