package hb

/** The validators kept for a downloaded file, so a later download can resume it. */
data class CacheInfo(val fileKey: String?, val etag: String?, val lastModified: String?)
