/*
 * Injectable content handle that fetches an ExampleClass for an album and a chosen list of its
 * unit ids, both set together through withUnitIds before the handle runs.
 */
package com.ximalaya.ting.kid.domain.rx.handle.example

import com.ximalaya.ting.kid.domain.model.example.ExampleClass
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.service.ContentService

import javax.inject.Inject

class QueryUnits @Inject constructor(contentService: ContentService,
                                     workExecutorProvider: WorkExecutorProvider,
                                     resultSchedulerProvider: ResultSchedulerProvider)
    : ExampleHandle<ExampleClass>(contentService, workExecutorProvider, resultSchedulerProvider) {

    /**
     * If withUnitIds was never called, this -1 and the null unit list are passed to the service
     * unchanged.
     */
    private var mAlbumId: Long = -1

    private var mUnitIds: List<Long>? = null

    override fun doAction(): ExampleClass {
        return contentService.queryUnits(mAlbumId, mUnitIds)
    }

    /**
     * Stores both values and returns this so setup can be chained; for example, withUnitIds(7,
     * listOf(1, 2)) makes the action query album 7 for units 1 and 2.
     */
    fun withUnitIds(albumId: Long, unitIds: List<Long>): QueryUnits {
        mAlbumId = albumId
        mUnitIds = unitIds
        return this
    }
}
