/*
 * Compile-time string codes for course, audio, break-through and phonics levels.
 */
package com.ximalaya.qiqi.android.model.info

object LevelType {
    const val LEVEL_COURSE = "1"

    const val LEVEL_AUDIO = "2"

    const val LEVEL_BREAK_THROUGH = "3"

    const val LEVEL_PHONICS = "5"
}
