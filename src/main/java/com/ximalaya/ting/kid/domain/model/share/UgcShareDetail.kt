/*
 * Groups an album, a follow track, a UGC sample, a like count and a share URL into one immutable
 * value.
 */
package com.ximalaya.ting.kid.domain.model.share

import com.ximalaya.ting.kid.domain.model.album.Album
import com.ximalaya.ting.kid.domain.model.record.RecordUgcSampleInfo
import com.ximalaya.ting.kid.domain.model.upload.FollowTrack

/**
 * likeCount defaults to 0 when omitted; every other field must be passed and is non-null.
 */
data class UgcShareDetail(
        val likeCount: Long = 0,
        val albumInfo: Album,
        val readInfo: FollowTrack,
        val ugcInfo: RecordUgcSampleInfo,
        val shareUrl: String
)
