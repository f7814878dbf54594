/*
 * One page of PaidAlbum results: the page number, the page size, the entries, and isLast, which
 * tells the caller there are no further pages to request.
 */
package com.ximalaya.ting.kid.domain.model.paid;

import java.util.List;

public class PaidAlbums {

    int pageSize;
    int pageNo;
    boolean isLast;
    List<PaidAlbum> content;

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public boolean isLast() {
        return isLast;
    }

    public List<PaidAlbum> getContent() {
        return content;
    }

    /**
     * The parameter order is pageNo then pageSize, both int, so swapping them at a call site
     * compiles without error and silently mixes the two.
     */
    public PaidAlbums(int pageNo, int pageSize, boolean isLast, List<PaidAlbum> content) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
        this.isLast = isLast;
        this.content = content;
    }
}
