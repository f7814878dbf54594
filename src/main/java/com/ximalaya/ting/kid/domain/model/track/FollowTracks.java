/*
 * An immutable page of results: the constructor sets the list and the three paging numbers once,
 * and the final fields mean any change needs a new object. The list is stored by reference, so
 * later changes to it show through.
 */
package com.ximalaya.ting.kid.domain.model.track;

import com.ximalaya.ting.kid.domain.model.upload.FollowTrack;

import java.util.List;

/** One page of follow-read recordings. */
public class FollowTracks {

    public final List<FollowTrack> followTracks;
    public final int currentPage;
    public final int pageSize;
    public final int totalSize;

    public FollowTracks(List<FollowTrack> followTracks, int currentPage, int pageSize, int totalSize) {
        this.followTracks = followTracks;
        this.currentPage = currentPage;
        this.pageSize = pageSize;
        this.totalSize = totalSize;
    }
}
