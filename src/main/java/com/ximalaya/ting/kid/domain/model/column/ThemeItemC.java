/*
 * Theme module model holding banners, albums and textbook recommendations, with uiType set to
 * THEME_H (1) or THEME_V (2) and an int column value.
 */
package com.ximalaya.ting.kid.domain.model.column;

import androidx.annotation.Nullable;

import com.ximalaya.ting.kid.domain.model.album.HomeAlbum;

import java.util.List;

public class ThemeItemC {

    public static final int THEME_H = 1;
    public static final int THEME_V = 2;

    private List<Banner> banners;
    private List<HomeAlbum> albumList;
    private List<TextBookRecommend> mTextBookRecommendList;//口袋精选-点读推荐
    /**
     * Stored without a check, so a value other than 1 or 2 is kept as is.
     */
    private int uiType;//1-Horizontal 2-Vertical
    private int mColumn;

    /**
     * Only the banner list is marked Nullable, though every list field starts null until set.
     */
    @Nullable
    public List<Banner> getBanner() {
        return banners;
    }

    public void setBanner(@Nullable List<Banner> banners) {
        this.banners = banners;
    }

    public List<HomeAlbum> getAlbumList() {
        return albumList;
    }

    public void setAlbumList(List<HomeAlbum> albumList) {
        this.albumList = albumList;
    }

    public int getUiType() {
        return uiType;
    }

    public void setUiType(int uiType) {
        this.uiType = uiType;
    }

    public int getColumn() {
        return mColumn;
    }

    /**
     * No range check, so 0 or negative values are kept.
     */
    public void setColumn(int column) {
        mColumn = column;
    }

    public List<TextBookRecommend> getTextBookRecommendList() {
        return mTextBookRecommendList;
    }

    public void setTextBookRecommendList(List<TextBookRecommend> textBookRecommendList) {
        mTextBookRecommendList = textBookRecommendList;
    }
}
