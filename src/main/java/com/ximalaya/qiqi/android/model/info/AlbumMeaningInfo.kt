/*
 * Holds one titled page of album summaries plus paging fields; every field defaults to null.
 */
package com.ximalaya.qiqi.android.model.info

data class AlbumMeaningInfo(
        val currentPage: Int? = null,
        val pageSize: Int? = null,
        val totalSize: Int? = null,
        val isLast: Boolean? = null,
        val content: List<AlbumSimple>? = null,
        val title: String? = null,
)
