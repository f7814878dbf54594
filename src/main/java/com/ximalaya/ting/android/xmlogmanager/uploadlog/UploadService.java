package com.ximalaya.ting.android.xmlogmanager.uploadlog;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * The scheduled job of the older LogUploadHandler constructors: runs one upload round and ends.
 */
public class UploadService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        LogUploadHandler.jobScheduleAction();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
