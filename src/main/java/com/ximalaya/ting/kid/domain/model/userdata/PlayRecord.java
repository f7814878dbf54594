/*
 * Marks where a child stopped in an album. The fields are public and the class has no constructor
 * of its own, so a record comes either from direct field writes or from Builder, which fills one
 * shared instance. toString prints only the identifying fields, the break point and the end time.
 */
package com.ximalaya.ting.kid.domain.model.userdata;

/**
 * Where the child stopped in an album: the track, its index, the position (breakSecond) and when
 * playing started and ended.
 */
public class PlayRecord {

    public long albumId;
    public long trackId;
    public long recordId;
    /**
     * Set through Builder.setPlayRecordType, which writes here despite its different name.
     */
    public int type;
    public int labelType;
    public int trackIndex;
    public String trackName;
    public String albumName;
    public String coverImageUrl;
    /**
     * Held as an int, like breakSecond below, while Track keeps its duration as a long. A value
     * passed on from a Track must be narrowed to fit.
     */
    public int duration;
    public int breakSecond;
    public long startTime;
    public long endTime;
    public boolean isZh;

    @Override
    public String toString() {
        // Prints a subset of the fields for logging; the names, cover, type and start time are
        // left out.
        return "PlayRecord{albumId=" + albumId + ", trackId=" + trackId + ", trackIndex=" + trackIndex
                + ", breakSecond=" + breakSecond + ", endTime=" + endTime + '}';
    }

    /**
     * Every setter writes into the one PlayRecord made when the builder is created. Setting a
     * field again overwrites the earlier value, so the last call wins. A PlayRecordInjector relies
     * on this when it sets the resource ids after the other fields.
     */
    public static class Builder {

        private final PlayRecord record = new PlayRecord();

        public Builder setAlbumId(long albumId) {
            record.albumId = albumId;
            return this;
        }

        public Builder setTrackId(long trackId) {
            record.trackId = trackId;
            return this;
        }

        public Builder setRecordId(long recordId) {
            record.recordId = recordId;
            return this;
        }

        /**
         * Fills the field type. The setter carries a longer name than the field.
         */
        public Builder setPlayRecordType(int type) {
            record.type = type;
            return this;
        }

        public Builder setLabelType(int labelType) {
            record.labelType = labelType;
            return this;
        }

        public Builder setTrackIndex(int trackIndex) {
            record.trackIndex = trackIndex;
            return this;
        }

        public Builder setTrackName(String trackName) {
            record.trackName = trackName;
            return this;
        }

        public Builder setAlbumName(String albumName) {
            record.albumName = albumName;
            return this;
        }

        public Builder setCoverImageUrl(String coverImageUrl) {
            record.coverImageUrl = coverImageUrl;
            return this;
        }

        public Builder setDuration(int duration) {
            record.duration = duration;
            return this;
        }

        public Builder setBreakSecond(int breakSecond) {
            record.breakSecond = breakSecond;
            return this;
        }

        public Builder setStartTime(long startTime) {
            record.startTime = startTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            record.endTime = endTime;
            return this;
        }

        public Builder setZh(boolean zh) {
            record.isZh = zh;
            return this;
        }

        /**
         * Hands out the instance the setters wrote to. A later setter call still changes it, and
         * repeated calls return the same object.
         */
        public PlayRecord build() {
            return record;
        }
    }
}
