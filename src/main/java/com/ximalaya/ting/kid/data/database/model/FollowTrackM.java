/*
 * Stores a domain FollowTrack as a greenDAO entity. from copies a FollowTrack into a new instance
 * with a null id and writes ScoreInfo and WrongWord as JSON strings through one shared Gson.
 * convert builds a fresh FollowTrack and parses those strings back. The row id is never copied
 * into the FollowTrack, so the domain object does not carry its row key.
 */
package com.ximalaya.ting.kid.data.database.model;

import com.google.gson.Gson;
import com.ximalaya.ting.kid.domain.model.upload.FollowTrack;
import com.ximalaya.ting.kid.domain.model.upload.ScoreInfo;
import com.ximalaya.ting.kid.domain.model.upload.WrongWord;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** A follow-read recording kept on the device until it is uploaded. */
@Entity
public class FollowTrackM {

    /**
     * One Gson instance serves every conversion; Gson is thread-safe, so sharing it statically is
     * fine.
     */
    private static final Gson GSON = new Gson();

    /**
     * Nullable key; from always passes null and leaves key assignment to the store.
     */
    @Id
    private Long id;
    private long recordId;
    private long setRecordId;
    private long setId;
    private int setType;
    private int readType;
    private int practiceType;
    private long uploadId;
    private long createTime;
    private long duration;
    private String title;
    private String readTitle;
    private String coverPath;
    /**
     * Holds a ScoreInfo in Gson's JSON form, or null; if the text is not valid JSON, convert
     * throws Gson's JsonSyntaxException.
     */
    private String scoreInfo;
    /**
     * Holds a WrongWord in Gson's JSON form, or null, and is parsed back in convert.
     */
    private String wrongWord;

    public FollowTrackM() {
    }

    /**
     * The arguments follow the field order; many of them are long or int, so misplacing one still
     * compiles.
     */
    public FollowTrackM(Long id, long recordId, long setRecordId, long setId, int setType, int readType, int practiceType, long uploadId, long createTime, long duration, String title, String readTitle, String coverPath, String scoreInfo, String wrongWord) {
        this.id = id;
        this.recordId = recordId;
        this.setRecordId = setRecordId;
        this.setId = setId;
        this.setType = setType;
        this.readType = readType;
        this.practiceType = practiceType;
        this.uploadId = uploadId;
        this.createTime = createTime;
        this.duration = duration;
        this.title = title;
        this.readTitle = readTitle;
        this.coverPath = coverPath;
        this.scoreInfo = scoreInfo;
        this.wrongWord = wrongWord;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getSetRecordId() {
        return setRecordId;
    }

    public void setSetRecordId(long setRecordId) {
        this.setRecordId = setRecordId;
    }

    public long getSetId() {
        return setId;
    }

    public void setSetId(long setId) {
        this.setId = setId;
    }

    public int getSetType() {
        return setType;
    }

    public void setSetType(int setType) {
        this.setType = setType;
    }

    public int getReadType() {
        return readType;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public int getPracticeType() {
        return practiceType;
    }

    public void setPracticeType(int practiceType) {
        this.practiceType = practiceType;
    }

    public long getUploadId() {
        return uploadId;
    }

    public void setUploadId(long uploadId) {
        this.uploadId = uploadId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReadTitle() {
        return readTitle;
    }

    public void setReadTitle(String readTitle) {
        this.readTitle = readTitle;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(String scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    public String getWrongWord() {
        return wrongWord;
    }

    public void setWrongWord(String wrongWord) {
        this.wrongWord = wrongWord;
    }

    /** Score info and wrong words are kept as JSON text. */
    public static FollowTrackM from(FollowTrack t) {
        // The null checks matter because Gson.toJson(null) returns the text "null"; with them, a
        // missing ScoreInfo or WrongWord stays a null column.
        return new FollowTrackM(null, t.getRecordId(), t.getSetRecordId(), t.getSetId(), t.getSetType(), t.getReadType(),
                t.getPracticeType(), t.getUploadId(), t.getCreateTime(), t.getDuration(), t.getTitle(), t.getReadTitle(),
                t.getCoverPath(), t.getScoreInfo() == null ? null : GSON.toJson(t.getScoreInfo()),
                t.getWrongWord() == null ? null : GSON.toJson(t.getWrongWord()));
    }

    /**
     * Copies every field except id into a new FollowTrack.
     */
    public FollowTrack convert() {
        FollowTrack t = new FollowTrack();
        t.setRecordId(recordId);
        t.setSetRecordId(setRecordId);
        t.setSetId(setId);
        t.setSetType(setType);
        t.setReadType(readType);
        t.setPracticeType(practiceType);
        t.setUploadId(uploadId);
        t.setCreateTime(createTime);
        t.setDuration(duration);
        t.setTitle(title);
        t.setReadTitle(readTitle);
        t.setCoverPath(coverPath);
        // Gson.fromJson returns null for a null string, so a null column comes back as a null
        // ScoreInfo without any check.
        t.setScoreInfo(GSON.fromJson(scoreInfo, ScoreInfo.class));
        t.setWrongWord(GSON.fromJson(wrongWord, WrongWord.class));
        return t;
    }
}
