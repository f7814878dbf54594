package com.ximalaya.ting.kid.domain.model.track;

import com.ximalaya.ting.kid.domain.model.album.Album;

import java.util.List;

/** One page of subscribed albums; last tells that no page follows. */
public class SubscribeAlbums {

    public final List<Album> albums;
    public final boolean last;

    public SubscribeAlbums(List<Album> albums, boolean last) {
        this.albums = albums;
        this.last = last;
    }
}
