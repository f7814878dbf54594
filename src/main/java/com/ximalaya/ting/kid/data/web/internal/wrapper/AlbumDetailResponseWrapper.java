package com.ximalaya.ting.kid.data.web.internal.wrapper;

/** The answer with an album's detail. */
public class AlbumDetailResponseWrapper extends BaseWrapper<AlbumDetailResponseWrapper.Data> {

    public static class Data {
        public AlbumDetailWrapper albumDetail;
    }
}
