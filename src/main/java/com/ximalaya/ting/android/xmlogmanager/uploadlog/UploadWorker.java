/*
 * WorkManager entry point that runs LogUploadHandler.workManagerSchedule and reports success once
 * it returns, so WorkManager does not retry this run.
 */
package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class UploadWorker extends Worker {


    public UploadWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUploadHandler.workManagerSchedule();
        return Result.success();
    }
}
