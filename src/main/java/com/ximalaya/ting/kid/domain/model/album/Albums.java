package com.ximalaya.ting.kid.domain.model.album;

import java.util.List;

/** A page of albums; isLast tells that no page follows. */
public class Albums {

    public List<Album> albums;
    public boolean isLast;
    public int totalCount;

    public Albums(List<Album> albums, boolean isLast, int totalCount) {
        this.albums = albums;
        this.isLast = isLast;
        this.totalCount = totalCount;
    }
}
