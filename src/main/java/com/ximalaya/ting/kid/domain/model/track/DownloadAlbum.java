/*
 * Holds one album's download snapshot: album metadata plus the downloaded tracks, assembled
 * through the nested Builder, which can be seeded from an Album. Complete and incomplete track
 * views are not stored but filtered from the single track list on each call, using download state
 * 2 as "complete". The size and count totals are built on top of the complete view. convert2Album
 * maps the metadata back to an AlbumDetail. Equality and hashing use albumId alone, so albums with
 * the same id match in sets and maps whatever their tracks are.
 */
package com.ximalaya.ting.kid.domain.model.track;

import com.ximalaya.ting.kid.domain.model.album.Album;
import com.ximalaya.ting.kid.domain.model.album.AlbumDetail;

import java.util.ArrayList;
import java.util.List;

public class DownloadAlbum {

    private long uid;
    private long albumId;
    private String name;
    private String coverImageUrl;
    private int type;
    /**
     * Backing track list that every complete/incomplete view is filtered from; it may be null,
     * which the filtering methods pass through as null.
     */
    private List<DownloadTrack> list;
    private String briefIntro;
    private int labelType;

    /**
     * Copies the builder's values; the track list is stored as the same reference, so later
     * changes to the list given to setList show up here and in getList.
     */
    private DownloadAlbum(Builder builder) {
        albumId = builder.albumId;
        name = builder.name;
        coverImageUrl = builder.coverImageUrl;
        type = builder.type;
        list = builder.list;
        uid = builder.uid;
        briefIntro = builder.briefIntro;
        labelType = builder.labelType;
    }

    public long getUid() {
        return uid;
    }

    public long getAlbumId() {
        return albumId;
    }

    public String getName() {
        return name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public int getType() {
        return type;
    }

    /**
     * Builds a new list on every call, keeping the original order, with only the tracks whose
     * download state is exactly 2; returns null, not an empty list, when there is no track list.
     */
    public List<DownloadTrack> getCompleteList() {

        if (list == null) return null;
        List<DownloadTrack> returnList = new ArrayList<>();
        for (DownloadTrack downloadTrack : list) {
            if (downloadTrack.getDownloadState() == 2) {
                returnList.add(downloadTrack);
            }
        }
        return returnList;
    }

    /**
     * Exact complement of getCompleteList: every track whose state is not 2 lands here, so each
     * track appears in exactly one of the two views.
     */
    public List<DownloadTrack> getIncompleteList() {

        if (list == null) return null;
        List<DownloadTrack> returnList = new ArrayList<>();
        for (DownloadTrack downloadTrack : list) {
            if (downloadTrack.getDownloadState() != 2) {
                returnList.add(downloadTrack);
            }
        }
        return returnList;
    }

    public List<DownloadTrack> getList() {
        return list;
    }

    /**
     * Sums getContentLength over the complete tracks only; e.g. complete tracks of 1000 and 2500
     * plus one unfinished track give 3500, and a null or empty list gives 0.
     */
    public long getCompleteLength() {
        List<DownloadTrack> completeList = getCompleteList();
        long size = 0;
        if (completeList == null || completeList.size() == 0) {
            return 0;
        }

        for (DownloadTrack downloadTrack : completeList) {
            size += downloadTrack.getContentLength();
        }
        return size;
    }

    /**
     * Maps the null list case to 0, unlike getCompleteList, which returns null.
     */
    public int getCompleteCount() {
        List<DownloadTrack> completeList = getCompleteList();
        return completeList == null ? 0 : completeList.size();
    }

    public String getBriefIntro() {
        return briefIntro;
    }

    public int getLabelType() {
        return labelType;
    }

    public static class Builder {

        private long albumId;
        private String name;
        private String coverImageUrl;
        private int type;
        private List<DownloadTrack> list;
        private long uid;
        private String briefIntro;
        private int labelType;

        public Builder() {
        }

        /**
         * A null album leaves every field at its default (0 or null) and the builder stays usable;
         * the track list is not taken from the album and must be set with setList.
         */
        public Builder(Album album) {
            if (album == null) return;
            albumId = album.id;
            name = album.name;
            type = album.type;
            coverImageUrl = album.coverImageUrl;
            uid = album.uid;
            briefIntro = album.briefIntro;
            labelType = album.labelType;
        }

        public Builder setUid(long uid) {
            this.uid = uid;
            return this;
        }

        public Builder setAlbumId(long albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setCoverImageUrl(String coverImageUrl) {
            this.coverImageUrl = coverImageUrl;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setList(List<DownloadTrack> list) {
            this.list = list;
            return this;
        }

        public Builder setBriefIntro(String briefIntro) {
            this.briefIntro = briefIntro;
            return this;
        }

        public Builder setLabelType(int labelType) {
            this.labelType = labelType;
            return this;
        }

        public DownloadAlbum build() {
            return new DownloadAlbum(this);
        }
    }

    /**
     * Carries name, cover, uid, type, brief intro and album id into a new AlbumDetail; labelType
     * and the track list are not passed.
     */
    public AlbumDetail convert2Album() {
        return AlbumDetail.createBuilder()
                .setName(getName())
                .setCoverImageUrl(getCoverImageUrl())
                .setUid(getUid())
                .setType(getType())
                .setBriefIntro(getBriefIntro())
                .setId(getAlbumId())
                .build();
    }

    @Override
    public boolean equals(Object obj) {
        // Only albumId is compared, so two instances with different names, uids or track lists are
        // still equal.
        if (obj == null) return false;
        if (!(obj instanceof DownloadAlbum)) return false;
        DownloadAlbum album = (DownloadAlbum)obj;
        return albumId == album.getAlbumId() ? true : false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int as Long.hashCode does, matching the id-only equals; e.g.
        // albumId 5 gives 5, and albumId 2^32 gives 2^32 XOR 1 truncated to int, which is 1.
        return (int) (albumId ^ (albumId >>> 32));
    }
}
