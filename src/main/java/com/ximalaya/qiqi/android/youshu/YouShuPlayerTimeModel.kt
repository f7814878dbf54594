/*
 * Mutable holder for playback timing values: page show, data source loaded, playing, and last
 * track complete. It also carries a track id and a free flag; every field starts at zero or false.
 */
package com.ximalaya.qiqi.android.youshu

import androidx.annotation.Keep

@Keep
data class YouShuPlayerTimeModel(
      var playPageShow:Long = 0L,
      var playDataSourcesLoaded:Long = 0L,//播放器数据源下载
      var playPlayingMedia:Long = 0L,//播放器处在播放中
      var lastPlayTrackComplete:Long =0L,//上次播放完成
      var trackId:Long =0L,
      var isFree:Boolean = false,
)
