package com.ximalaya.qiqi.android.flutter.base

import ji.i_2
import ji.j_2

/**
 * Pairs a call with its result so one callback can read it and reply.
 */
data class FlutterMethodCallWrapper(
    val call: i_2,
    val result: j_2.d
)
