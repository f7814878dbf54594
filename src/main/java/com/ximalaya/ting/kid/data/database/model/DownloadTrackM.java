/*
 * Holds one track's download as a greenDAO entity keyed by trackId, so the table holds at most one
 * row per track id. albumId is a plain long column with no relation annotation, so keeping it in
 * step with album rows is left to the callers. The remaining fields are columns with getters and
 * setters.
 */
package com.ximalaya.ting.kid.data.database.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A downloaded (or downloading) track. */
@Entity
public class DownloadTrackM {

    /**
     * The track's own id is the key; a Long, so it may be null until it is set.
     */
    @Id
    private Long trackId;
    private long albumId;
    private int type;
    private String title;
    private long duration;
    /**
     * Its getter is named getTryOut, the same get-prefixed boolean form that PlayRecordMDao calls
     * as getIsZh.
     */
    private boolean tryOut;
    private int downloadState;
    /**
     * A long, so byte counts above Integer.MAX_VALUE (about 2.1 GB) fit without overflow.
     */
    private long contentLength;
    private String savedFileToSdcardPath;

    public DownloadTrackM() {
    }

    /**
     * The arguments follow the field order; the several long fields (albumId, duration,
     * contentLength) can be swapped without a compile error.
     */
    public DownloadTrackM(Long trackId, long albumId, int type, String title, long duration, boolean tryOut, int downloadState, long contentLength, String savedFileToSdcardPath) {
        this.trackId = trackId;
        this.albumId = albumId;
        this.type = type;
        this.title = title;
        this.duration = duration;
        this.tryOut = tryOut;
        this.downloadState = downloadState;
        this.contentLength = contentLength;
        this.savedFileToSdcardPath = savedFileToSdcardPath;
    }

    public Long getTrackId() {
        return trackId;
    }

    public void setTrackId(Long trackId) {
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

    public boolean getTryOut() {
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
}
