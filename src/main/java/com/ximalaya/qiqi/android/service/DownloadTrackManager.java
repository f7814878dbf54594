/*
 * Implements DownloadTrackService with no behaviour behind it: the constructor keeps neither
 * argument, commands and listener registration do nothing, and synchronous queries return null. Of
 * the listener-based queries, only queryTrackFromDb calls back. No state is kept, so calls may
 * come in any order and none affects another.
 */
package com.ximalaya.qiqi.android.service;

import android.content.Context;

import com.ximalaya.download.android.IDownloadModel;
import com.ximalaya.ting.kid.domain.model.track.DownloadAlbum;
import com.ximalaya.ting.kid.domain.model.track.DownloadBgm;
import com.ximalaya.ting.kid.domain.model.track.DownloadTrack;
import com.ximalaya.ting.kid.domain.service.ContentService;
import com.ximalaya.ting.kid.domain.service.DownloadTrackService;
import com.ximalaya.ting.kid.domain.service.listener.DownLoadTrackListener;
import com.ximalaya.ting.kid.domain.service.listener.IKidDownloadTaskCallback;

import java.util.List;

public class DownloadTrackManager implements DownloadTrackService {

    /**
     * Neither the context nor the content service is stored, so nothing later depends on them.
     */
    public DownloadTrackManager(Context context, ContentService contentService) {

    }

    @Override
    public void downloadBgm(DownloadBgm bgm) {

    }

    @Override
    public void startDownloadTrack(long albumId, long trackId) {

    }

    /**
     * The callback is not stored, so it never receives download events.
     */
    @Override
    public void registerDownloadCallback(IKidDownloadTaskCallback callback) {

    }

    @Override
    public void unregisterDownloadCallback(IKidDownloadTaskCallback callback) {

    }

    @Override
    public void clearCallback() {

    }

    /**
     * Returns null, not an empty list, for any state; callers must null-check before iterating.
     */
    @Override
    public List<DownloadTrack> queryTracks(int state) {
        return null;
    }

    @Override
    public List<DownloadTrack> queryTracks(long albumId, int state) {
        return null;
    }

    @Override
    public void registerTrackDbListener(DownLoadTrackListener trackDbListener) {

    }

    @Override
    public void unregisterTrackDbListener(DownLoadTrackListener trackDbListener) {

    }

    @Override
    public void queryAlbums() {

    }

    @Override
    public void queryAlbum(long albumId) {

    }

    /**
     * Queries that take a listener never invoke it, so code waiting on their callback is never
     * resumed; only queryTrackFromDb answers (with no download), as the network supplier waits on it.
     */
    @Override
    public void queryCompleteTracks(DownLoadTrackListener listener) {

    }

    @Override
    public void queryAlbum(long albumId, DownLoadTrackListener listener) {

    }

    @Override
    public void queryTrackFromDb(long trackId, DownLoadTrackListener listener) {
        // Replies at once on the caller's thread with null, meaning no stored track; a null
        // listener throws NullPointerException here.
        listener.queryTrack(null);
    }

    @Override
    public void queryCompleteTracksFromDb(long albumId,DownLoadTrackListener listener) {

    }

    /**
     * Nothing is deleted, and the models list is not read.
     */
    @Override
    public void delDownloadTracks(List<IDownloadModel> models) {

    }

    @Override
    public void resumeDownloadTrack(DownloadTrack track) {

    }

    @Override
    public void pauseDownloadTrack(long trackId) {

    }


    @Override
    public void pauseDownloadTracks() {

    }

    @Override
    public void delDownloadTrack(DownloadTrack track) {

    }

    @Override
    public void delAlbum(DownloadAlbum album) {

    }

    /**
     * Null for any id, so callers must handle a missing track.
     */
    @Override
    public DownloadTrack queryDownloadTrack(long trackId) {
        return null;
    }

    /**
     * Null rather than an empty list.
     */
    @Override
    public List<DownloadBgm> queryDownloadBgmSync() {
        return null;
    }

    @Override
    public void delDownloadBgms(List<DownloadBgm> downloadBgms) {

    }
}
