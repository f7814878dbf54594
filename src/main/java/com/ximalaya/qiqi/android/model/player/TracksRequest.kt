/*
 * Mutable query parameters for fetching an album's tracks page by page, starting at page one.
 */
package com.ximalaya.qiqi.android.model.player

class TracksRequest {
    companion object{
        //每页展示20条Track
        const val DEFAULT_PAGE_SIZE = 20
    }

    var albumId: Long = 0

    var albumUid: Long = 0

    var trackId: Long? = 0

    var orderByAsc = true

    var pageNo = 1
}
