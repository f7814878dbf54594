package com.ximalaya.ting.android.upload;

/** Asked by an upload task between steps: true stops the upload. */
public interface IUpCancellationSignal {
    boolean isCancelled();
}
