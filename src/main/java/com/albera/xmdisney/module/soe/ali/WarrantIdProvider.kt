/*
 * Lets callers get a usable warrant asynchronously through a callback and drop any cached one.
 */
package com.albera.xmdisney.module.soe.ali

interface WarrantIdProvider {
    fun getValidWarrantInfo(
        forceRefresh: Boolean = false,
        callback: (Result<AliWarrantInfo>) -> Unit
    )

    fun clearCache()
}
