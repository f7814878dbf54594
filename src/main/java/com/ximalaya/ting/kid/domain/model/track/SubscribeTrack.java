/*
 * A subscribed album and the record played last in it, exposed only through getters. Nothing in
 * the class writes the fields, so an instance made with the default constructor reports 0, false
 * and null for everything until they are filled from outside.
 */
package com.ximalaya.ting.kid.domain.model.track;

/** The last played record of a subscribed album, with the album's own fields. */
public class SubscribeTrack {

    private long albumId;
    private long albumUid;
    private String title;
    private String coverPath;
    private long playCount;
    private long trackId;
    private long recordId;
    private String recordTitle;
    private int recordNo;
    private long recordDuration;
    private int recordVipType;
    private int recordStatus;
    private boolean recordIsTryOut;
    private boolean hasRichIntro;

    public long getAlbumId() {
        return albumId;
    }

    public long getAlbumUid() {
        return albumUid;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getPlayCount() {
        return playCount;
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

    public int getRecordNo() {
        return recordNo;
    }

    public long getRecordDuration() {
        return recordDuration;
    }

    public int getRecordVipType() {
        return recordVipType;
    }

    public int getRecordStatus() {
        return recordStatus;
    }

    /**
     * This getter and getRecordIsTryOut below read the same field, so either name gives the same
     * answer.
     */
    public boolean isRecordIsTryOut() {
        return recordIsTryOut;
    }

    public boolean getRecordIsTryOut() {
        return recordIsTryOut;
    }

    /**
     * False by default, as with every boolean field here, when no value has been filled in.
     */
    public boolean getHasRichIntro() {
        return hasRichIntro;
    }
}
