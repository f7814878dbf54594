package com.ximalaya.qiqi.android.view.popup

/**
 * How playback advances: in order, repeat one track, or shuffle.
 */
enum class PlayMode {

    /** 顺序播放 */
    SEQUENCE,

    /** 单曲循环 */
    SINGLE,

    /** 随机播放 */
    RANDOM
}
