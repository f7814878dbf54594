package com.ximalaya.ting.kid.data.web.internal.wrapper;

import java.util.List;

/** One page of read records (the texts to follow-read). */
public class ReadingsWrapper extends BaseWrapper<ReadingsWrapper.Data> {

    public static class Data {
        public List<FollowTracksWrapper.FollowTrackItem> readRecordVOList;
        public int currentPage;
        public int pageSize;
        public int totalSize;
    }
}
