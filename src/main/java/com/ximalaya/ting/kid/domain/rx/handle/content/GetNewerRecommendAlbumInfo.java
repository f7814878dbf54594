/*
 * Fetches a NewerRecommendAlbumInfo from the content service with no parameters. execute delivers
 * it on the result scheduler, while executeSync returns it on the caller's thread.
 */
package com.ximalaya.ting.kid.domain.rx.handle.content;

import com.ximalaya.ting.kid.domain.model.album.NewerRecommendAlbumInfo;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class GetNewerRecommendAlbumInfo extends ContentHandle<NewerRecommendAlbumInfo> {

    @Inject
    public GetNewerRecommendAlbumInfo(ContentService contentService,
                                      WorkExecutorProvider workExecutorProvider,
                                      ResultSchedulerProvider resultSchedulerProvider) {
        super(contentService, workExecutorProvider, resultSchedulerProvider);
    }

    /**
     * If the service returns null, the value reaches the success callback as null through Handle's
     * completion path.
     */
    @Override
    protected NewerRecommendAlbumInfo doAction() throws Throwable {
        return contentService.getNewerRecommendAlbumInfo();
    }

}
