/*
 * Data for the rank home page: a total list, a new-items list, and a list of the other ranks, each
 * a Rank and read only through getters.
 */
package com.ximalaya.ting.kid.domain.model.rank;

import java.util.List;

public class RankHome {
//    总榜
    private Rank totalRankList;
//    其他榜单
    private List<Rank> otherRankList;
//    新品榜
    private Rank newRankList;


    public Rank getTotalRankList() {
        return totalRankList;
    }

    public Rank getNewRankList() {
        return newRankList;
    }

    /**
     * Returned as stored, so it may be null when no other lists were filled in.
     */
    public List<Rank> getOtherRankList() {
        return otherRankList;
    }
}
