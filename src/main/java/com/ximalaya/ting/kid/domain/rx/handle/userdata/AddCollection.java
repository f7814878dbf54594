/*
 * Adds a resource to the collection of the currently selected child and returns the service's
 * Boolean result. The resource id comes from a chained setter. fork builds a fresh handle with the
 * same services and id.
 */
package com.ximalaya.ting.kid.domain.rx.handle.userdata;

import com.ximalaya.ting.kid.domain.model.ResId;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.rx.handle.account.AccountHandle;
import com.ximalaya.ting.kid.domain.service.AccountService;

import javax.inject.Inject;

public class AddCollection extends AccountHandle<Boolean> {

    private ResId resId;

    @Inject
    public AddCollection(AccountService accountService, WorkExecutorProvider workExecutorProvider, ResultSchedulerProvider resultSchedulerProvider) {
        super(accountService, workExecutorProvider, resultSchedulerProvider);
    }

    public AddCollection setResId(ResId resId) {
        this.resId = resId;
        return this;
    }

    @Override
    protected Boolean doAction() throws Throwable {
        // The selected child and its user data service are looked up each time doAction runs. If
        // the selection changes after setResId, the newly selected child's collection is the one
        // changed.
        return accountService.getUserDataService(accountService.getSelectedChild()).addCollection(resId);
    }

    /**
     * Builds a separate instance that carries only the three services and the current resId.
     */
    public AddCollection fork() {
        return new AddCollection(accountService
                , workExecutorProvider
                , resultSchedulerProvider)
                .setResId(resId);
    }
}
