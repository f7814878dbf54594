package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.rank.RankAlbums;

/** One page of a ranking's albums. */
public class RankAlbumWrapper extends BaseWrapper<RankAlbums> {
}
