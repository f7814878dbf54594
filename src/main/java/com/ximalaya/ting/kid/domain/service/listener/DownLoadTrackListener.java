/*
 * A callback for the download database. Three methods report delete results (a list of tracks, one
 * track, one album) and four report query results (a track list, one track, an album list, one
 * album), and an implementer must provide all seven.
 */
package com.ximalaya.ting.kid.domain.service.listener;

import com.ximalaya.ting.kid.domain.model.track.DownloadAlbum;
import com.ximalaya.ting.kid.domain.model.track.DownloadTrack;

import java.util.List;

/** Receives the results of the download database's deletes and queries. */
public interface DownLoadTrackListener {

    void delTracks(List<DownloadTrack> tracks);

    void delTrack(DownloadTrack downloadTrack);

    void delAlbum(DownloadAlbum downloadAlbum);

    void queryTracks(List<DownloadTrack> downloadTracks);

    void queryTrack(DownloadTrack downloadTrack);

    void queryAlbums(List<DownloadAlbum> downloadAlbums);

    void queryAlbum(DownloadAlbum downloadAlbum);
}
