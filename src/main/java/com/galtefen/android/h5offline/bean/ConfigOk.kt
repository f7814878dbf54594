/*
 * Result carrying the offline configuration that was fetched successfully.
 */
package com.galtefen.android.h5offline.bean

class ConfigOk(val data: OffLineResponse) : Result()
