/*
 * Converts a paged track response into PagingData of Track. Data.convert packs the paging counters
 * into PagingInfo by position and converts trackRecordList through BaseWrapper.bulkConvert. Every
 * Data field has a default, so omitted values give page zero, size zero and an empty list.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.content

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible
import com.ximalaya.ting.kid.data.web.internal.wrapper.TrackWrapper
import com.ximalaya.ting.kid.domain.model.common.paging.PagingInfo
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData
import com.ximalaya.ting.kid.domain.model.track.Track

internal data class TracksWrapperV2(
    val msg: String = "",
    val ret: Long = 0,
    val data: Data
) {
    data class Data(
        val currentPage: Int = 0,
        val pageSize: Int = 0,
        val totalSize: Long = 0,
        val trackRecordList: List<TrackWrapper> = listOf()
    ) : Convertible<PagingData<Track>> {
        override fun convert(): PagingData<Track> {
            // totalSize is a Long narrowed with toInt, which keeps only the low 32 bits, so
            // 4294967297 would become 1.
            return PagingData(
                PagingInfo(
                    currentPage,
                    totalSize.toInt(),
                    pageSize
                ),
                BaseWrapper.bulkConvert(trackRecordList)
            )
        }
    }
}
