/*
 * Describes how one track is to be played: ids, title, duration, sample limits, authorization,
 * data source, patches, rich intro, picture book data and language flags. Instances come only from
 * createBuilder, since Builder's constructor is private, and the constructor copies every builder
 * value once. Most fields are final; hasRichIntro and richIntroUrl are not and can change after
 * build. The small predicate methods turn integer codes into booleans by comparing against fixed
 * values. The class is Serializable, so every field type here is either primitive or String.
 */
package com.ximalaya.ting.kid.domain.model.track;

import java.io.Serializable;

public class PlayInfo implements Serializable {

    /**
     * The only status value that counts as on sale; any other value makes isOutOfSales true.
     */
    public final static int NORMAL = 0;

    public final long trackUid;
    public final long trackId;
    public final String title;
    public final long duration;
    public final boolean isSample;
    public final long sampleDuration;
    public final boolean isAuthorized;
    public final String dataSource;
    public final int audioTransCodeStatus;
    public final boolean isSubscribe;
    public final long downloadSize;

    public final int status;
    public final String prePatch;
    public final String postPatch;

    /**
     * Left non-final, unlike most fields, so the rich intro flag and URL can be reassigned on a
     * built instance.
     */
    public int hasRichIntro;
    public String richIntroUrl;

    public final String pictureBookData;
    public final int freePages;

    public final String coverPath;

    public final int recordType;

    /**
     * e.g. status 0 returns false; status 3 or -1 returns true.
     */
    public boolean isOutOfSales() {
        return status != NORMAL;
    }

    /**
     * True only for exactly 1; 0, 2 or any other code counts as no rich intro.
     */
    public boolean hasRichIntro() {
        return hasRichIntro == 1;
    }

    /**
     * Exactly recordType 1 yields true; every other value, including the default 0, yields false.
     */
    public boolean isRead() {
        return recordType == 1;
    }

    public final boolean isMultiLanguageSupport;
    public final boolean isZh;

    /**
     * Reached only through Builder.build; copies each builder field one to one with no checks, so
     * unset values arrive as 0, false or null, except isZh, which defaults to true.
     */
    private PlayInfo(Builder builder) {
        trackUid = builder.trackUid;
        trackId = builder.trackId;
        title = builder.title;
        duration = builder.duration;
        isSample = builder.isSample;
        sampleDuration = builder.sampleDuration;
        isAuthorized = builder.isAuthorized;
        dataSource = builder.dataSource;
        audioTransCodeStatus = builder.audioTransCodeStatus;
        isSubscribe = builder.isSubscribe;
        downloadSize = builder.downloadSize;
        status = builder.status;
        prePatch = builder.prePatch;
        postPatch = builder.postPatch;
        richIntroUrl = builder.richIntroUrl;
        hasRichIntro = builder.hasRichIntro;
        pictureBookData = builder.pictureBookData;
        freePages = builder.freePages;
        coverPath = builder.coverPath;
        recordType = builder.recordType;
        isMultiLanguageSupport = builder.isMultiLanguageSupport;
        isZh = builder.isZh;
    }

    /**
     * Prints only trackId and dataSource; the other fields are left out.
     */
    @Override
    public String toString() {
        return "PlayInfo{" +
                "trackId=" + trackId +
                ", dataSource='" + dataSource + '\'' +
                '}';
    }

    /**
     * Collects values with chained setters; each setter returns the same builder, and build can be
     * called more than once to produce separate instances.
     */
    public static final class Builder {

        private long trackUid;
        private long trackId;
        private String title;
        private long duration;
        private boolean isSample;
        private long sampleDuration;
        private boolean isAuthorized;
        private String dataSource;
        private int audioTransCodeStatus;
        private boolean isSubscribe;
        private long downloadSize;
        private String prePatch;

        public Builder setPrePatch(String prePatch) {
            this.prePatch = prePatch;
            return this;
        }

        public Builder setPostPatch(String postPatch) {
            this.postPatch = postPatch;
            return this;
        }

        private String postPatch;
        /**
         * Public, unlike its neighbours, so status can be assigned directly as well as through
         * setStatus.
         */
        public int status;
        private String richIntroUrl;
        private int hasRichIntro;

        private int recordType;

        /**
         * Reports the value currently held by the builder, not by any built PlayInfo.
         */
        public boolean isMultiLanguageSupport() {
            return isMultiLanguageSupport;
        }

        public Builder setMultiLanguageSupport(boolean multiLanguageSupport) {
            isMultiLanguageSupport = multiLanguageSupport;
            return this;
        }

        /**
         * Defaults to false when setMultiLanguageSupport is never called.
         */
        private boolean isMultiLanguageSupport = false;

        public boolean isZh() {
            return isZh;
        }

        public Builder setZh(boolean zh) {
            isZh = zh;
            return this;
        }

        /**
         * Defaults to true, so a builder that never calls setZh produces isZh true.
         */
        private boolean isZh = true;

        private String pictureBookData;
        private int freePages;

        private String coverPath;

        /**
         * Private so that createBuilder is the only way to obtain a builder from outside.
         */
        private Builder() {
        }

        public Builder setSubscribe(boolean subscribe) {
            isSubscribe = subscribe;
            return this;
        }

        public Builder setTrackUid(long trackUid) {
            this.trackUid = trackUid;
            return this;
        }

        public Builder setTrackId(long trackId) {
            this.trackId = trackId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setIsSample(boolean isSample) {
            this.isSample = isSample;
            return this;
        }

        public Builder setSampleDuration(long sampleDuration) {
            this.sampleDuration = sampleDuration;
            return this;
        }

        public Builder setIsAuthorized(boolean isAuthorized) {
            this.isAuthorized = isAuthorized;
            return this;
        }

        public Builder setDataSource(String dataSource) {
            this.dataSource = dataSource;
            return this;
        }

        public Builder setAudioTransCodeStatus(int audioTransCodeStatus) {
            this.audioTransCodeStatus = audioTransCodeStatus;
            return this;
        }

        public Builder setDownloadSize(long downloadSize) {
            this.downloadSize = downloadSize;
            return this;
        }

        public Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        public Builder setRichIntroUrl(String richIntroUrl) {
            this.richIntroUrl = richIntroUrl;
            return this;
        }

        public Builder setHasRichIntro(int hasRichIntro) {
            this.hasRichIntro = hasRichIntro;
            return this;
        }

        public Builder setPictureBookData(String pictureBookData) {
            this.pictureBookData = pictureBookData;
            return this;
        }

        public Builder setFreePages(int freePages) {
            this.freePages = freePages;
            return this;
        }

        public Builder setCoverPath(String coverPath) {
            this.coverPath = coverPath;
            return this;
        }

        public Builder setRecordType(int recordType) {
            this.recordType = recordType;
            return this;
        }

        public PlayInfo build() {
            return new PlayInfo(this);
        }
    }


    /**
     * Entry point for building a PlayInfo; each call returns a fresh builder with default values.
     */
    public static Builder createBuilder() {
        return new Builder();
    }
}
