/*
 * Loads one page of items for a column. setColumnId and setPagingRequest configure the request,
 * and doAction passes both to contentService.getColumnItems. The handle can be executed again with
 * the same settings to refetch.
 */
package com.ximalaya.ting.kid.domain.rx.handle.content;

import com.ximalaya.ting.kid.domain.model.column.ColumnItem;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingRequest;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class GetColumnItems extends ContentHandle<PagingData<ColumnItem>> {

    /**
     * Zero until setColumnId is called; doAction sends whatever value is held.
     */
    private long columnId;
    /**
     * Starts as a fresh PagingRequest, and getPagingRequest returns this same object, so changes a
     * caller makes to it apply to the next execute.
     */
    private PagingRequest pagingRequest = new PagingRequest();

    @Inject
    public GetColumnItems(ContentService contentService,
                          WorkExecutorProvider workExecutorProvider,
                          ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    public GetColumnItems setColumnId(long columnId) {
        this.columnId = columnId;
        return this;
    }

    public GetColumnItems setPagingRequest(PagingRequest pagingRequest) {
        this.pagingRequest = pagingRequest;
        return this;
    }

    public PagingRequest getPagingRequest() {
        return pagingRequest;
    }

    @Override
    protected PagingData<ColumnItem> doAction() throws Throwable {
        return contentService.getColumnItems(columnId, pagingRequest);
    }

}
