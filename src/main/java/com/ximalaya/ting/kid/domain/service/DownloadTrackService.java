/*
 * Declares local download management for tracks, albums and background music: starting, pausing,
 * resuming and deleting downloads, and querying what is stored. Queries either return directly
 * (queryDownloadTrack, both queryTracks, queryDownloadBgmSync) or return void, and some of the
 * void ones take a DownLoadTrackListener for the result. IKidDownloadTaskCallback instances are
 * registered here, and ServiceManager.clear calls clearCallback.
 */
package com.ximalaya.ting.kid.domain.service;

import com.ximalaya.download.android.IDownloadModel;
import com.ximalaya.ting.kid.domain.model.track.DownloadAlbum;
import com.ximalaya.ting.kid.domain.model.track.DownloadBgm;
import com.ximalaya.ting.kid.domain.model.track.DownloadTrack;
import com.ximalaya.ting.kid.domain.service.listener.DownLoadTrackListener;
import com.ximalaya.ting.kid.domain.service.listener.IKidDownloadTaskCallback;

import java.util.List;

public interface DownloadTrackService {

    void downloadBgm(DownloadBgm bgm);

    void queryAlbums();

    /**
     * Overload without a listener; the next one takes a DownLoadTrackListener.
     */
    void queryAlbum(long albumId);

    void queryAlbum(long albumId, DownLoadTrackListener downLoadTrackListener);

    void delAlbum(DownloadAlbum album);

    void delDownloadTrack(DownloadTrack downloadTrack);

    /**
     * Takes the download library's IDownloadModel list rather than DownloadTrack objects.
     */
    void delDownloadTracks(List<IDownloadModel> models);

    void delDownloadBgms(List<DownloadBgm> bgms);

    void startDownloadTrack(long albumId, long trackId);

    /**
     * Acts on all downloads, while pauseDownloadTrack targets one trackId.
     */
    void pauseDownloadTracks();

    void pauseDownloadTrack(long trackId);

    void resumeDownloadTrack(DownloadTrack downloadTrack);

    /**
     * 注册下载监听器
     */
    void registerDownloadCallback(IKidDownloadTaskCallback callback);

    /**
     * Pass the same instance that was given to registerDownloadCallback.
     */
    void unregisterDownloadCallback(IKidDownloadTaskCallback callback);

    void clearCallback();

    void queryCompleteTracks(DownLoadTrackListener downLoadTrackListener);

    DownloadTrack queryDownloadTrack(long trackId);

    /**
     * 获取当前专辑下状态为status的下载内容
     */
    List<DownloadTrack> queryTracks(long albumId, int status);

    /**
     * 查询所有状态为status的下载内容
     */
    List<DownloadTrack> queryTracks(int status);

    /**
     * Pair with unregisterTrackDbListener, passing the same instance.
     */
    void registerTrackDbListener(DownLoadTrackListener downLoadTrackListener);

    void unregisterTrackDbListener(DownLoadTrackListener downLoadTrackListener);

    void queryTrackFromDb(long trackId, DownLoadTrackListener downLoadTrackListener);

    void queryCompleteTracksFromDb(long albumId, DownLoadTrackListener downLoadTrackListener);

    List<DownloadBgm> queryDownloadBgmSync();

}
