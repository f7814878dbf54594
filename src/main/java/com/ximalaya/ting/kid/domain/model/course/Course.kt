/*
 * Holds one course's listing data and derives access flags from integer codes: vipType selects
 * free, VIP or purchase, type marks a trial class and signType marks an ongoing check-in. Product
 * members come from the wrapped product through Kotlin delegation.
 */
package com.ximalaya.ting.kid.domain.model.course

import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.domain.model.biz.Product

open class Course(
    val resId: ResId,
    val title: String,
    val briefIntro: String,
    val coverUrl: String,
    val duration: Int,
    val attendance: Long,
    private val product: Product,
    private val vipType: Int,
    val category: Category? = null,
    val hasTryout: Boolean = false,
    private val type:Int,
    // 学习任务单元数
    val studyUnitCount:Int,
    // 选课单元数
    val unitCount:Int,
    // 报名打卡状态 1：进行中
    val signType:Int
) : Product by product {

    /**
     * Any vipType other than 0, 1 or 2 leaves isFree, needVip and needPurchase all false.
     */
    val isFree: Boolean
        get() = vipType == 0

    fun needVip(): Boolean = vipType == 1

    fun needPurchase(): Boolean = vipType == 2

    /**
     * 判断是否是体验课
     */
    val isExampleClass: Boolean
        get() = type == 2

    val isPunchOngoing: Boolean
        get() = signType == 1

    /**
     * Prints the text fields, duration, attendance and product; category, the flags and the unit
     * counts are left out.
     */
    override fun toString(): String {
        return "Course(resId=$resId, title='$title', briefIntro='$briefIntro', coverUrl='$coverUrl', " +
            "duration=$duration, attendance=$attendance, product=$product)"
    }
}
