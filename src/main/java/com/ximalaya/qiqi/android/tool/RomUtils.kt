/*
 * Each check compares the lowercased manufacturer and brand with the given names, and a device
 * counts for a maker when either field equals any of that maker's names.
 */
package com.ximalaya.qiqi.android.tool

import android.os.Build

/** Which maker's ROM the device runs, by its manufacturer and brand. */
object RomUtils {

    /**
     * orEmpty turns a missing field into "". The whole string must match, so "huawei" does not
     * match "huawei device".
     */
    private fun matches(vararg names: String): Boolean {
        val manufacturer = Build.MANUFACTURER.orEmpty().lowercase()
        val brand = Build.BRAND.orEmpty().lowercase()
        return names.any { manufacturer == it || brand == it }
    }

    @JvmStatic
    fun isHuawei(): Boolean = matches("huawei")

    @JvmStatic
    fun isHonor(): Boolean = matches("honor")

    @JvmStatic
    fun isOppo(): Boolean = matches("oppo", "realme", "oneplus")

    @JvmStatic
    fun isVivo(): Boolean = matches("vivo", "iqoo")

    @JvmStatic
    fun isXiaomi(): Boolean = matches("xiaomi", "redmi")

    @JvmStatic
    fun isSamsung(): Boolean = matches("samsung")
}
