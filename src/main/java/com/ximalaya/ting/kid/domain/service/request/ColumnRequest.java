/*
 * Pages through a column by id; constructors without a size use 20, and without a page use page 1.
 */
package com.ximalaya.ting.kid.domain.service.request;

public class ColumnRequest extends PageRequest {

    /**
     * Negative column id offered to callers; this class stores it like any other id.
     */
    public static final long COLUMN_READINGS = -1000;

    public final long columnId;

    public ColumnRequest(long columnId, int pageNum, int pageSize) {
        super(pageNum, pageSize);
        this.columnId = columnId;
    }

    public ColumnRequest(long columnId, int pageNum) {
        this(columnId, pageNum, DEFAULT_PAGE_SIZE);
    }

    public ColumnRequest(long columnId) {
        this(columnId, 1);
    }
}
