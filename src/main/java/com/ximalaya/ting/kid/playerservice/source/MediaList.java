package com.ximalaya.ting.kid.playerservice.source;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.ximalaya.ting.kid.playerservice.model.Media;

/**
 * An indexed list of media. Methods may do I/O and run on a worker thread; get and indexOf throw
 * MediaNotFoundException for a media that is not in the list.
 */
public interface MediaList<M extends Media> extends MediaSource {

    @WorkerThread
    void init() throws Throwable;

    @WorkerThread
    long size() throws Throwable;

    @NonNull
    @WorkerThread
    M get(long index) throws Throwable;

    @WorkerThread
    long indexOf(M media) throws Throwable;
}
