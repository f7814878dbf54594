/*
 * Collects the tracking fields for an album entry from several page sources. Each constructor
 * fills only the subset its source gives. Every source argument is null-checked, so a null
 * argument leaves its fields at 0 or null instead of throwing. Readers must therefore treat 0 and
 * null as not supplied.
 */
package com.ximalaya.ting.kid.domain.model.point;

import com.ximalaya.ting.kid.domain.model.album.Album;
import com.ximalaya.ting.kid.domain.model.column.EducationBookModule;
import com.ximalaya.ting.kid.domain.model.column.RecommendCItem;
import com.ximalaya.ting.kid.domain.model.column.TextBookGradeTermAndBook;
import com.ximalaya.ting.kid.domain.model.column.TextBookRecommend;
import com.ximalaya.ting.kid.domain.model.rank.RankAlbum;

public class AlbumPointWrapper {
    public long albumId;
    public String albumName;
    public String dataTag;
    public String itemId;
    public int itemType;
    public int pageId;
    public int type;
    public int albumType;
    public String title;

    public String groupTitle;
    public String grade;
    public String term;
    public String recommendTitle;

    //用于排行榜页面统计
    private int rankType;
    /**
     * Set only by the rank-page constructor; there is no getter here, so it is reachable only
     * inside this class.
     */
    private String rankListTitle;

    /**
     * Home-page recommend case: position data comes from item, album data from album, and either
     * may be null. title, grade and term are never set here.
     */
    public AlbumPointWrapper(Album album, RecommendCItem item) {
        if (item != null) {
            this.itemType = item.itemType;
            this.pageId = item.pageId;
            this.itemId = item.itemId;
            this.dataTag = item.dataTag;
        }

        if (album != null) {
            this.albumId = album.id;
            this.albumName = album.name;
            this.albumType = album.albumType;
            this.type = album.type;
        }
    }

    /**
     * Rank-page case: itemType, the rank title and the rank type are taken as given even when
     * album is null. pageId, itemId and dataTag stay unset.
     */
    public AlbumPointWrapper(
            RankAlbum album,
            int itemType,
            String rankListTitle,
            int rankType
    ) {
        this.itemType = itemType;
        this.rankListTitle = rankListTitle;
        this.rankType = rankType;

        if (album != null) {
            this.albumId = album.getAlbumId();
            this.albumName = album.getTitle();
            this.albumType = album.getAlbumType();
            // Here type is the rank entry's vip type, while the first constructor copies
            // album.type into the same field.
            this.type = album.getVipType();
        }
    }

    /**
     * Textbook-module case: no album is involved, so albumId, albumName and type stay 0 or null.
     */
    public AlbumPointWrapper(EducationBookModule module,
                             RecommendCItem recommendCItem, TextBookGradeTermAndBook book) {
        if (recommendCItem != null) {
            this.itemType = recommendCItem.itemType;
            this.pageId = recommendCItem.pageId;
            this.itemId = recommendCItem.itemId;
            this.dataTag = recommendCItem.dataTag;
            this.title = recommendCItem.title;
        }

        if (module != null) {
            this.groupTitle = module.groupTitle;
        }

        if (book != null) {
            // grade and term are each checked on their own: a book with a grade but no term sets
            // only grade.
            if (book.grade != null) {
                this.grade = book.grade.getName();
            }

            if (book.term != null) {
                this.term = book.term.getName();
            }
        }
    }

    /**
     * Same as the module constructor, but it takes albumId, type and recommendTitle from the
     * recommend entry instead of groupTitle.
     */
    public AlbumPointWrapper(TextBookRecommend textBookRecommend,
                             RecommendCItem recommendCItem, TextBookGradeTermAndBook book) {

        if (recommendCItem != null) {
            this.itemType = recommendCItem.itemType;
            this.pageId = recommendCItem.pageId;
            this.itemId = recommendCItem.itemId;
            this.dataTag = recommendCItem.dataTag;
            this.title = recommendCItem.title;
        }

        if (textBookRecommend != null) {
            this.recommendTitle = textBookRecommend.title;
            this.albumId = textBookRecommend.albumId;
            this.type = textBookRecommend.type;
        }

        if (book != null) {
            if (book.grade != null) {
                this.grade = book.grade.getName();
            }

            if (book.term != null) {
                this.term = book.term.getName();
            }
        }
    }
}
