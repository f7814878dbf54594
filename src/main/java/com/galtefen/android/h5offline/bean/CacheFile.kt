package com.galtefen.android.h5offline.bean

/**
 * A locally held file of an offline package; [fileAbsolutePath] is bound once the file is found.
 */
data class CacheFile(
    val fileName: String,
    val mimeType: String,
    val moduleName: String,
    val version: String,
    val hash: String,
    var fileAbsolutePath: String
)
