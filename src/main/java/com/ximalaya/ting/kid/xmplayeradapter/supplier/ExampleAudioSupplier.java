/*
 * Wraps a single example audio media in a one-item list for the player. `init` resolves a play
 * path only when the media id's channel is "asRemote": it fetches play info and writes its address
 * into the media id's path. Media on any other channel keep their path untouched. `getDataSource`
 * then builds the data sources from that channel and path without any service call, so remote
 * media need `init` to have run first.
 */
package com.ximalaya.ting.kid.xmplayeradapter.supplier;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.track.PlayInfo;
import com.ximalaya.ting.kid.domain.service.ServiceManager;
import com.ximalaya.ting.kid.playerservice.model.DataSources;
import com.ximalaya.ting.kid.playerservice.source.MediaList;
import com.ximalaya.ting.kid.playerservice.source.MediaSource;
import com.ximalaya.ting.kid.xmplayeradapter.media.ExampleAudioMedia;

import java.util.concurrent.CountDownLatch;

public class ExampleAudioSupplier extends KidSupplier<ExampleAudioMedia> {

    private ServiceManager serviceManager;

    public ExampleAudioSupplier(ServiceManager serviceManager) {
        this.serviceManager = serviceManager;
    }

    @Override
    public MediaSource getMediaSource(@NonNull ExampleAudioMedia sourceMedia) {
        return new MediaListImpl(sourceMedia);
    }


    @Override
    public DataSources getDataSource(@NonNull ExampleAudioMedia media) throws Throwable {
        // The channel name is passed through as is, so local and remote media share this one code
        // path.
        return DataSources.obtainCreator().putChannel(media.getMediaId().getChannel(),media.getMediaId().getPath()).create();
    }


    @Override
    protected void doGetDataSource(@NonNull ExampleAudioMedia media, CountDownLatch doneSignal, Object[] wrapper) {

    }

    private class MediaListImpl implements MediaList<ExampleAudioMedia> {

        private ExampleAudioMedia source;

        public MediaListImpl(ExampleAudioMedia source) {
            this.source = source;
        }

        @Override
        public void init() throws Throwable {
            if("asRemote".equals(source.getMediaId().getChannel())){
                //内容服务
                PlayInfo playInfo=serviceManager.getContentService().getPlayInfoSyn(new ResId(0,0,source.getMediaId().getTrackId()));
                // A missing address fails `init` rather than leaving the media with an empty path
                // that `getDataSource` would pass on.
                if (TextUtils.isEmpty(playInfo.dataSource)) {
                    throw new IllegalArgumentException("play path cannot be null");
                }
                source.getMediaId().setPath(playInfo.dataSource);
            }
        }

        @Override
        public long size() throws Throwable {
            return 1;
        }

        @Override
        @NonNull
        public ExampleAudioMedia get(long position) throws Throwable {
            return getMedia(position);
        }

        @Override
        public long indexOf(ExampleAudioMedia media) throws Throwable {
            return 0;
        }

        private ExampleAudioMedia getMedia(long position) throws Throwable {
            return source;
        }
    }

}
