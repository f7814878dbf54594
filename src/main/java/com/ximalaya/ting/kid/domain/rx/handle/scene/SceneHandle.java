/*
 * Base class for the scene handles. It holds the scene service that subclasses call in doAction,
 * and passes both executor providers up to Handle unchanged.
 */
package com.ximalaya.ting.kid.domain.rx.handle.scene;

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.rx.handle.Handle;
import com.ximalaya.ting.kid.domain.service.SceneService;

public abstract class SceneHandle<R> extends Handle<R> {

    protected SceneService sceneService;

    public SceneHandle(SceneService sceneService, WorkExecutorProvider workExecutorProvider, ResultSchedulerProvider resultSchedulerProvider) {
        super(workExecutorProvider, resultSchedulerProvider);
        this.sceneService = sceneService;
    }

}
