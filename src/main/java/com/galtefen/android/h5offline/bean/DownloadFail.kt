/*
 * Result when a package download failed, carrying the thrown cause.
 */
package com.galtefen.android.h5offline.bean

class DownloadFail(val throwable: Throwable) : Result()
