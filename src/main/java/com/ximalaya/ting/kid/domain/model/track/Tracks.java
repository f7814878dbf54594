package com.ximalaya.ting.kid.domain.model.track;

import java.util.List;

/** One page of an album's tracks; total is the album's track count. */
public class Tracks {

    public List<Track> tracks;
    public int currentPage;
    public int pageSize;
    public int total;

    public Tracks(List<Track> tracks, int currentPage, int pageSize, int total) {
        this.tracks = tracks;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.total = total;
    }
}
