/*
 * Describes one subscribed album: ids, name, cover, finish and shelf state, paid flag, last update
 * time and track, intros and type codes. Instances come only from createBuilder, since Builder's
 * constructor is private, and the constructor copies all builder values once. Most fields are
 * final; albumType, labelType and vipType are not and can be reassigned on a built instance.
 */
package com.ximalaya.ting.kid.domain.model.userdata;

public class Subscription {

    public final long albumId;
    public final long albumUid;
    public final String albumName;
    public final String coverImageUrl;
    public final boolean isFinished;
    public final long lastUpdateTime;
    public final String lastUpdateTrackName;
    public final String shortIntro;
    public final String richIntro;
    public final boolean isOnShelf;
    public final boolean isPaid;
    /**
     * Left non-final, together with vipType, so these codes can change after construction.
     */
    public int albumType;
    public int labelType;

    /**
     * Copies every builder field one to one with no validation; values never set remain 0, false
     * or null.
     */
    private Subscription(Builder builder) {
        albumType = builder.albumType;
        albumId = builder.albumId;
        albumUid = builder.albumUid;
        albumName = builder.albumName;
        coverImageUrl = builder.coverImageUrl;
        isFinished = builder.isFinished;
        lastUpdateTime = builder.lastUpdateTime;
        lastUpdateTrackName = builder.lastUpdateTrackName;
        shortIntro = builder.shortIntro;
        richIntro = builder.richIntro;
        isOnShelf = builder.isOnShelf;
        isPaid = builder.isPaid;
        vipType = builder.vipType;
        labelType = builder.labelType;
    }

    /**
     * Declared after the constructor but is still an instance field, set in the constructor from
     * builder.vipType.
     */
    public int vipType;

    public static final class Builder {
        /**
         * Public in the builder, like vipType, so it can be assigned directly instead of through
         * setAlbumType.
         */
        public int albumType;
        private long albumId;
        private long albumUid;
        private String albumName;
        private String coverImageUrl;
        private boolean isFinished;
        private long lastUpdateTime;
        private String lastUpdateTrackName;
        private String shortIntro;
        private String richIntro;
        private boolean isOnShelf;

        /**
         * Set through setPaid, which breaks the setIsX naming used by setIsFinished and
         * setIsOnShelf.
         */
        private boolean isPaid;

        public Builder setPaid(boolean paid) {
            isPaid = paid;
            return this;
        }

        public int vipType;
        private int labelType;

        /**
         * Private so that createBuilder is the only way to obtain a builder from outside.
         */
        private Builder() {
        }

        public Builder setAlbumType(int albumType) {
            this.albumType = albumType;
            return this;
        }

        public Builder setAlbumId(long albumId) {
            this.albumId = albumId;
            return this;
        }

        public Builder setAlbumUid(long albumUid) {
            this.albumUid = albumUid;
            return this;
        }

        public Builder setAlbumName(String albumName) {
            this.albumName = albumName;
            return this;
        }

        /**
         * The parameter is named albumCoverUrl but is stored into coverImageUrl.
         */
        public Builder setCoverImageUrl(String albumCoverUrl) {
            this.coverImageUrl = albumCoverUrl;
            return this;
        }

        public Builder setIsFinished(boolean isFinished) {
            this.isFinished = isFinished;
            return this;
        }

        public Builder setLastUpdateTime(long lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
            return this;
        }

        public Builder setLastUpdateTrackName(String lastUpdateTrackName) {
            this.lastUpdateTrackName = lastUpdateTrackName;
            return this;
        }

        public Builder setShortIntro(String shortIntro) {
            this.shortIntro = shortIntro;
            return this;
        }

        public Builder setRichIntro(String richIntro) {
            this.richIntro = richIntro;
            return this;
        }

        public Builder setIsOnShelf(boolean isOnShelf) {
            this.isOnShelf = isOnShelf;
            return this;
        }

        public Builder setVipType(int vipType) {
            this.vipType = vipType;
            return this;
        }

        public Builder setLabelType(int labelType) {
            this.labelType = labelType;
            return this;
        }

        /**
         * Each call creates a new Subscription from the builder's current values, so one builder
         * can produce several instances.
         */
        public Subscription build() {
            return new Subscription(this);
        }
    }


    /**
     * Entry point for building a Subscription; each call returns a fresh builder whose fields all
     * start at their defaults.
     */
    public static Builder createBuilder() {
        return new Builder();
    }
}
