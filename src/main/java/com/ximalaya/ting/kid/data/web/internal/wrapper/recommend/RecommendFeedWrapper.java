/*
 * Parses one page of home feed albums straight into HomeAlbum models, with a last-page flag and
 * total size.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.recommend;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.model.album.HomeAlbum;

import java.util.List;

/** One page of the home feed's albums. */
public class RecommendFeedWrapper extends BaseWrapper<RecommendFeedWrapper.Data> {

    public static class Data {
        public List<HomeAlbum> content;
        public boolean isLast;
        public long totalSize;

        /**
         * Gives back only the album list; isLast and totalSize must be read from Data directly.
         */
        public List<HomeAlbum> convert() {
            return content;
        }
    }
}
