/*
 * Course-unit model that keeps a unit's identity, its album, display text, the list of its
 * records, access and shelf state, and its completion and unit-test data. Callers only read it
 * through getters, since it has no setters. The one derived value is isFinish, which turns the
 * numeric finish status into a boolean.
 */
package com.ximalaya.ting.kid.domain.model.course;

import com.ximalaya.ting.kid.domain.model.account.Price;

import java.util.List;

public class CourseUnit {

    /**
     * Possible values of status as returned by getStatus; nothing in this class compares status
     * against them, so callers must do that.
     */
    public static final int OUT_OF_STOCK = 0;// 已售完
    public static final int ON_SHELF = 1;// 上架
    public static final int PREPARE_PUBLISH = 2;// 未上架

    private long albumId;
    private long id;

    private String title;
    private String task;
    private int unitIndex;
    private String shortIntro;
    private String coverPath;
    /**
     * getRecordList returns this same list object, so changes a caller makes to it show up in the
     * unit, and it is null if never filled.
     */
    private List<CourseUnitRecord> recordList;
    private boolean isAuthorized;
    private int status;
    private Price priceInfo;
    private String albumCoverPath;
    // 0:未完成，1：完成
    private int unitFinishStatus;
    /**
     * createTime, lastModifyTime and updateTime are separate fields, each with its own getter;
     * none is derived from another.
     */
    private long createTime;
    private long lastModifyTime;
    private long updateTime;
    // 有无单元测试
    private boolean hasUnitTest;
    // 单元测试id
    private long testId;
    private String albumTitle;
    private String richIntro;
    private boolean isDeleted;
    // 星级
    private int stars;
    private boolean isTryOut;


    public long getId() {
        return id;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getUnitIndex() {
        return unitIndex;
    }

    public String getTitle() {
        return title;
    }

    public String getTask() {
        return task;
    }

    public boolean isTryOut() {
        return isTryOut;
    }

    public int getStatus() {
        return status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<CourseUnitRecord> getRecordList() {
        return recordList;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public String getRichIntro() {
        return richIntro;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getLastModifyTime() {
        return lastModifyTime;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumCoverPath() {
        return albumCoverPath;
    }

    public boolean isAuthorized() {
        return isAuthorized;
    }

    public int getUnitFinishStatus() {
        return unitFinishStatus;
    }

    /**
     * True only when unitFinishStatus is exactly 1; 0, a never-set field, or any other code all
     * count as unfinished.
     */
    public boolean isFinish() {
        return unitFinishStatus == 1;
    }

    public long getTestId() {
        return testId;
    }

    /**
     * Returns the stored flag alone; it does not look at testId, so a caller reading getTestId
     * must check this first.
     */
    public boolean hasUnitTest() {
        return hasUnitTest;
    }

    public int getStars() {
        return stars;
    }
}
