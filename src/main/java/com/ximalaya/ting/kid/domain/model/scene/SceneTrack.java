/*
 * Immutable track model whose public final fields are filled once through the nested Builder. A
 * caller gets a Builder from obtainBuilder, chains any of its setters and calls build, which
 * copies every builder field into a new SceneTrack. Fields never set on the builder arrive as 0,
 * false or null. Because build copies values rather than linking to the builder, one builder can
 * produce several tracks, and changing it afterwards leaves earlier tracks untouched.
 */
package com.ximalaya.ting.kid.domain.model.scene;

public class SceneTrack {
    public final long albumId;
    public final long albumUid;
    public final String albumCoverPath;
    public final String albumShortInfo;
    public final String albumTitle;
    public final int duration;
    public final boolean isTryOut;
    public final int no;
    public final int status;
    public final String title;
    public final long trackSourceId;
    public final String viewTitle;
    public final int vipType;
    public final int hasRichIntro;

    /**
     * Private, so build is the only way to create an instance. It copies each of the fourteen
     * builder fields one to one, and no field is validated or defaulted beyond what the builder
     * holds.
     */
    private SceneTrack(Builder builder) {
        albumId = builder.albumId;
        albumUid = builder.albumUid;
        albumCoverPath = builder.albumCoverPath;
        albumShortInfo = builder.albumShortInfo;
        albumTitle = builder.albumTitle;
        duration = builder.duration;
        isTryOut = builder.isTryOut;
        no = builder.no;
        status = builder.status;
        title = builder.title;
        trackSourceId = builder.trackSourceId;
        viewTitle = builder.viewTitle;
        vipType = builder.vipType;
        hasRichIntro = builder.hasRichIntro;
    }

    /**
     * The flag is stored as an int. Only 1 yields true, so 0, 2 or a negative value all read as
     * having no rich intro.
     */
    public boolean hasRichIntro() {
        return hasRichIntro == 1;
    }

    /**
     * The Builder constructor is private, so this factory is the only way outside code obtains a
     * builder. Each call returns a fresh one with all fields at defaults.
     */
    public static Builder obtainBuilder() {
        return new Builder();
    }

    /**
     * Mutable counterpart of SceneTrack with one private field per track field. Every setter
     * returns this, so calls can be chained in any order, and the last value set for a field wins.
     */
    public static final class Builder {

        private long albumId;
        private long albumUid;
        private String albumCoverPath;
        private String albumShortInfo;
        private String albumTitle;
        private int duration;
        private boolean isTryOut;
        private int no;
        private int status;
        private String title;
        private long trackSourceId;
        private String viewTitle;
        private int vipType;
        private int hasRichIntro;

        private Builder() {
        }

        public Builder setAlbumId(long albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder setAlbumUid(long albumUid) {
            this.albumUid = albumUid;
            return this;
        }

        public Builder setAlbumCoverPath(String albumCoverPath) {
            this.albumCoverPath = albumCoverPath;
            return this;
        }

        public Builder setAlbumShortInfo(String albumShortInfo) {
            this.albumShortInfo = albumShortInfo;
            return this;
        }

        public Builder setAlbumTitle(String albumTitle) {
            this.albumTitle = albumTitle;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setIsTryOut(boolean isTryOut) {
            this.isTryOut = isTryOut;
            return this;
        }

        public Builder setNo(int no) {
            this.no = no;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTrackSourceId(long trackSourceId) {
            this.trackSourceId = trackSourceId;
            return this;
        }

        public Builder setViewTitle(String viewTitle) {
            this.viewTitle = viewTitle;
            return this;
        }

        public Builder setVipType(int vipType) {
            this.vipType = vipType;
            return this;
        }

        public Builder setHasRichIntro(int hasRichIntro) {
            this.hasRichIntro = hasRichIntro;
            return this;
        }

        /**
         * Each call makes a new SceneTrack from the builder's current values. Calling it twice
         * gives two distinct but equal-valued objects.
         */
        public SceneTrack build() {
            return new SceneTrack(this);
        }
    }
}
