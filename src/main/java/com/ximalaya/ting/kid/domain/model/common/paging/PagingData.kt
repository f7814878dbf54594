/*
 * Pairs a list of items of any type with its paging info.
 */
package com.ximalaya.ting.kid.domain.model.common.paging

data class PagingData<T>(
        val pagingInfo: PagingInfo,
        val data: List<T>
)
