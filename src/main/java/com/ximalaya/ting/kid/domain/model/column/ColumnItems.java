/*
 * Holds one page of a column's entries. hasMore tells whether another page follows, and totalCount
 * gives the full count.
 */
package com.ximalaya.ting.kid.domain.model.column;

import java.util.List;

/** A page of a column's entries. */
public class ColumnItems {

    public List<ColumnItem> items;
    public boolean hasMore;
    public int totalCount;

    public ColumnItems(List<ColumnItem> items, boolean hasMore, int totalCount) {
        this.items = items;
        this.hasMore = hasMore;
        this.totalCount = totalCount;
    }
}
