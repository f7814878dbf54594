/*
 * Data is a JSON array read straight into AgePageView models, so convert only unwraps it.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.recommend;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.model.column.AgePageView;

import java.util.List;

/** The pages shown to each age group. */
public class AgePageViewsWrapper extends BaseWrapper<List<AgePageView>> {

    /**
     * Returns the same list, or null when data is absent.
     */
    public List<AgePageView> convert() {
        return data;
    }
}
