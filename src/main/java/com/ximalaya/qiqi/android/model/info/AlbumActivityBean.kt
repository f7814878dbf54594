/*
 * Holds an optional activity id and name, both null by default.
 */
package com.ximalaya.qiqi.android.model.info

data class AlbumActivityBean(
    val activityId: Long? = null,
    val activityName: String? = null
)
