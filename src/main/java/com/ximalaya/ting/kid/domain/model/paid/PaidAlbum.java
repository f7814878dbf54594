/*
 * Entry for one bought album in a paid-album page such as PaidAlbums content. Three flags come
 * from integer codes: status 0 means sold out, isFinished 2 means finished, and type 3 means
 * example class. type is the only field with a setter, so only isExampleClass can change after the
 * object is filled.
 */
package com.ximalaya.ting.kid.domain.model.paid;

public class PaidAlbum {

    private String contentId;
    private String itemId;
    private String coverPath;
    private String title;
    private String shortIntro;
    private String orderId;
    private long lastTrackUpAt;
    private String contentStatus;
    private String lastUpTrackTitle;
    private int vipType;
    private long albumId;
    private int type;
    private int labelType;
    // 0 已售完
    public int status;

    public int isFinished;


    public String getCoverPath() {
        return coverPath;
    }

    public String getTitle() {
        return title;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public String getContentId() {
        return contentId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getLastTrackUpAt() {
        return lastTrackUpAt;
    }

    public String getContentStatus() {
        return contentStatus;
    }

    public boolean isOutOfStock() {
        return status == 0;
    }

    /**
     * isFinished is an int code, not a boolean; only the value 2 counts as finished, so 0 and 1
     * both return false.
     */
    public boolean isFinish() {
        return isFinished == 2;
    }

    public int getVipType() {
        return vipType;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getLastUpTrackTitle() {
        return lastUpTrackTitle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Changes if setType is called, e.g. setType(3) turns this to true.
     */
    public boolean isExampleClass() {
        return type == 3;
    }

    public int getLabelType() {
        return labelType;
    }
}
