/*
 * Holds the album detail that the player and the download list use, built field by field through
 * Builder. createBuilder gives a fresh Builder that holds one AlbumDetail. Each setter writes
 * straight into that object and returns the builder for chaining, and build hands back that same
 * object.
 */
package com.ximalaya.ting.kid.domain.model.album;

import com.ximalaya.ting.kid.domain.model.content.Content;

/** What the player and the download list need from an album's detail. */
public class AlbumDetail implements Content {

    public long id;
    public long uid;
    public int type;
    public String name;
    public String coverImageUrl;
    public String briefIntro;
    public int labelType;
    public boolean isPunchEnabled;
    public String richIntroUrl;

    public static Builder createBuilder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The builder owns a single instance. Calling build twice returns the same object, and
         * setters called after build still change it.
         */
        private final AlbumDetail detail = new AlbumDetail();

        public Builder setId(long id) {
            detail.id = id;
            return this;
        }

        public Builder setUid(long uid) {
            detail.uid = uid;
            return this;
        }

        public Builder setType(int type) {
            detail.type = type;
            return this;
        }

        public Builder setName(String name) {
            detail.name = name;
            return this;
        }

        public Builder setCoverImageUrl(String coverImageUrl) {
            detail.coverImageUrl = coverImageUrl;
            return this;
        }

        public Builder setBriefIntro(String briefIntro) {
            detail.briefIntro = briefIntro;
            return this;
        }

        public Builder setLabelType(int labelType) {
            detail.labelType = labelType;
            return this;
        }

        public Builder setPunchEnabled(boolean punchEnabled) {
            detail.isPunchEnabled = punchEnabled;
            return this;
        }

        public Builder setRichIntroUrl(String richIntroUrl) {
            detail.richIntroUrl = richIntroUrl;
            return this;
        }

        /**
         * Fields never set keep Java defaults: 0, false or null.
         */
        public AlbumDetail build() {
            return detail;
        }
    }
}
