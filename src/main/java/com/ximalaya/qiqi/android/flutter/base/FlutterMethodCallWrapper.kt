/*
 * Pairs a Flutter method call with its reply object so one callback can receive both.
 */
package com.ximalaya.qiqi.android.flutter.base

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

data class FlutterMethodCallWrapper(
    val call: MethodCall,
    val result: MethodChannel.Result
)
