/*
 * Injectable content handle that looks up the example units of one album. The caller sets the
 * album through the chainable withAlbumId, and the action forwards that id to ContentService.
 */
package com.ximalaya.ting.kid.domain.rx.handle.example

import com.ximalaya.ting.kid.domain.model.example.ExampleUnit
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.service.ContentService

import javax.inject.Inject

class QueryUnitIds @Inject constructor(
        contentService: ContentService,
        workExecutorProvider: WorkExecutorProvider,
        resultSchedulerProvider: ResultSchedulerProvider): ExampleHandle<List<ExampleUnit>>(contentService, workExecutorProvider, resultSchedulerProvider) {

    /**
     * Stays 0 until withAlbumId is called, and 0 is then sent to the service as is.
     */
    private var mAlbumId: Long = 0

    /**
     * The nullable result type lets a null from the service reach the caller unchanged.
     */
    override fun doAction(): List<ExampleUnit>? {
        return contentService.queryUnitIds(mAlbumId)
    }

    fun withAlbumId(albumId: Long): QueryUnitIds {
        this.mAlbumId = albumId
        return this
    }
}
