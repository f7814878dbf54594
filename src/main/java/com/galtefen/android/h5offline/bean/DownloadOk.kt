/*
 * Result carrying the file that a package download produced.
 */
package com.galtefen.android.h5offline.bean

import java.io.File

class DownloadOk(val data: File) : Result()
