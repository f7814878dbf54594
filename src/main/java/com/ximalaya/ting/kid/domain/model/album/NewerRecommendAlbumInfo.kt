/*
 * Bundles a hint string with album details and a track, none nullable.
 */
package com.ximalaya.ting.kid.domain.model.album

import com.ximalaya.ting.kid.domain.model.track.Track

class NewerRecommendAlbumInfo constructor(
        val hint: String,
        val albumDetail: AlbumDetail,
        val track: Track
)
