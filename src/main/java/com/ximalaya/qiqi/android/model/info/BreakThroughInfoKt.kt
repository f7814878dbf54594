package com.ximalaya.qiqi.android.model.info

import android.graphics.Color

/**
 * Parses "r,g,b". For example, "255,128,0" gives Color.rgb(255, 128, 0). Parts after the third are
 * ignored. Fewer than three parts, or a part that is not a plain integer (such as " 128"), returns
 * defaultColor.
 */
fun String?.colorParse(defaultColor: Int): Int {
    if (isNullOrBlank()) {
        return defaultColor
    }
    val rgbArray = split(",")
    if (rgbArray.size < 3) {
        return defaultColor
    }
    return try {
        Color.rgb(rgbArray[0].toInt(), rgbArray[1].toInt(), rgbArray[2].toInt())
    } catch (e: Exception) {
        e.printStackTrace()
        defaultColor
    }
}

/**
 * Checks run in order, so an unpurchased lesson is 1 whatever its unlock or finish flags.
 */
fun getEpisodeStatus(data: GameLessonBean): Int {
    //返回
    // 1,锁定,宝箱 2,正在学习
    // 3,解锁 4,已完成
    return when {
        //未购买
        !data.purchased -> {
            1// 锁定
        }
        //未解锁
        // 判断是否解锁 过关
        data.unLocked == false -> {
            2// 正在学习
        }
        //未完成
        // 判断完成 闯关
        !data.finished -> {
            3// 解锁
        }
        //完成
        else -> {
            4// 已完成
        }
    }
}

/**
 * Only an explicit false matches each branch, so a null flag moves on to the next check.
 */
fun getEpisodeStatusHBG(data: GameExpandBook): Int {
    //返回
    // 1,锁定,宝箱 2,正在学习
    // 3,解锁 4,已完成

    return when {
        //未购买
        data.purchased == false -> {
            1// 宝箱
        }
        // 判断是否解锁 过关
        data.unLocked == false -> {
            2// 开始闯关

        }
        // 判断完成 过关
        data.finished == false -> {

            3 // 闯关

        }
        //完成
        else -> {
            4 // 已完成
        }
    }
}

/** The lesson's state as getEpisodeStatus gives it. */
@get:JvmName("lessonEpisodeStatus")
val GameLessonBean.episodeStatus: Int
    get() = getEpisodeStatus(this)

/** The book's state as getEpisodeStatusHBG gives it. */
@get:JvmName("bookEpisodeStatusHBG")
val GameExpandBook.episodeStatusHBG: Int
    get() = getEpisodeStatusHBG(this)

/**
 * True for the colour forms used by the server, "#RRGGBB" and "#AARRGGBB", which Color.parseColor
 * accepts.
 */
fun String.isValidColor(): Boolean = Regex("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$").matches(this)
