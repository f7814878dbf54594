/*
 * Base for paged requests holding a final page number and size stored as given, with no range
 * check; omitted size becomes 20.
 */
package com.ximalaya.ting.kid.domain.service.request;

public abstract class PageRequest {

    public static final int DEFAULT_PAGE_SIZE = 20;

    public final int pageSize;
    public final int pageNo;

    public PageRequest(int pageNo, int pageSize) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    public PageRequest(int pageNo) {
        this(pageNo, DEFAULT_PAGE_SIZE);
    }
}
