package com.ximalaya.qiqi.android.model.player

/**
 * Play information of one track as the server returns it. The address to play may come as
 * playUrl while playPath is empty; initRealPlayUrl settles playPath before it is read.
 */
data class PlayInfo(
    val trackId: Long = 0,
    val title: String? = null,
    val coverPath: String? = null,
    val duration: Int = 0,
    val isAuthorized: Boolean = false,
    val isPaid: Boolean = false,
    var playPath: String? = null,
    val playUrl: String? = null,
) {
    fun initRealPlayUrl() {
        if (playPath.isNullOrEmpty()) {
            playPath = playUrl
        }
    }
}
