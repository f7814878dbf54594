/*
 * Holds one process-wide DomainContext that bundles the service manager with the work-executor and
 * result-scheduler providers. The constructor is private, so init must run first; it stores the
 * three dependencies in companion fields and builds the instance that getInstance returns.
 */
package com.ximalaya.ting.kid.domain.rx

import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider
import com.ximalaya.ting.kid.domain.service.ServiceManager

class DomainContext private constructor(
    val serviceManager: ServiceManager,
    val workExecutorProvider: WorkExecutorProvider,
    val resultSchedulerProvider: ResultSchedulerProvider
) {

    companion object {

        /**
         * Until init runs, getInstance reads this lateinit field and throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var domainContext: DomainContext
        private lateinit var manager: ServiceManager
        private lateinit var executorProvider: WorkExecutorProvider
        private lateinit var schedulerProvider: ResultSchedulerProvider

        /**
         * A repeated call replaces the stored dependencies and the instance, while earlier
         * getInstance results keep the old ones.
         */
        fun init(
            serviceManager: ServiceManager,
            workExecutorProvider: WorkExecutorProvider,
            resultSchedulerProvider: ResultSchedulerProvider
        ) {
            manager = serviceManager
            executorProvider = workExecutorProvider
            schedulerProvider = resultSchedulerProvider
            domainContext = DomainContext(manager, executorProvider, schedulerProvider)
        }

        fun getInstance() = domainContext
    }
}
