package com.ximalaya.ting.kid.data.web.internal.wrapper;

import java.util.List;

/** The albums the child plays often. */
public class FrequentlyPlayingsWrapper extends BaseWrapper<FrequentlyPlayingsWrapper.Data> {

    public static class Data {
        public List<AlbumWrapper> content;
    }
}
