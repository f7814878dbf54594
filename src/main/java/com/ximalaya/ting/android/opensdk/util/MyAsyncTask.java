package com.ximalaya.ting.android.opensdk.util;

import android.os.AsyncTask;

/**
 * The SDK's AsyncTask base. Its static execute(Runnable), used to run short jobs off the calling
 * thread, is AsyncTask's: the jobs run one after another on the serial executor.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
