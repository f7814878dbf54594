/*
 * One ranking list: its rank type, title, update text, count, short intro and ordered RankAlbum
 * entries. Each field has a plain getter and setter. RankHome groups several of these, and
 * AlbumPointWrapper takes the rank title and type from one for tracking.
 */
package com.ximalaya.ting.kid.domain.model.rank;

import java.io.Serializable;
import java.util.List;

public class Rank implements Serializable {
    /**
     * rankType codes start at 1, so an unset rankType of 0 matches no list.
     */
    public static final int RANK_TYPE_TOTAL = 1;//总榜
    public static final int RANK_TYPE_BABY = 2;//宝宝榜
    public static final int RANK_TYPE_KID = 3;//儿童榜
    public static final int RANK_TYPE_STUDENT = 4;//学生榜
    public static final int RANK_TYPE_NEW = 5;//新品榜
    public static final int RANK_TYPE_FREE = 6;//先试听


    private int itemType;
    private int rankType;
    private String rankListTitle;
    /**
     * Kept as a String, unlike the long timestamps in other models; it is stored and returned as
     * the given text, not parsed.
     */
    private String updateTime;
    /**
     * Stored apart from rank: setRank and setRankListCount do not keep this equal to rank.size().
     */
    private int rankListCount;
    private String updateDocuments;
    private String shortIntro;
    private List<RankAlbum> rank;


    public List<RankAlbum> getRank() {
        return rank;
    }

    public int getRankListCount() {
        return rankListCount;
    }

    public String getRankListTitle() {
        return rankListTitle;
    }

    public int getRankType() {
        return rankType;
    }

    public String getShortIntro() {
        return shortIntro;
    }

    public String getUpdateDocuments() {
        return updateDocuments;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Stores the caller's list reference as is, so later changes through that list show up here.
     */
    public void setRank(List<RankAlbum> rank) {
        this.rank = rank;
    }

    public void setRankListCount(int rankListCount) {
        this.rankListCount = rankListCount;
    }

    public void setRankListTitle(String rankListTitle) {
        this.rankListTitle = rankListTitle;
    }

    public void setRankType(int rankType) {
        this.rankType = rankType;
    }

    public void setShortIntro(String shortIntro) {
        this.shortIntro = shortIntro;
    }

    public void setUpdateDocuments(String updateDocuments) {
        this.updateDocuments = updateDocuments;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
