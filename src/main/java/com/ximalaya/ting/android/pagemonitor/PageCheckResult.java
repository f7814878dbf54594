package com.ximalaya.ting.android.pagemonitor;

/**
 * The outcome of one pixel check of a page: whether it was blank, and when the check ended.
 */
public class PageCheckResult {

    private final boolean blank;
    private final long endTime;

    public PageCheckResult(boolean blank, long endTime) {
        this.blank = blank;
        this.endTime = endTime;
    }

    public boolean isBlank() {
        return blank;
    }

    public long getEndTime() {
        return endTime;
    }
}
