/*
 * Holds one downloaded album as a greenDAO entity. albumId is the primary key, so the album's own
 * id identifies the row and the table holds at most one row per album id. The other fields are
 * plain columns. The empty constructor gives an instance whose fields are set one by one, and the
 * full constructor takes every column in field order.
 */
package com.ximalaya.ting.kid.data.database.model;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/** The album of downloaded tracks. */
@Entity
public class DownloadAlbumM {

    /**
     * A Long rather than a long, so the key can be null before it is set.
     */
    @Id
    private Long albumId;
    private long uid;
    private int type;
    private String name;
    private String coverImageUrl;
    private String briefIntro;
    private int labelType;

    public DownloadAlbumM() {
    }

    /**
     * The arguments follow the field declaration order; uid and albumId are both long-valued, so
     * swapping them would still compile.
     */
    public DownloadAlbumM(Long albumId, long uid, int type, String name, String coverImageUrl, String briefIntro, int labelType) {
        this.albumId = albumId;
        this.uid = uid;
        this.type = type;
        this.name = name;
        this.coverImageUrl = coverImageUrl;
        this.briefIntro = briefIntro;
        this.labelType = labelType;
    }

    public Long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Long albumId) {
        this.albumId = albumId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getBriefIntro() {
        return briefIntro;
    }

    public void setBriefIntro(String briefIntro) {
        this.briefIntro = briefIntro;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }
}
