/*
 * Base for a clip tied to a data source string that carries two flags: scheduled, which
 * MediaPatches checks when choosing candidates, and skipped, with a skip code. Setters return this
 * so that calls can be chained.
 */
package com.ximalaya.ting.kid.playerservice.model.patch;

public abstract class MediaPatch {

    private String dataSource;
    private boolean isScheduled; // 是否已被调度
    private boolean isSkipped; // 是否已跳过此内容
    /**
     * Set only by skip(); it stays 0 until skip() is called.
     */
    private int skipCode;

    public MediaPatch(String dataSource) {
        this.dataSource = dataSource;
        setScheduled(false);
        this.isSkipped = false;
    }

    public String getDataSource() {
        return dataSource;
    }

    public boolean isScheduled() {
        return isScheduled;
    }

    public MediaPatch setScheduled(boolean scheduled) {
        isScheduled = scheduled;
        return this;
    }

    public boolean isSkipped() {
        return isSkipped;
    }

    public int getSkipCode() {
        return skipCode;
    }

    public MediaPatch skip(int skipCode) {
        isSkipped = true;
        this.skipCode = skipCode;
        return this;
    }
}
