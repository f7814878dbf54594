package com.ximalaya.qiqi.android.tool;

import androidx.annotation.NonNull;

/**
 * The answer of a scan (or another picker screen): the text it read, an error, or a cancel.
 */
public interface ResultCallback {

    void onSuccess(@NonNull String result);

    void onError(@NonNull String message);

    /** The user left without a result; nothing to do by default. */
    default void onCancel() {
    }
}
