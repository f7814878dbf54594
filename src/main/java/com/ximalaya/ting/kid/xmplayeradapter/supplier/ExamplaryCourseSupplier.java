/*
 * Builds a one-item media list around an exemplary course media and fills that media in place when
 * the list is initialised. `init` makes three content-service calls: subject info, unit item info,
 * then play info. It copies display, pricing, sign and playback fields onto the media and stores
 * the remote play address as its data sources. `getDataSource` only returns what the media already
 * holds, so `init` has to run first for the course's play address to be present.
 */
package com.ximalaya.ting.kid.xmplayeradapter.supplier;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.example.ExampleSubject;
import com.ximalaya.ting.kid.domain.model.example.ExampleUnitItem;
import com.ximalaya.ting.kid.domain.model.track.PlayInfo;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.source.MediaList;
import com.ximalaya.ting.kid.playerservice.source.MediaSource;
import com.ximalaya.ting.kid.xmplayeradapter.media.ExemplaryCourseMedia;

import java.util.concurrent.CountDownLatch;

public class ExamplaryCourseSupplier extends KidSupplier<ExemplaryCourseMedia> {

    private ServiceManager serviceManager;

    public ExamplaryCourseSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    public MediaSource getMediaSource(@NonNull ExemplaryCourseMedia sourceMedia) {
        return new MediaListImpl(sourceMedia);
    }


    @Override
    public DataSources getDataSource(@NonNull ExemplaryCourseMedia media) throws Throwable {
        // Overrides the base latch-based lookup, so no service call or waiting happens here.
        return media.getDataSources();
    }


    /**
     * Left empty because the base `getDataSource`, the only caller shown, is overridden above.
     */
    @Override
    protected void doGetDataSource(@NonNull ExemplaryCourseMedia media, CountDownLatch doneSignal, Object[] wrapper) {

    }

    private class MediaListImpl implements MediaList<ExemplaryCourseMedia> {

        private ExemplaryCourseMedia source;

        public MediaListImpl(ExemplaryCourseMedia source) {
            this.source = source;
        }

        @Override
        public void init() throws Throwable {
            // The subject is looked up with a ResId built from the fixed type 5 and the group id
            // of the media's own ResId. The item on the next line uses that ResId unchanged.
            ExampleSubject exampleSubject=serviceManager.getContentService().getExampleSubjectInfo(new ResId(5,this.source.getMediaId_2().getResId().getGroupId()));
            //内容服务
            ExampleUnitItem exampleUnitItem=serviceManager.getContentService().getExampleItemInfo(source.getMediaId_2().getResId());
            // Title, cover and video flag come from the unit item, while unit name and free flag
            // come from the subject.
            source.setTitle(exampleUnitItem.getTitle());
            source.setUnitName(exampleSubject.getTitle());
            source.setCoverPath(exampleUnitItem.getCoverPath());
            source.setVideo(exampleUnitItem.isVideo());
            source.setFree(exampleSubject.isFree());
            // Each content-service call here returns its result directly, so `init` waits on the
            // three calls in turn. Play info is keyed by the item's record id and album id, with
            // the item's video flag and the subject's free flag.
            PlayInfo playInfo=serviceManager.getContentService().getPlayInfo(new ResId(100000,exampleUnitItem.getRecordId(),exampleUnitItem.getAlbumId()),exampleUnitItem.isVideo(),exampleSubject.isFree());
            // The play address goes under the "asRemote" channel, the same name the other
            // suppliers use for streamed sources.
            source.setDataSources(DataSources.obtainCreator().putChannel("asRemote",playInfo.dataSource).create());
            source.setDuration((int) playInfo.duration);
            source.setTrackId(exampleUnitItem.getRecordId());
            source.setSignType(exampleSubject.getSignType());
            source.setSignCategory(exampleSubject.getSignCategory());
        }

        @Override
        public long size() throws Throwable {
            return 1;
        }

        @Override
        @NonNull
        public ExemplaryCourseMedia get(long position) throws Throwable {
            return getMedia(position);
        }

        @Override
        public long indexOf(ExemplaryCourseMedia media) throws Throwable {
            return 0;
        }

        private ExemplaryCourseMedia getMedia(long position) throws Throwable {
            return source;
        }
    }
}
