/*
 * Holds the current page number and page size against a total item count.
 */
package com.ximalaya.ting.kid.domain.model.common.paging

data class PagingInfo(
        val curPage: Int,
        val totalItems: Int,
        val pageSize: Int
) {
    fun hasNext(): Boolean {
        // Example: page 2, size 20, 45 items gives 40 < 45, so another page exists; the formula
        // treats curPage as 1-based.
        return curPage * pageSize < totalItems
    }
}
