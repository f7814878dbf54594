/*
 * Mutable record of one offline track: its ids, type, title, duration, trial flag, download
 * fields, local file path and the album detail it came from. Every field has a plain getter and
 * setter with no checks. A reader must therefore handle a null title, path or album detail, and
 * zero for numbers never set.
 */
package com.ximalaya.ting.kid.domain.model.track;

import com.ximalaya.ting.kid.domain.model.album.AlbumDetail;

/**
 * A track saved for offline play. downloadState 2 means the file is complete; savedFileToSdcardPath
 * is where it lies.
 */
public class DownloadTrack {

    private long trackId;
    private long albumId;
    private int type;
    private String title;
    private long duration;
    private boolean tryOut;
    /**
     * Per the class comment, the value 2 marks a complete file.
     */
    private int downloadState;
    /**
     * contentLength stays 0 until it is set.
     */
    private long contentLength;
    private String savedFileToSdcardPath;
    /**
     * The album detail is set separately from albumId, so nothing here keeps the two in step.
     */
    private AlbumDetail albumDetail;

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isTryOut() {
        return tryOut;
    }

    public void setTryOut(boolean tryOut) {
        this.tryOut = tryOut;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public String getSavedFileToSdcardPath() {
        return savedFileToSdcardPath;
    }

    public void setSavedFileToSdcardPath(String savedFileToSdcardPath) {
        this.savedFileToSdcardPath = savedFileToSdcardPath;
    }

    public AlbumDetail getAlbumDetail() {
        return albumDetail;
    }

    public void setAlbumDetail(AlbumDetail albumDetail) {
        this.albumDetail = albumDetail;
    }
}
