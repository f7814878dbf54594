/*
 * A no-op consumer that accepts a level-title list and discards it.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.ximalaya.qiqi.android.model.info.LevelTitleBean

import java.util.ArrayList

internal val LessonLevelsConsumer: (ArrayList<LevelTitleBean>) -> Unit = {}
