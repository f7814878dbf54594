package com.ximalaya.ting.kid.domain.model.common;

import java.util.List;

/** A page of items from a feed; since is the cursor to ask for the next page when isMore. */
public class Items<T> {

    public final List<T> items;
    public final boolean isMore;
    public final long since;

    public Items(List<T> items, boolean isMore, long since) {
        this.items = items;
        this.isMore = isMore;
        this.since = since;
    }
}
