/*
 * Typed Items of HomeAlbum with no extra state; the constructor forwards the list, more-flag and
 * since value unchanged.
 */
package com.ximalaya.ting.kid.domain.model.column;

import com.ximalaya.ting.kid.domain.model.album.HomeAlbum;
import com.ximalaya.ting.kid.domain.model.common.Items;

import java.util.List;

public class RecommendFeedItems extends Items<HomeAlbum>{

    public RecommendFeedItems(List<HomeAlbum> items, boolean isMore, long since) {
        super(items, isMore, since);
    }
}
