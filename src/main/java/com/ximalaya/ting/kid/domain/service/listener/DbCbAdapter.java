/*
 * Supplies empty bodies for the delete and query callbacks of DownLoadTrackListener, so a subclass
 * overrides only the events it cares about.
 */
package com.ximalaya.ting.kid.domain.service.listener;

import com.ximalaya.ting.kid.domain.model.track.DownloadAlbum;
import com.ximalaya.ting.kid.domain.model.track.DownloadTrack;

import java.util.List;

/**
 * Each override here ignores its argument, so any event a subclass does not override gets no
 * reaction.
 */
public abstract class DbCbAdapter implements DownLoadTrackListener {

    @Override
    public void delTracks(List<DownloadTrack> tracks) {

    }

    @Override
    public void delTrack(DownloadTrack downloadTrack) {

    }

    @Override
    public void delAlbum(DownloadAlbum downloadAlbum) {

    }

    @Override
    public void queryTracks(List<DownloadTrack> downloadTracks) {

    }

    @Override
    public void queryTrack(DownloadTrack downloadTrack) {

    }

    @Override
    public void queryAlbums(List<DownloadAlbum> downloadAlbums) {

    }

    @Override
    public void queryAlbum(DownloadAlbum downloadAlbum) {

    }
}
