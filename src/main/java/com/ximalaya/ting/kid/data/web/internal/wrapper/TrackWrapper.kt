/*
 * Maps one track of an album list onto a Track through its builder; every constructor parameter
 * has a default, so a key missing from the JSON ends up as zero, false or null.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper

import com.ximalaya.ting.kid.domain.model.track.Track

/** A track (record) of an album's list as the backend sends it. */
data class TrackWrapper(
    val trackId: Long = 0,
    val albumId: Long = 0,
    val recordId: Long = 0,
    val title: String? = null,
    val duration: Long = 0,
    val no: Int = 0,
    val playCount: Long = 0,
    val vipType: Int = 0,
    val isTryOut: Boolean = false,
    val isVideo: Boolean = false,
    val hasRichIntro: Boolean = false
) : Convertible<Track> {

    /**
     * Renamed on the way: no becomes the episode number, playCount the play times and isTryOut the
     * sample flag.
     */
    override fun convert(): Track = Track.createBuilder()
        .setId(trackId)
        .setAlbumId(albumId)
        .setRecordId(recordId)
        .setName(title)
        .setDuration(duration)
        .setEpisodeNo(no)
        .setPlayTimes(playCount)
        .setType(vipType)
        .setSample(isTryOut)
        .setIsVideo(isVideo)
        .setHasRichIntro(hasRichIntro)
        .build()
}
