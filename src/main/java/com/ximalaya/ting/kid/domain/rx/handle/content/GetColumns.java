/*
 * Fetches the Columns for a numeric type. setType stores the type, doAction passes it to
 * contentService.getColumns, and the result is delivered through Handle's callbacks.
 */
package com.ximalaya.ting.kid.domain.rx.handle.content;

import com.ximalaya.ting.kid.domain.model.column.Columns;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class GetColumns extends ContentHandle<Columns> {

    /**
     * Zero unless setType is called; the service receives the value unchanged.
     */
    private long type;

    @Inject
    public GetColumns(ContentService contentService,
                      WorkExecutorProvider workExecutorProvider,
                      ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    /**
     * Returns this so that configuration and execute can be chained.
     */
    public GetColumns setType(long type) {
        this.type = type;
        return this;
    }

    @Override
    protected Columns doAction() throws Throwable {
        return contentService.getColumns(type);
    }

}
