/*
 * Carries a search key with paging, where shorter constructors fall back to page size 20 and then
 * to page 1.
 */
package com.ximalaya.ting.kid.domain.service.request;

public class AlbumSearchRequest extends PageRequest {

    public final String key;

    public AlbumSearchRequest(String key, int pageNum, int pageSize) {
        super(pageNum, pageSize);
        this.key = key;
    }

    public AlbumSearchRequest(String key, int pageNum) {
        this(key, pageNum, DEFAULT_PAGE_SIZE);
    }

    public AlbumSearchRequest(String key) {
        this(key, 1);
    }
}
