/*
 * The states a download task can report, from waiting to its outcome.
 */
package com.galtefen.android.download

enum class State {
    Waiting, Started, Downloading, Succeed, Failed, Canceled
}
