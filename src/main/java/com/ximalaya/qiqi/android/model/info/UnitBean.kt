package com.ximalaya.qiqi.android.model.info

/**
 * The header row of a roadmap unit, built from a GameLessonGroup.
 */
data class UnitBean(
    val groupId: String? = "",
    val sentenceNum: String? = "",
    val vocabularyNum: String? = "",
    val bookNum: String? = "",
    val unitName: String? = "",
    val readPrepare: GameReadPrepare? = null,
    val isFirstUnit: Boolean = false,
)
