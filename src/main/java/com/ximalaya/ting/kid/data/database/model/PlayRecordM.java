/*
 * Serves two mappings with one class: greenDAO columns through PlayRecordMDao, and Gson JSON
 * through @SerializedName. In JSON, albumId, trackName, duration, startTime and endTime use the
 * keys itemId, trackTitle, length, startedAt and endedAt, while the other fields use their own
 * names. from and convert copy between this class and the domain PlayRecord. id is the local row
 * key; it is never taken from PlayRecord and never given back to it.
 */
package com.ximalaya.ting.kid.data.database.model;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.kid.domain.model.userdata.PlayRecord;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A play record as the local table and the record list of the backend hold it. */
@Entity
public class PlayRecordM {

    /**
     * from sets this to null, so PlayRecordMDao leaves _id unbound on insert and then stores the
     * new rowid here through updateKeyAfterInsert.
     */
    @Id
    private Long id;
    /**
     * The JSON key itemId fills albumId. Renaming the field keeps the JSON key, but PlayRecordMDao
     * calls getAlbumId and setAlbumId by name.
     */
    @SerializedName("itemId")
    private long albumId;
    private long trackId;
    private long recordId;
    private int type;
    private int trackIndex;
    /**
     * The JSON key trackTitle maps to trackName, which is stored in the nullable TRACK_NAME
     * column.
     */
    @SerializedName("trackTitle")
    private String trackName;
    private String albumName;
    private String coverImageUrl;
    /**
     * The JSON key length maps to duration. If the key is absent, the value stays 0, since the DAO
     * column is NOT NULL and the field is a primitive int.
     */
    @SerializedName("length")
    private int duration;
    private int breakSecond;
    /**
     * The JSON key startedAt maps to startTime, stored as a long in START_TIME.
     */
    @SerializedName("startedAt")
    private long startTime;
    /**
     * The JSON key endedAt maps to endTime, stored as a long in END_TIME.
     */
    @SerializedName("endedAt")
    private long endTime;
    /**
     * No annotation, so the JSON key is isZh; the DAO reaches this field through getIsZh and
     * setIsZh.
     */
    private boolean isZh;

    public PlayRecordM() {
    }

    /**
     * The argument order is the DAO column order 0 to 13, which readEntity relies on when it calls
     * this constructor.
     */
    public PlayRecordM(Long id, long albumId, long trackId, long recordId, int type, int trackIndex, String trackName, String albumName, String coverImageUrl, int duration, int breakSecond, long startTime, long endTime, boolean isZh) {
        this.id = id;
        this.albumId = albumId;
        this.trackId = trackId;
        this.recordId = recordId;
        this.type = type;
        this.trackIndex = trackIndex;
        this.trackName = trackName;
        this.albumName = albumName;
        this.coverImageUrl = coverImageUrl;
        this.duration = duration;
        this.breakSecond = breakSecond;
        this.startTime = startTime;
        this.endTime = endTime;
        this.isZh = isZh;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getTrackId() {
        return trackId;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    public void setTrackIndex(int trackIndex) {
        this.trackIndex = trackIndex;
    }

    public String getTrackName() {
        return trackName;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getBreakSecond() {
        return breakSecond;
    }

    public void setBreakSecond(int breakSecond) {
        this.breakSecond = breakSecond;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean getIsZh() {
        return isZh;
    }

    public void setIsZh(boolean isZh) {
        this.isZh = isZh;
    }

    /**
     * Reads PlayRecord's fields directly and passes a null id, so the result counts as a new row
     * until it is inserted.
     */
    public static PlayRecordM from(PlayRecord r) {
        return new PlayRecordM(null, r.albumId, r.trackId, r.recordId, r.type, r.trackIndex, r.trackName, r.albumName,
                r.coverImageUrl, r.duration, r.breakSecond, r.startTime, r.endTime, r.isZh);
    }

    /**
     * Copies every field except id; type goes to setPlayRecordType.
     */
    public PlayRecord convert() {
        return new PlayRecord.Builder()
                .setAlbumId(albumId)
                .setTrackId(trackId)
                .setRecordId(recordId)
                .setPlayRecordType(type)
                .setTrackIndex(trackIndex)
                .setTrackName(trackName)
                .setAlbumName(albumName)
                .setCoverImageUrl(coverImageUrl)
                .setDuration(duration)
                .setBreakSecond(breakSecond)
                .setStartTime(startTime)
                .setEndTime(endTime)
                .setZh(isZh)
                .build();
    }
}
