/*
 * Holds one page of an album's tracks as TrackWrapper entries with page number, page size and
 * total; nothing here converts them.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import java.util.List;

/** One page of an album's tracks. */
public class TracksWrapper extends BaseWrapper<TracksWrapper.Data> {

    public static class Data {
        public List<TrackWrapper> trackRecordList;
        public int currentPage;
        public int pageSize;
        public int totalSize;
    }
}
