/*
 * Supplies the app key and the secret key, both decoded on every read, together with the current
 * user id that the warrant cache is keyed on.
 */
package com.albera.xmdisney.module.soe.ali

import account2.AccountManager
import com.talreto.common.android.lib.util.base64Decode
import com.talreto.common.android.lib.util.xorStr

object AliSoeConfig {
    private const val APP_KEY_ENCODED = "Zjc3Nz9hYw=="

    private const val SECRET_KEY_ENCODED = "bHIfWKJkJKVLCO1LIBDXeP2Qx3PSM1uhkPSQJSeayoG="

    /**
     * Each read base64-decodes the constant and applies xorStr with 7; the result is not cached.
     */
    val appKey: String
        get() = base64Decode(APP_KEY_ENCODED).xorStr(7)

    val secretKey: String
        get() = base64Decode(SECRET_KEY_ENCODED).xorStr(7)

    // Logged-in account id, or "guest" when there is none.
    val currentUserId: String
        get() = runCatching {
            // An exception or a missing account yields 0L, and takeIf then turns any id of 0 or
            // below into "guest".
            AccountManager.getInstance().currentAccount?.id ?: 0L
        }.getOrDefault(0L).takeIf { it > 0L }?.toString() ?: "guest"
}
