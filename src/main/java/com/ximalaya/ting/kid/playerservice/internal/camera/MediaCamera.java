/*
 * Contract for a cursor over playable media: it holds a current focus, can move it forward,
 * backward or to the next item, and can preview upcoming items. The focus and preview methods may
 * throw and are marked for worker threads.
 */
package com.ximalaya.ting.kid.playerservice.internal.camera;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.ximalaya.ting.kid.playerservice.model.Media;

public interface MediaCamera {

    void init() throws Throwable;

    void reset();

    void release();

    @NonNull
    @WorkerThread
    Media getFocus() throws Throwable;

    /**
     * Callers must ask for at least one item.
     */
    @NonNull
    @WorkerThread
    MediaPreview getPreview(@IntRange(from = 1L) int number) throws Throwable;

    boolean canFocusForward();

    @NonNull
    @WorkerThread
    Media focusForward() throws Throwable;

    boolean canFocusBackward();

    @NonNull
    @WorkerThread
    Media focusBackward() throws Throwable;

    boolean canFocusNext();

    @NonNull
    @WorkerThread
    Media focusNext() throws Throwable;

}
