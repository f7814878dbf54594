package com.ximalaya.ting.kid.domain.rx.executor;

import java.util.concurrent.Executor;

/** Gives the executor on which handles run their use cases. */
public interface WorkExecutorProvider {

    Executor getExecutor();
}
