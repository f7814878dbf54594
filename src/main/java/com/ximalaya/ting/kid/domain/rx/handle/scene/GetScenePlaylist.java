/*
 * Fetches one scene playlist from the scene service. The caller first supplies a request through a
 * chained setter, and the overridden doAction then passes that request to the service.
 */
package com.ximalaya.ting.kid.domain.rx.handle.scene;

import com.ximalaya.ting.kid.domain.model.scene.ScenePlaylist;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.SceneService;
import com.ximalaya.ting.kid.domain.service.request.ScenePlaylistRequest;

import javax.inject.Inject;

public class GetScenePlaylist extends SceneHandle<ScenePlaylist> {

    /**
     * This stays null until setRequest is called. doAction passes along whatever is held when it
     * runs, so set it before the handle executes.
     */
    private ScenePlaylistRequest request;

    @Inject
    public GetScenePlaylist(SceneService sceneService, WorkExecutorProvider workExecutorProvider, ResultSchedulerProvider resultSchedulerProvider) {
        super(sceneService, workExecutorProvider, resultSchedulerProvider);

    }

    /**
     * Returns this, so the call can be chained straight onto the injected instance.
     */
    public GetScenePlaylist setRequest(ScenePlaylistRequest request) {
        this.request = request;
        return this;
    }

    @Override
    protected ScenePlaylist doAction() throws Throwable {
        return sceneService.getScenePlaylist(request);
    }
}
