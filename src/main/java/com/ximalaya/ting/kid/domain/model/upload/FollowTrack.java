/*
 * A mutable bean for one follow-read recording. Each field has a plain getter and setter with no
 * checks or side effects, so the object holds whatever the last caller set. The score and the
 * wrong words are held as separate objects that start as null, and the ids and counters start at 0
 * until they are set.
 */
package com.ximalaya.ting.kid.domain.model.upload;

/**
 * A follow-read recording: the read set and record it follows, its score and wrong words, and
 * the upload id once the file is uploaded (0 before).
 */
public class FollowTrack {

    /**
     * The recording's own id. The set id and set record id below tie it to the read set it belongs
     * to.
     */
    private long recordId;
    private long setRecordId;
    private long setId;
    private int setType;
    private int readType;
    private int practiceType;
    /**
     * Stays 0 until setUploadId is called, and 0 is the value that marks a recording as not yet
     * uploaded.
     */
    private long uploadId;
    private long createTime;
    private long duration;
    private String title;
    private String readTitle;
    private String coverPath;
    /**
     * Null until setScoreInfo runs, so readers must check for null before reading a score.
     */
    private ScoreInfo scoreInfo;
    /**
     * Null until set. When present, it wraps the list of wrong word indices rather than holding
     * them directly.
     */
    private WrongWord wrongWord;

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

    public ScoreInfo getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(ScoreInfo scoreInfo) {
        this.scoreInfo = scoreInfo;
    }

    public WrongWord getWrongWord() {
        return wrongWord;
    }

    public void setWrongWord(WrongWord wrongWord) {
        this.wrongWord = wrongWord;
    }
}
