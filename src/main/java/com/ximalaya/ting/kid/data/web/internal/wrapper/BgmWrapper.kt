/*
 * Holds a background-music item's id, title, play path and duration, and convert copies these four
 * values into a newly created Track.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper

import com.ximalaya.ting.kid.domain.model.track.Track

data class BgmWrapper(
    val sourceTrackId: Long,
    val title: String,
    val playPath: String,
    val duration: Long
) : Convertible<Track> {

    override fun convert(): Track {
        val track = Track()
        track.sourceTrackId = this.sourceTrackId
        track.title = this.title
        track.playPath = this.playPath
        track.duration = this.duration

        return track
    }
}
