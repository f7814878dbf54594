/*
 * One album row within a Rank, with its position no, play count and integer codes. isVip,
 * isOutOfStock and isExampleClass turn those codes into booleans; labelType is the only field with
 * a setter.
 */
package com.ximalaya.ting.kid.domain.model.rank;

import java.io.Serializable;

public class RankAlbum implements Serializable {
    private long albumId;
    private long albumUid;
    private String title;
    private String shortIntro;
    private String coverPath;
    private long playCount;
    // status == 0 售完
    private int status;
    private int vipType;
    /**
     * Public, and read both by isExampleClass and, through getAlbumType, by AlbumPointWrapper.
     */
    public int albumType;
    private boolean isRead;
    private int no;
    private int labelType;

    public int getVipType() {
        return vipType;
    }

    public String getTitle() {
        return title;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getAlbumType() {
        return albumType;
    }

    public boolean isRead() {
        return isRead;
    }

    public long getAlbumUid() {
        return albumUid;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public long getPlayCount() {
        return playCount;
    }

    /**
     * Only vipType exactly 1 counts as VIP; 0, 2 or any other code returns false.
     */
    public boolean isVip() {
        return vipType == 1;
    }

    public int getNo() {
        return no;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Since int defaults to 0, an entry whose status is never set reports sold out.
     */
    public boolean isOutOfStock() {
        return status == 0 ? true : false;
    }

    /**
     * Uses the same code 3 that PaidAlbum.isExampleClass checks on its type field.
     */
    public boolean isExampleClass(){
        return albumType == 3 ? true : false;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }
}
