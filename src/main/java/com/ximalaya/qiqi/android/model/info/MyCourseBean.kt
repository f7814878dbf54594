/*
 * File-level constants for lesson tags (Int) and lesson types (String).
 */
package com.ximalaya.qiqi.android.model.info

/**
 * This equals LESSON_TAG_NORMAL, so a tag of 1 matches both.
 */
const val LESSON_TAG_MATH_DAY = 1
const val LESSON_TAG_MATH_STAGE = 3
const val LESSON_TAG_MATH_WEEK = 2
const val LESSON_TAG_NORMAL: Int = 1
const val LESSON_TYPE_CARD: String = "5"
const val LESSON_TYPE_FINISH: String = "3"
const val LESSON_TYPE_NORMAL: String = "1"
const val LESSON_TYPE_WORK_SHEET: String = "2"
