// Stand-in for the live SDK's (com.baijiayun) raw JSON broadcast of a room.
package com.baijiayun.livebase.models

import com.google.gson.JsonObject

open class LPJsonModel {
    @JvmField
    var data: JsonObject? = null
}
