/*
 * Uploads one example unit item: setExampleUploadUnitItem stores the payload and doAction sends it
 * with ContentService.postExampleItemInfo, returning the ExampleUploadResult.
 */
package com.ximalaya.ting.kid.domain.rx.handle.example;

import com.ximalaya.ting.kid.domain.model.example.ExampleUploadResult;
import com.ximalaya.ting.kid.domain.model.example.ExampleUploadUnitItem;
import com.ximalaya.ting.kid.domain.rx.executor.ResultSchedulerProvider;
import com.ximalaya.ting.kid.domain.rx.executor.WorkExecutorProvider;
import com.ximalaya.ting.kid.domain.service.ContentService;

import javax.inject.Inject;

public class PostExampleItemInfo extends ExampleHandle<ExampleUploadResult> {

    /**
     * Held by the reference passed in; it stays null if the setter is never called, and doAction
     * sends it as it is.
     */
    private ExampleUploadUnitItem uploadUnitItem;


    @Inject
    public PostExampleItemInfo(ContentService service, WorkExecutorProvider workExecutorProvider,
                               ResultSchedulerProvider resultSchedulerProvider) {
        super(service, workExecutorProvider, resultSchedulerProvider);
    }


    public PostExampleItemInfo setExampleUploadUnitItem(ExampleUploadUnitItem uploadUnitItem) {
        this.uploadUnitItem = uploadUnitItem;
        return this;
    }


    /**
     * Nothing is cleared after the call, so each run sends the item stored at that moment.
     */
    @Override
    protected ExampleUploadResult doAction() throws Throwable {
        return contentService.postExampleItemInfo(uploadUnitItem);
    }


}
