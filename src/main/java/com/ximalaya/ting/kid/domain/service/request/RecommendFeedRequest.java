/*
 * Holds page and view ids, an age group and paging for a recommendation feed; its single
 * constructor takes every value, with no defaults.
 */
package com.ximalaya.ting.kid.domain.service.request;

public class RecommendFeedRequest extends PageRequest {

    public final int pageId;
    public final int viewId;
    public final long ageGroupId;

    public RecommendFeedRequest(int pageId, int viewId, int pageNum, int pageSize, long ageGroupId) {
        super(pageNum, pageSize);
        this.pageId = pageId;
        this.viewId = viewId;
        this.ageGroupId = ageGroupId;
    }
}
