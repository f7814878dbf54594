package com.talreto.common.android.lib.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale

/**
 * These patterns are used with String.format, so the decimal separator follows the default locale.
 */
const val format2 = "%.2f"
const val format1 = "%.1f"

/**
 * @param d 待转化数字
 * @param format float保留几位小数，默认保留两位小数，即为"%.2f"，"%.1f"为保留一位小数
 * @return 返回格式化后的字符串
 */
fun Double.decimalFormat(format: String = format2): String {
    return String.format(format, this)
}

/**
 * 强制自动补0，默认两位形式，1->01
 */
fun Int.coverFormat(length: Int = 2, fillNumber: Int = 0, fillPosition: String = "FILL_LEFT"): String {
    return autoFill(this.toString(), length, fillNumber.toString(), fillPosition)
}

/**
 * Pads [source] with [fill] up to [length] characters, on the left for "FILL_LEFT", else on the right.
 */
fun autoFill(source: String, length: Int, fill: String, fillPosition: String): String {
    val builder = StringBuilder(source)
    while (builder.length < length) {
        if (fillPosition == "FILL_LEFT") builder.insert(0, fill) else builder.append(fill)
    }
    return builder.toString()
}

/**
 * 绝对值
 */
fun Int.abs(): Int = Math.abs(this)

fun Long.abs(): Long = Math.abs(this)
fun Float.abs(): Float = Math.abs(this)
fun Double.abs(): Double = Math.abs(this)

/**
 * 四舍五入
 */
fun Double.roundHalfUp(scale: Int = 2): Double {
    // BigDecimal(Double) keeps the exact binary value, so 2.675 (stored as 2.67499…) rounds to
    // 2.67 here.
    return BigDecimal(this).setScale(scale, RoundingMode.HALF_UP).toDouble()
}

/**
 * 四舍五入，先格式化为四位小数再取舍
 */
fun Double.roundHalfUpExact(scale: Int = 2): Double {
    // Formatting to four places first drops the binary tail: 2.675 becomes "2.6750" and then
    // rounds to 2.68.
    val value = String.format(Locale.ROOT, "%.4f", this)
    return BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toDouble()
}
