package com.ximalaya.ting.kid.domain.model.column;

import java.util.List;

/** What the child plays often. */
public class FrequentlyPlayings {

    public List<ColumnItem> items;

    public FrequentlyPlayings(List<ColumnItem> items) {
        this.items = items;
    }
}
