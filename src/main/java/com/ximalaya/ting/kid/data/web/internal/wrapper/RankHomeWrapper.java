package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.rank.RankHome;

/** The rankings shown on the ranking home. */
public class RankHomeWrapper extends BaseWrapper<RankHome> {
}
