/*
 * Holds game version codes as string constants rather than numbers.
 */
package com.ximalaya.qiqi.android.model.info

object GameVersion {
    const val GAME_VERSION_OLD = "1"
    const val GAME_VERSION_THREE = "2"
    const val GAME_VERSION_VERTICAL = "3"
    const val GAME_VERSION_THREE_ONE = "31"
    const val GAME_VERSION_FOUR = "4"
}
