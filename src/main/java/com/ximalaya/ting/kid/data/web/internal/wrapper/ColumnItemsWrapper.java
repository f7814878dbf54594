package com.ximalaya.ting.kid.data.web.internal.wrapper;

import java.util.List;

/** One page of albums (of a column or a search). */
public class ColumnItemsWrapper extends BaseWrapper<ColumnItemsWrapper.Data> {

    public static class Data {
        public List<AlbumWrapper> contentList;
        public boolean isLast;
        public int totalCount;
    }
}
