/*
 * Search result for one keyword, holding an album list and a track list, each with a total count
 * and an is-last flag. The list getters never return null. When a list field is unset they hand
 * back a new empty list, which lets getItemCount add both sizes without null checks.
 */
package com.ximalaya.ting.kid.domain.model.search;

import java.util.ArrayList;
import java.util.List;

public class AutoWord {
    private String keyValue;
    /**
     * 专辑总数
     */
    private int albumTotalCount;
    private boolean albumIsLast;
    /**
     * 单曲总数
     */
    private int recordTotalCount;
    private boolean recordIsLast;
    /**
     * 专辑信息
     */
    private List<SearchAlbum> albumList;
    /**
     * 单曲信息
     */
    private List<SearchTrack> recordList;

    /**
     * Counts only the items held in the two lists, not the server totals. For example, three
     * albums and a null track list give 3 + 0 = 3.
     */
    public int getItemCount(){
        return getAlbumList().size() + getRecordList().size();
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public int getAlbumTotalCount() {
        return albumTotalCount;
    }

    public void setAlbumTotalCount(int albumTotalCount) {
        this.albumTotalCount = albumTotalCount;
    }

    public boolean isAlbumIsLast() {
        return albumIsLast;
    }

    public void setAlbumIsLast(boolean albumIsLast) {
        this.albumIsLast = albumIsLast;
    }

    public int getRecordTotalCount() {
        return recordTotalCount;
    }

    public void setRecordTotalCount(int recordTotalCount) {
        this.recordTotalCount = recordTotalCount;
    }

    public boolean isRecordIsLast() {
        return recordIsLast;
    }

    public void setRecordIsLast(boolean recordIsLast) {
        this.recordIsLast = recordIsLast;
    }

    public List<SearchAlbum> getAlbumList() {
        // The empty list made for a null field is not stored back. Items added to it are lost, so
        // setAlbumList must be used to keep a list.
        return albumList == null? new ArrayList<SearchAlbum>():albumList;
    }

    public void setAlbumList(List<SearchAlbum> albumList) {
        this.albumList = albumList;
    }

    public List<SearchTrack> getRecordList() {
        // Same null handling as getAlbumList: a new unstored empty list is returned each time the
        // field is null.
        return recordList == null? new ArrayList<SearchTrack>():recordList;
    }

    public void setRecordList(List<SearchTrack> recordList) {
        this.recordList = recordList;
    }
}
