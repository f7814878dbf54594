/*
 * Paged list of home modules that adds a public TextBookGradeTermAndBook field, which the
 * constructor leaves null.
 */
package com.ximalaya.ting.kid.domain.model.column;

import com.ximalaya.ting.kid.domain.model.common.Items;

import java.util.List;

public class RecommendCItems extends Items<RecommendCItem>{

    public TextBookGradeTermAndBook textBookGradeTermAndBook;

    public RecommendCItems(List<RecommendCItem> items, boolean isMore, long since) {
        super(items, isMore, since);
    }
}
