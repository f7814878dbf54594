/*
 * Base class holding one mutable flag, isDownloadingApk, which subclasses read directly and others
 * set through the accessor.
 */
package com.ximalaya.ting.kid.domain.service;

public abstract class TingDownloadService {

    protected boolean isDownloadingApk;

    public boolean isDownloadingApk() {
        return isDownloadingApk;
    }

    public void setDownloadingApk(boolean isDownloadingApk) {
        this.isDownloadingApk = isDownloadingApk;
    }
}
