package com.ximalaya.ting.android.shareservice;

/**
 * Builds the ShareModel of each kind of share: a web page, an image, a web link with an icon,
 * or a WeChat mini program.
 */
public final class ShareModelFactory {
    private ShareModelFactory() {
    }

    /** A web page with a thumbnail given as bytes and/or as an image url. */
    public static Builder webpage() {
        return new Builder(ShareModel.SHARE_CONTENT_WEB);
    }

    /** An image given as bytes. */
    public static Builder image() {
        return new Builder(ShareModel.SHARE_CONTENT_IMAGE);
    }

    /** A web link. */
    public static Builder web() {
        return new Builder(ShareModel.SHARE_CONTENT_WEB);
    }

    /** A mini program; platforms other than WeChat friends get it as a web page. */
    public static Builder miniProgram() {
        return new Builder(ShareModel.SHARE_CONTENT_APP);
    }

    public static final class Builder {
        private final ShareModel model = new ShareModel();

        Builder(int contentType) {
            model.setShareContentType(contentType);
        }

        public Builder title(String title) {
            model.setTitle(title);
            return this;
        }

        public Builder description(String description) {
            model.setDescription(description);
            return this;
        }

        public Builder url(String url) {
            model.setShareUrl(url);
            return this;
        }

        /** The mini program's fallback web page. */
        public Builder webpageUrl(String url) {
            model.setShareUrl(url);
            return this;
        }

        /** A thumbnail url, fetched before sharing when no thumbnail bytes are given. */
        public Builder imageUrl(String imageUrl) {
            if (imageUrl != null) {
                model.setThumbData(imageUrl);
            }
            return this;
        }

        public Builder thumbData(byte[] thumbData) {
            model.setThumbData(thumbData);
            return this;
        }

        public Builder bigThumbData(byte[] bigThumbData) {
            model.setBigThumbData(bigThumbData);
            return this;
        }

        public Builder imageData(byte[] imageData) {
            model.setShareBitmap(imageData);
            return this;
        }

        public Builder userName(String userName) {
            model.setUserName(userName);
            return this;
        }

        public Builder path(String path) {
            model.setPath(path);
            return this;
        }

        public ShareModel build() {
            return model;
        }
    }
}
