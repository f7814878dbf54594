/*
 * Parses one page of bought albums, whose items Gson reads straight into PaidAlbum models, and
 * repackages the page number, size, last flag and list as PaidAlbums.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.paid.PaidAlbum;
import com.ximalaya.ting.kid.domain.model.paid.PaidAlbums;

import java.util.List;

/** One page of the albums the account has bought. */
public class PaidAlbumsWrapper extends BaseWrapper<PaidAlbumsWrapper.Data> {

    public static class Data {
        public int pageNo;
        public int pageSize;
        public boolean last;
        public List<PaidAlbum> content;
    }

    public PaidAlbums convert() {
        // Reads data without a check, so an answer with no data throws NullPointerException here.
        return new PaidAlbums(data.pageNo, data.pageSize, data.last, data.content);
    }
}
