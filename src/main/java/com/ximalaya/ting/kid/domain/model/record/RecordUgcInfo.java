/*
 * Serializable holder for one recording entry: set and record ids, grade and read type, title,
 * author, cover, text and a list of sample entries. Only the sample list and the cover have
 * setters here, so every other field keeps its Java default unless it is filled by something other
 * than this class's methods.
 */
package com.ximalaya.ting.kid.domain.model.record;

import java.io.Serializable;
import java.util.List;

public class RecordUgcInfo implements Serializable {
    private long readSetId;
    private long readRecordId;
    private int gradeType;
    private String readTitle;
    private String author;
    private int readType;
    /**
     * 封面
     */
    private String coverUrl;

    private String readText;

    private List<RecordUgcSampleInfo> data;


    public List<RecordUgcSampleInfo> getData() {
        return data;
    }

    public void setData(List<RecordUgcSampleInfo> data) {
        this.data = data;
    }

    public long getReadSetId() {
        return readSetId;
    }

    public long getReadRecordId() {
        return readRecordId;
    }

    public String getReadTitle() {
        return readTitle;
    }

    public String getAuthor() {
        return author;
    }

    public int getReadType() {
        return readType;
    }

    public int getGradeType() {
        return gradeType;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Only a readType of exactly 1 counts as read. Any other value, including the default 0 of an
     * unfilled object, returns false.
     */
    public boolean isRead() {
        return readType == 1;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getReadText() {
        return readText;
    }
}
