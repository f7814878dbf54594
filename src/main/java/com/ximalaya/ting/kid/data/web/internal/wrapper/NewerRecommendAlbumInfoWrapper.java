package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.album.NewerRecommendAlbumInfo;

/** The album recommended to a new user, with a hint and the track to start from. */
public class NewerRecommendAlbumInfoWrapper extends BaseWrapper<NewerRecommendAlbumInfoWrapper.Data> {

    public static class Data {
        public String hint;
        public AlbumDetailWrapper albumDetail;
        public TrackWrapper track;
    }

    public NewerRecommendAlbumInfo convert() {
        return new NewerRecommendAlbumInfo(data.hint, data.albumDetail.convert(), data.track.convert());
    }
}
