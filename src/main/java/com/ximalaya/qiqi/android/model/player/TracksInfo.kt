/*
 * One page of TrackBean results with its paging position; the track list may be null.
 */
package com.ximalaya.qiqi.android.model.player

import androidx.annotation.Keep

@Keep
data class TracksInfo(
  val trackRecordList: List<TrackBean>?=null,
  val currentPage: Int,
  val pageSize: Int,
  val totalSize: Int,
  val isLastPage: Boolean,
)
