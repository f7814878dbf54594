/*
 * Immutable webpage share request. ShareRequestHandler copies its title, description, target url,
 * image url and thumbnail bytes into a webpage ShareModel when the request resolves to the URL
 * type.
 */
package com.ximalaya.qiqi.android.share;

public class WebpageShareRequest extends ShareRequest {
    public final String title;
    public final String description;
    public final String url;
    public final String imageUrl;
    public final byte[] thumbData;

    public WebpageShareRequest(
            Dest destination,
            String title,
            String description,
            String url,
            String imageUrl,
            byte[] thumbData) {
        super(destination);

        this.title = title;
        this.description = description;
        this.url = url;
        this.imageUrl = imageUrl;
        this.thumbData = thumbData;
    }
}
