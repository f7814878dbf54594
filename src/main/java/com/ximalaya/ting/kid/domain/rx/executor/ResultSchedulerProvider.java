package com.ximalaya.ting.kid.domain.rx.executor;

import io.reactivex.Scheduler;

/** Gives the scheduler on which handles deliver their results. */
public interface ResultSchedulerProvider {

    Scheduler getScheduler();
}
