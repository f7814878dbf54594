/*
 * Search-result album with display fields, VIP, read and label info, and an album type. Identity
 * rests only on albumId and albumUid. Both equals and hashCode use just these two fields, so two
 * results for the same album compare equal and collapse in hash-based sets even if titles, counts
 * or flags differ. The flag helpers turn integer codes into booleans: vipType 1 means VIP and
 * albumType 3 means an example course album. Any other value is false.
 */
package com.ximalaya.ting.kid.domain.model.search;

public class SearchAlbum {
    private long albumId;
    private long albumUid;
    private String coverPath;
    private int playCount;
    private String shortIntro;
    private String title;
    private int trackCount;
    private int vipType;
    /**
     * 专辑播放量
     */
    private int albumPlayCount;
    /**
     * 总阅读录音页数
     */
    private int totalRecordCount;
    /**
     * Stored as a plain boolean. Its accessors are isRead and setRead, not names built from the
     * field.
     */
    private boolean isRead;
    /**
     * 专辑名字
     */
    private String albumTitle;
    /**
     * 专辑类型，3 为示例课程专辑
     */
    private int albumType;
    /**
     * 标签类型
     */
    private int labelType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an instance of a subclass is never
        // equal to a plain SearchAlbum.
        if (o == null || getClass() != o.getClass()) return false;

        SearchAlbum that = (SearchAlbum) o;

        // Titles, counts and flags are ignored, so objects that differ only in those fields still
        // compare equal.
        if (albumId != that.albumId) return false;
        return albumUid == that.albumUid;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit id into an int by XORing its high and low halves, then combines them
        // with the usual multiplier of 31. For albumId 1 and albumUid 2 the result is 31 * 1 + 2 =
        // 33. It uses the same two fields as equals, so equal albums always hash alike.
        int result = (int) (albumId ^ (albumId >>> 32));
        result = 31 * result + (int) (albumUid ^ (albumUid >>> 32));
        return result;
    }

    /**
     * Only vipType 1 is treated as VIP. Other codes, including the default 0, return false.
     */
    public boolean isVip() {
        return vipType == 1;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getAlbumUid() {
        return albumUid;
    }

    public void setAlbumUid(long albumUid) {
        this.albumUid = albumUid;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackCount() {
        return trackCount;
    }

    public void setTrackCount(int trackCount) {
        this.trackCount = trackCount;
    }

    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    public int getAlbumPlayCount() {
        return albumPlayCount;
    }

    public void setAlbumPlayCount(int albumPlayCount) {
        this.albumPlayCount = albumPlayCount;
    }

    public int getTotalRecordCount() {
        return totalRecordCount;
    }

    public void setTotalRecordCount(int totalRecordCount) {
        this.totalRecordCount = totalRecordCount;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public int getAlbumType() {
        return albumType;
    }

    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    /**
     * 如果AlbumType是3：则是示例课程专辑
     */
    public boolean isExampleClass() {
        return albumType == 3;
    }

    public int getLabelType() {
        return labelType;
    }

    public void setLabelType(int labelType) {
        this.labelType = labelType;
    }

}
