/*
 * Holds one downloaded resource record: its URL, which the DAO uses as the table's primary key,
 * and its MIME type. The setters let the DAO fill a reused instance from a cursor.
 */
package com.ximalaya.ting.kid.data.database.model;

import androidx.annotation.Keep;

/**
 * cocos H5资源下载记录表
 */
@Keep
public class CocosH5DownloadResourceBean {

    /**
     * This is the primary key in the table; null means the record has no key yet.
     */
    private String resourceUrl;

    private String mimeType;

    public String getMimeType() {
        return mimeType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public CocosH5DownloadResourceBean(String resourceUrl, String mimeType) {
        this.resourceUrl = resourceUrl;
        this.mimeType = mimeType;
    }

    @Override
    public String toString() {
        return "CocosH5DownloadResourceBean{" +
                "resourceUrl='" + resourceUrl + '\'' +
                ", mimeType='" + mimeType + '\'' +
                '}';
    }

    public CocosH5DownloadResourceBean() {
    }
}
