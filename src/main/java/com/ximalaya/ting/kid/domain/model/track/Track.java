/*
 * An album track whose public fields are written either directly, through the few setters, or
 * through Builder. isVip and isPayable read only the type code. Builder fills one shared Track and
 * build hands back that same instance. sourceTrackId, title and playPath have no Builder setter
 * and are set afterwards through their own setters.
 */
package com.ximalaya.ting.kid.domain.model.track;

/**
 * One track of an album as the content service lists it. type 0 is free, 1 needs VIP and 2 must
 * be bought.
 */
public class Track {

    public long id;
    public long albumId;
    public long recordId;
    public long sourceTrackId;
    /**
     * Defaults to 0, so a Track built without setType counts as free for isVip and isPayable. Any
     * value other than 1 or 2 also makes both checks false.
     */
    public int type;
    public String name;
    public String title;
    public String displayName;
    public String playPath;
    public long duration;
    public int episodeNo;
    public long playTimes;
    public int totalLength;
    public boolean isSample;
    public boolean isVideo;
    public boolean isZh;
    public boolean isSoldOut;
    public boolean isDownloaded;
    public boolean hasRichIntro;

    /**
     * Leaves every field at its Java default: 0, false, or null for the strings.
     */
    public Track() {
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    /**
     * True only for type 1. Type 2 (must be bought) is reported by isPayable, so a type-2 track is
     * not counted as VIP here.
     */
    public boolean isVip() {
        return type == 1;
    }

    public boolean isPayable() {
        return type == 2;
    }

    public long getSourceTrackId() {
        return sourceTrackId;
    }

    public void setSourceTrackId(long sourceTrackId) {
        this.sourceTrackId = sourceTrackId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPlayPath() {
        return playPath;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        // Lists only id, albumId, type and name, so two tracks that differ elsewhere can print the
        // same.
        return "Track{id=" + id + ", albumId=" + albumId + ", type=" + type + ", name=" + name + '}';
    }

    /**
     * Each setter writes straight into the single Track created with the builder and returns the
     * builder for chaining. A setter called after build still changes the Track already returned,
     * and two build calls give the same object.
     */
    public static class Builder {

        private final Track track = new Track();

        public Builder setId(long id) {
            track.id = id;
            return this;
        }

        public Builder setAlbumId(long albumId) {
            track.albumId = albumId;
            return this;
        }

        public Builder setRecordId(long recordId) {
            track.recordId = recordId;
            return this;
        }

        public Builder setType(int type) {
            track.type = type;
            return this;
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            track.displayName = displayName;
            return this;
        }

        public Builder setDuration(long duration) {
            track.duration = duration;
            return this;
        }

        public Builder setEpisodeNo(int episodeNo) {
            track.episodeNo = episodeNo;
            return this;
        }

        public Builder setPlayTimes(long playTimes) {
            track.playTimes = playTimes;
            return this;
        }

        public Builder setTotalLength(int totalLength) {
            track.totalLength = totalLength;
            return this;
        }

        public Builder setSample(boolean sample) {
            track.isSample = sample;
            return this;
        }

        public Builder setIsVideo(boolean isVideo) {
            track.isVideo = isVideo;
            return this;
        }

        public Builder setZh(boolean zh) {
            track.isZh = zh;
            return this;
        }

        public Builder setSoldOut(boolean soldOut) {
            track.isSoldOut = soldOut;
            return this;
        }

        public Builder setDownloaded(boolean downloaded) {
            track.isDownloaded = downloaded;
            return this;
        }

        public Builder setHasRichIntro(boolean hasRichIntro) {
            track.hasRichIntro = hasRichIntro;
            return this;
        }

        /**
         * Returns the same instance each time; no copy is made and nothing is checked.
         */
        public Track build() {
            return track;
        }
    }
}
