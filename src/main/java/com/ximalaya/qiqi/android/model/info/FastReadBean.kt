package com.ximalaya.qiqi.android.model.info

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 *@Desc ： 速读数据
 */
@Parcelize
data class FastReadBean(
    val bookId: String? = "",
    val bookName: String? = "",
    val cover: String? = "",
    val starNum: String? = "",
    val status: String? = FastReadBookStatus.STATUS_LOCK,
    val unitId: String? = "",
    val hasStudyLimit: Boolean = false,//是否打卡上限/上课上限
    val tryListening: Boolean? = false,//是否是试听
    val lessonType: String? = "",//课程类型
    val contentType: String? = "",//内容类型
    val lessonDesc: String? = ""//课程描述
) : Parcelable
