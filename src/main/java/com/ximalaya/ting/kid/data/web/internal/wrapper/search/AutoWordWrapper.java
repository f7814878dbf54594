package com.ximalaya.ting.kid.data.web.internal.wrapper.search;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.model.search.AutoWord;

/** The answer to a search or a search suggestion; data is read as the AutoWord itself. */
public class AutoWordWrapper extends BaseWrapper<AutoWord> {

    public AutoWord convert() {
        return data;
    }
}
