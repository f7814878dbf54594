package com.ximalaya.ting.kid.domain.model.search;

/** A track (record) found by search, read from the backend's JSON. */
public class SearchTrack {

    private long albumId;
    private long trackId;
    private long recordId;
    private String recordTitle;

    public long getAlbumId() {
        return albumId;
    }

    public long getTrackId() {
        return trackId;
    }

    public long getRecordId() {
        return recordId;
    }

    public String getRecordTitle() {
        return recordTitle;
    }
}
