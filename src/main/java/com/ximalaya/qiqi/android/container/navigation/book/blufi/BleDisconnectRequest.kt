/*
 * Gson serializes this as {"Cmd":"BleDisConnect"} by default.
 */
package com.ximalaya.qiqi.android.container.navigation.book.blufi

import com.google.gson.annotations.SerializedName

data class BleDisconnectRequest(
    @SerializedName("Cmd")
    val cmd: String = "BleDisConnect"
)
