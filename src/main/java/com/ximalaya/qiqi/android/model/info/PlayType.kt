/*
 * Enumerates five constant play kinds; declaration order fixes each ordinal.
 */
package com.ximalaya.qiqi.android.model.info

enum class PlayType {
    TYPE_BCK,
    TYPE_ALBUM,
    TYPE_PHYSICAL,
    TYPE_CUSTOM_URL,
    TYPE_PHONICS;

}
