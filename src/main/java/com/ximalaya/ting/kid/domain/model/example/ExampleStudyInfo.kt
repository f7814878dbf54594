/*
 * Mutable study summary for one album, counting total and studied units and listing study records,
 * with an empty list by default.
 */
package com.ximalaya.ting.kid.domain.model.example

import java.util.ArrayList

class ExampleStudyInfo {
    /* album */
    var albumId: Long = 0

    /* 该album是否有报名活动 */
    var hasSignActivity: Boolean = false

    /* 该album下课程总数 */
    var unitTotal: Int = 0

    /* 已学习课数 */
    var unitStudied: Int = 0

    var recordList: List<ExampleStudyRecord> = ArrayList();
}
