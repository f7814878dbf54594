/*
 * Parses what a shared recording shows and builds a UgcShareDetail; only the album needs
 * converting, since the read info and recording sample are parsed straight into domain models.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.album.Album;
import com.ximalaya.ting.kid.domain.model.record.RecordUgcSampleInfo;
import com.ximalaya.ting.kid.domain.model.share.UgcShareDetail;
import com.ximalaya.ting.kid.domain.model.upload.FollowTrack;

/** What sharing a recording shows; shareUrl is filled in by the client. */
public class UgcShareDetailWrapper extends BaseWrapper<UgcShareDetailWrapper.Data> {

    public static class Data {
        public long likeCount;
        public AlbumWrapper albumInfo;
        public FollowTrack readInfo;
        public RecordUgcSampleInfo ugcInfo;
        public String shareUrl;

        public UgcShareDetail convert() {
            // An answer without album info yields a null album rather than an exception.
            Album album = albumInfo == null ? null : albumInfo.convert();
            return new UgcShareDetail(likeCount, album, readInfo, ugcInfo, shareUrl);
        }
    }
}
