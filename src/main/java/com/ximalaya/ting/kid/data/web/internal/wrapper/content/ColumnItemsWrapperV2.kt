/*
 * Turns a paged album response into PagingData of ColumnItem. Data.convert wraps the page counters
 * in PagingInfo and converts every AlbumWrapper in dataList through BaseWrapper.bulkConvert. The
 * outer ret and msg take no part in the conversion.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.content

import com.ximalaya.ting.kid.data.web.internal.wrapper.AlbumWrapper
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible
import com.ximalaya.ting.kid.domain.model.column.ColumnItem
import com.ximalaya.ting.kid.domain.model.common.paging.PagingInfo
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData

internal data class ColumnItemsWrapperV2(
    val ret: Int,
    val msg: String,
    val data: Data
) {
    data class Data(
        val currentPage: Int,
        val pageSize: Int,
        val totalSize: Int,
        val dataList: List<AlbumWrapper> = listOf()
    ) : Convertible<PagingData<ColumnItem>> {
        override fun convert(): PagingData<ColumnItem> {
            // PagingInfo gets its arguments by position as currentPage, totalSize, pageSize, which
            // is not the order the fields are declared in, so keep that order when editing either
            // side.
            return PagingData(
                PagingInfo(
                    currentPage,
                    totalSize,
                    pageSize
                ),
                BaseWrapper.bulkConvert(dataList)
            )
        }
    }
}
