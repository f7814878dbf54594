/*
 * Album list plus a boxed more-flag, both null until their setters run.
 */
package com.ximalaya.ting.kid.domain.model.column;

import com.ximalaya.ting.kid.domain.model.album.HomeAlbum;

import java.util.List;

/**
 * 首页未登录推荐
 */
public class NonLoginRecommend {

    /**
     * A boxed Boolean, so hasMore() returns null when unset and unboxing that into a boolean
     * throws NullPointerException.
     */
    private Boolean hasMore;

    private List<HomeAlbum> albumList;

    public Boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(Boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<HomeAlbum> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<HomeAlbum> albumList) {
        this.albumList = albumList;
    }

}
