/*
 * Pages subscription content for a column id; the two-argument form uses page size 20 and the
 * one-argument form also starts at page 1.
 */
package com.ximalaya.ting.kid.domain.service.request;

public class SubscriptionRequest extends PageRequest {

    public final long columnId;

    public SubscriptionRequest(long columnId, int pageNum, int pageSize) {
        super(pageNum, pageSize);
        this.columnId = columnId;
    }

    public SubscriptionRequest(long columnId, int pageNum) {
        this(columnId, pageNum, DEFAULT_PAGE_SIZE);
    }

    public SubscriptionRequest(long columnId) {
        this(columnId, 1);
    }
}
