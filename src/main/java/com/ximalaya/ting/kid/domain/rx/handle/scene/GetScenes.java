/*
 * Loads the whole list of scenes from the scene service. It takes no input, so an injected
 * instance can run without any setup.
 */
package com.ximalaya.ting.kid.domain.rx.handle.scene;

import com.ximalaya.ting.kid.domain.model.scene.Scene;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.SceneService;

import java.util.List;

import javax.inject.Inject;

public class GetScenes extends SceneHandle<List<Scene>> {

    @Inject
    public GetScenes(SceneService sceneService, WorkExecutorProvider workExecutorProvider, ResultSchedulerProvider resultSchedulerProvider) {
        super(sceneService, workExecutorProvider, resultSchedulerProvider);
    }

    /**
     * Hands back the service's list as is, with no filtering or copying in this class.
     */
    @Override
    protected List<Scene> doAction() throws Throwable {
        return sceneService.getScenes();
    }
}
