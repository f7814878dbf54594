/*
 * Model of one home page module: itemType picks among twelve TYPE_ constants, and the module's
 * content sits in whichever private payload field the parser or caller filled, such as banners,
 * ranks, feed item or textbook module. Nothing in the class links itemType to the payload that is
 * set, so any payload getter that was not filled returns null. The public fields itemType through
 * viewId are also reachable through getters and setters that read and write the very same fields.
 */
package com.ximalaya.ting.kid.domain.model.column;

import com.ximalaya.ting.kid.domain.model.album.HomeAlbum;
import com.ximalaya.ting.kid.domain.model.rank.Rank;

import java.util.List;

/**
 * item更多模块
 */
public class RecommendCItem {

    /**
     * The twelve values run 1 to 12 with no gaps; 0, the default of an unset itemType, matches
     * none of them.
     */
    public static final int TYPE_FOCUS          = 1;    //焦点图
    public static final int TYPE_PARTITION      = 2;    //中隔图片墙
    public static final int TYPE_NO_LOGIN       = 3;    //非登录：为你推荐
    public static final int TYPE_MOST_LISTEN    = 4;    //最近常听
    public static final int TYPE_VIP            = 5;    //会员推荐
    public static final int TYPE_THEME_H        = 6;    //专辑主题H
    public static final int TYPE_THEME_V        = 7;    //专辑主题V
    public static final int TYPE_THEME_RANK     = 8;    //排行主题
    public static final int TYPE_THEME_FEED     = 9;    //Feed流专辑主题
    public static final int TYPE_TEXTBOOK       = 10;   //点读view(老样式)
    public static final int TYPE_TEXTBOOK_RECOMMEND = 11;   //点读view(样式)
    public static final int TYPE_YZ_IMAGE       = 12;    //口袋精选 图片
    /**
     * Stored without any check, so an unknown value such as 13 is kept as is and matches no
     * constant.
     */
    public int itemType;
    /**
     * Like the other public fields, this can be written directly or through its setter with the
     * same effect.
     */
    public int pageId;
    public String title;
    public String moreLink;//查看更多的link
    public String moreText;//moreText
    /**
     * Kept as a String, while viewId below is an int.
     */
    public String itemId;
    public String dataTag;
    /**
     * An int here, whereas EducationGroup holds its viewId as a long.
     */
    public int viewId;
    /**
     * All payload fields from here down start null; only their setters fill them, and each setter
     * replaces the reference without copying.
     */
    private List<HomeAlbum> mMostListens;//常听的专辑

    private List<Rank> mRanks;

    /**
     * Set and read only through setHomeBg and getHomeBg; nothing else in the class uses it.
     */
    private HomeBg mHomeBg;
    private List<Banner> mBanners;
    private Partition mPartition;
    private ThemeItemC mRecommendList;
    private List<TingList> mTingList;

    private FeedItem mFeedItem;
    private NonLoginRecommend mNonLoginRecommend;
    private VipRecommend mVipRecommend;

    /**
     * Same EducationBookModule type that EducationGroup lists in its content.
     */
    private EducationBookModule mTextBookModule;
    private HomeYouZanImageList mHomeYouZanImageList;

    /**
     * Returns the public itemType field, so setItemType and a direct write to itemType are
     * interchangeable.
     */
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMoreLink() {
        return moreLink;
    }

    public void setMoreLink(String moreLink) {
        this.moreLink = moreLink;
    }

    public String getMoreText() {
        return moreText;
    }

    public void setMoreText(String moreText) {
        this.moreText = moreText;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getDataTag() {
        return dataTag;
    }

    public void setDataTag(String dataTag) {
        this.dataTag = dataTag;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public HomeBg getHomeBg() {
        return mHomeBg;
    }

    public void setHomeBg(HomeBg mHomeBg) {
        this.mHomeBg = mHomeBg;
    }

    /**
     * Returns the stored list itself, so changes made through the returned list show up in this
     * item.
     */
    public List<Banner> getBanners() {
        return mBanners;
    }

    public void setBanners(List<Banner> mBanners) {
        this.mBanners = mBanners;
    }

    public Partition getPartition() {
        return mPartition;
    }

    public void setPartition(Partition mPartition) {
        this.mPartition = mPartition;
    }

    /**
     * Returns the stored list reference directly, null until setMostListens is called.
     */
    public List<HomeAlbum> getMostListens() {
        return mMostListens;
    }

    public void setMostListens(List<HomeAlbum> mMostListens) {
        this.mMostListens = mMostListens;
    }

    public ThemeItemC getRecommendList() {
        return mRecommendList;
    }

    public void setRecommendList(ThemeItemC mRecommendList) {
        this.mRecommendList = mRecommendList;
    }

    /**
     * Returns the stored rank list reference, null until setRanks is called.
     */
    public List<Rank> getRanks() {
        return mRanks;
    }

    public void setRanks(List<Rank> mRanks) {
        this.mRanks = mRanks;
    }

    public List<TingList> getTingList() {
        return mTingList;
    }

    public void setTingList(List<TingList> mTingList) {
        this.mTingList = mTingList;
    }

    public FeedItem getFeedItem() {
        return mFeedItem;
    }

    public void setFeedItem(FeedItem mFeedItem) {
        this.mFeedItem = mFeedItem;
    }

    public NonLoginRecommend getNonLoginRecommend() {
        return mNonLoginRecommend;
    }

    public void setNonLoginRecommend(NonLoginRecommend mNonLoginRecommend) {
        this.mNonLoginRecommend = mNonLoginRecommend;
    }

    public VipRecommend getVipRecommend() {
        return mVipRecommend;
    }

    public void setVipRecommend(VipRecommend mVipRecommend) {
        this.mVipRecommend = mVipRecommend;
    }

    /**
     * Returns the stored module, null until setTextBookModule is called.
     */
    public EducationBookModule getTextBookModule() {
        return mTextBookModule;
    }

    public void setTextBookModule(EducationBookModule mTextBookModule) {
        this.mTextBookModule = mTextBookModule;
    }

    /**
     * Returns the stored image list holder, null until set; its own items list defaults to empty.
     */
    public HomeYouZanImageList getHomeYouZanImageList() {
        return mHomeYouZanImageList;
    }

    public void setHomeYouZanImageList(HomeYouZanImageList mHomeYouZanImageList) {
        this.mHomeYouZanImageList = mHomeYouZanImageList;
    }
}
