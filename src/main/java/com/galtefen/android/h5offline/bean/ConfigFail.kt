/*
 * Result when the offline configuration request failed, carrying the cause.
 */
package com.galtefen.android.h5offline.bean

class ConfigFail(val throwable: Throwable) : Result()
