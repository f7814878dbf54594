/*
 * Each of the three tabs has an integer cacheValue; fromCache turns an unknown code into LEARNING,
 * while fromValue returns null for an unmatched name.
 */
package com.ximalaya.qiqi.android.model.info

enum class LoginTargetTab(val cacheValue: Int) {
    LEARNING(1),
    BOOK(2),
    EXPLORATION(3);

    companion object {
        fun fromCache(value: Int): LoginTargetTab {
            return values().firstOrNull { it.cacheValue == value } ?: LEARNING
        }

        fun fromValue(value: String?): LoginTargetTab? = values().firstOrNull { it.name == value }
    }
}
