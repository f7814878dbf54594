package com.ximalaya.ting.kid.data.web.internal.wrapper.pep;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.domain.model.pep.PepOrderBooks;

/** The textbooks bought for a grade. */
public class PepOrderBooksWrapper extends BaseWrapper<PepOrderBooks> {
}
