package com.galtefen.android.h5offline.bean

/**
 * The offline configuration of the app: the web packages to hold locally.
 */
data class OffLineResponse(val packages: List<OffLinePackage>? = null)

/**
 * One web package: its zip [url] and [hash], module, version and the files it serves;
 * appModuleStatus "0" means in use.
 */
data class OffLinePackage(
    val moduleName: String? = null,
    val version: String? = null,
    val hash: String? = null,
    val url: String? = null,
    val appModuleStatus: String? = null,
    val files: List<OffLineFile>? = null
)

/**
 * A file in a package: the page URL it answers, its path inside the package and its MIME type.
 */
data class OffLineFile(
    val requestUrl: String? = null,
    val relativePath: String? = null,
    val mimeType: String? = null
)
