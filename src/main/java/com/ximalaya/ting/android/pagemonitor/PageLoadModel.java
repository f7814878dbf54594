package com.ximalaya.ting.android.pagemonitor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The record of one page load: its timestamps (ms, 0 = not yet), how the check ended
 * (checkOverReason: -1 open, 1 pixel check done, 2 timeout, 4 error), the first error, and extra
 * key/value info.
 */
public class PageLoadModel {
    public String tag;
    public int pageType;
    public long pageCreateTime;
    public long viewCreateTime;
    public long loadStartTime;
    public long pageFinishedTime;
    public long pageErrorTime;
    public long pixelCheckEndTime;
    public int checkOverReason = -1;
    public int errorCode;
    public String errorMsg;
    public final Map<String, String> extraInfo = new LinkedHashMap<>();

    /** Adds the pairs of a "k1=v1&k2=v2" query; parts without '=' are skipped. */
    public void putExtraInfo(String query) {
        if (query == null) {
            return;
        }
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                putExtraInfo(part.substring(0, eq), part.substring(eq + 1));
            }
        }
    }

    public void putExtraInfo(String key, String value) {
        synchronized (extraInfo) {
            extraInfo.put(key, value);
        }
    }

    /** A copy for the upload listeners, so later changes to this record don't reach them. */
    public PageLoadModel createUploadData() {
        PageLoadModel copy = new PageLoadModel();
        copy.tag = tag;
        copy.pageType = pageType;
        copy.pageCreateTime = pageCreateTime;
        copy.viewCreateTime = viewCreateTime;
        copy.loadStartTime = loadStartTime;
        copy.pageFinishedTime = pageFinishedTime;
        copy.pageErrorTime = pageErrorTime;
        copy.pixelCheckEndTime = pixelCheckEndTime;
        copy.checkOverReason = checkOverReason;
        copy.errorCode = errorCode;
        copy.errorMsg = errorMsg;
        synchronized (extraInfo) {
            copy.extraInfo.putAll(extraInfo);
        }
        return copy;
    }
}
