package com.ximalaya.ting.kid.data.web.internal.wrapper.recommend;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible;
import com.ximalaya.ting.kid.domain.model.column.RecommendCItem;
import com.ximalaya.ting.kid.domain.model.column.TextBookGradeTermAndBook;

import java.util.List;
import java.util.Map;

/** One page of the home page's modules, with the child's textbook choice when there is one. */
public class RecommendCWrapper extends BaseWrapper<RecommendCWrapper.Data> {

    public static class Data {
        public List<Item> content;
        public boolean isLast;
        public long totalSize;
        public TextBookGradeTermAndBook termAndGradeInfo;
        public Map<Long, Long> groupMap;
    }

    /** Read by Gson straight into the module's own fields. */
    public static class Item extends RecommendCItem implements Convertible<RecommendCItem> {
        @Override
        public RecommendCItem convert() {
            return this;
        }
    }
}
