/*
 * Holds a page id, an age group and paging for recommendations, with an optional textbook grade,
 * term and book selection.
 */
package com.ximalaya.ting.kid.domain.service.request;

import com.ximalaya.ting.kid.domain.model.column.TextBookGradeTermAndBook;

public class RecommendRequest extends PageRequest {

    public final int pageId;
    public final long ageGroupId;
    public final TextBookGradeTermAndBook mTextBookGradeTermAndBook;

    /**
     * Leaves the textbook selection null, so code reading mTextBookGradeTermAndBook must handle
     * null.
     */
    public RecommendRequest(int pageId, long ageGroupId, int pageNum, int pageSize) {
        this(pageId, ageGroupId, pageNum, pageSize, null);
    }

    public RecommendRequest(int pageId, long ageGroupId, int pageNum, int pageSize, TextBookGradeTermAndBook textBookGradeTermAndBook) {
        super(pageNum, pageSize);
        this.pageId = pageId;
        this.ageGroupId = ageGroupId;
        mTextBookGradeTermAndBook = textBookGradeTermAndBook;
    }

    /**
     * Chains through the four-argument constructor, giving page size 20 and no textbook selection.
     */
    public RecommendRequest(int pageId, long ageGroupId, int pageNum) {
        this(pageId, ageGroupId, pageNum, DEFAULT_PAGE_SIZE);
    }
}
