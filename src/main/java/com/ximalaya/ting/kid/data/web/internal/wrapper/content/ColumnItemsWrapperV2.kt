package com.ximalaya.ting.kid.data.web.internal.wrapper.content

import com.ximalaya.ting.kid.data.web.internal.wrapper.AlbumWrapper
import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible
import com.ximalaya.ting.kid.domain.model.column.ColumnItem
import com.ximalaya.ting.kid.domain.model.common.paging.PageInfo
import com.ximalaya.ting.kid.domain.model.common.paging.PageResult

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
    ) : Convertible<PageResult<ColumnItem>> {
        override fun convert(): PageResult<ColumnItem> {
            return PageResult(
                PageInfo(
                    currentPage,
                    totalSize,
                    pageSize
                ),
                BaseWrapper.bulkConvert(dataList)
            )
        }
    }
}
