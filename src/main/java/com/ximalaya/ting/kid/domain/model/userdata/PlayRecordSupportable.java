package com.ximalaya.ting.kid.domain.model.userdata;

import com.ximalaya.ting.kid.domain.model.ResId;

/** A playable item that can be written into a play record. */
public interface PlayRecordSupportable {

    /** Null when the item keeps no play record. */
    PlayRecordInjector getPlayRecordInjector();

    /**
     * Fills a play record builder from the item. Subclasses map the ResId onto the record and may
     * scale the duration and position they are given.
     */
    abstract class PlayRecordInjector {

        private final ResId resId;
        private final String albumName;
        private final String trackName;
        private final String coverImageUrl;
        private final int type;
        private final int labelType;
        private final int duration;
        private final boolean isZh;

        public PlayRecordInjector(ResId resId, String albumName, String trackName, String coverImageUrl,
                                  int type, int labelType, int duration, boolean isZh) {
            this.resId = resId;
            this.albumName = albumName;
            this.trackName = trackName;
            this.coverImageUrl = coverImageUrl;
            this.type = type;
            this.labelType = labelType;
            this.duration = duration;
            this.isZh = isZh;
        }

        public ResId getResId() {
            return resId;
        }

        public abstract PlayRecordInjector injectResId(PlayRecord.Builder builder);

        public PlayRecordInjector injectDuration(PlayRecord.Builder builder, int duration) {
            builder.setDuration(duration);
            return this;
        }

        public PlayRecordInjector injectPosition(PlayRecord.Builder builder, int position) {
            builder.setBreakSecond(position);
            return this;
        }

        /** Fills everything but the position, which the player knows only while playing. */
        public PlayRecordInjector inject(PlayRecord.Builder builder) {
            builder.setAlbumName(albumName)
                    .setTrackName(trackName)
                    .setCoverImageUrl(coverImageUrl)
                    .setPlayRecordType(type)
                    .setLabelType(labelType)
                    .setZh(isZh);
            injectDuration(builder, duration);
            // Last, so a subclass's choices (such as a fixed record type) win.
            injectResId(builder);
            return this;
        }
    }
}
