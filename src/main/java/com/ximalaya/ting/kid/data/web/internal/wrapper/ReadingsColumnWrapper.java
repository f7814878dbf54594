/*
 * Turns one page of the reading column into ColumnItems, converting its albums in order.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.column.ColumnItems;

import java.util.List;

/** One page of the reading column's albums. */
public class ReadingsColumnWrapper extends BaseWrapper<ReadingsColumnWrapper.Data> {

    public static class Data {
        public List<AlbumWrapper> content;
        public boolean isLast;
        public int totalCount;
    }

    public ColumnItems toColumnItems() {
        // The flag is passed negated, so isLast false arrives as true; a null content list stays
        // null through bulkConvert.
        return new ColumnItems(BaseWrapper.bulkConvert(data.content), !data.isLast, data.totalCount);
    }
}
