/*
 * Loads one page of tracks for a resource. setResId and setPagingRequest configure the request,
 * doAction passes both to contentService.getTracks, and the getters expose the current settings.
 */
package com.ximalaya.ting.kid.domain.rx.handle.content;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingData;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingRequest;
import com.ximalaya.ting.kid.domain.model.track.Track;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class GetTracks extends ContentHandle<PagingData<Track>> {

    private ResId resId;
    /**
     * Starts as a new PagingRequest; getPagingRequest returns this same object, so a caller can
     * change it in place before the next execute.
     */
    private PagingRequest pagingRequest = new PagingRequest();

    @Inject
    public GetTracks(ContentService contentService,
                     WorkExecutorProvider workExecutorProvider,
                     ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    public GetTracks setResId(ResId resId) {
        this.resId = resId;
        return this;
    }

    public GetTracks setPagingRequest(PagingRequest pagingRequest) {
        this.pagingRequest = pagingRequest;
        return this;
    }

    public ResId getResId() {
        return resId;
    }

    public PagingRequest getPagingRequest() {
        return pagingRequest;
    }

    @Override
    protected PagingData<Track> doAction() throws Throwable {
        return contentService.getTracks(resId, pagingRequest);
    }

    /**
     * The copy shares this handle's services, its resId and the very same PagingRequest object, so
     * a change to that request through either handle affects both; callbacks and subscription are
     * not carried over.
     */
    public GetTracks fork() {
        return new GetTracks(contentService,
                workExecutorProvider,
                resultSchedulerProvider)
                .setResId(resId)
                .setPagingRequest(pagingRequest);
    }

}
