@file:JvmName("FastReadInfoKt")

package com.ximalaya.qiqi.android.model.info

// 教学类型
const val CONTENT_TYPE_TEACHING = "TEACHING"

// 基础阅读
const val CONTENT_TYPE_BASIC_READING = "BASIC_READING"

// 整合阅读
const val CONTENT_TYPE_CONSOLIDATE_READING = "CONSOLIDATE_READING"
