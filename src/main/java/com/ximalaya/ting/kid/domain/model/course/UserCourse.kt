/*
 * Extends Course with a learner's study-day count and a private completion state code, which is
 * exposed only through yes/no checks on how the course was finished.
 */
package com.ximalaya.ting.kid.domain.model.course

import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.domain.model.biz.Product

class UserCourse(
        resId: ResId,
        title: String,
        briefIntro: String,
        coverUrl: String,
        duration: Int,
        attendance: Long,
        product: Product,
        vipType: Int,
        category: Category?,
        hasTryout: Boolean,
        type: Int,
        studyUnitCount: Int,
        unitCount: Int,
        val studyDays: Int,
        private val state: Int,
        signType: Int
) : Course(resId, title, briefIntro, coverUrl, duration, attendance, product,
        vipType, category, hasTryout, type, studyUnitCount, unitCount, signType) {

    // state: 0 = not completed, 1 = on time, 2 = delayed, 3 = advanced
    fun hasComplete(): Boolean {
        // Any nonzero state counts as complete, so an unlisted code such as 4 gives true here
        // while the three timing checks below all give false.
        return state != 0
    }

    fun completeOnTime(): Boolean {
        return state == 1
    }

    fun completeAdvanced(): Boolean {
        return state == 3
    }

    fun completeDelayed(): Boolean {
        return state == 2
    }

    /**
     * Shows only the two fields added here.
     */
    override fun toString(): String {
        return "UserCourse(studyDays=$studyDays, state=$state)"
    }
}
