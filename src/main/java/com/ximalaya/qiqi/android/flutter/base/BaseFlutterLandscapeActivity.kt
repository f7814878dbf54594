/*
 * Landscape variant of the Flutter page activity.
 */
package com.ximalaya.qiqi.android.flutter.base

class BaseFlutterLandscapeActivity : BaseFlutterActivity()
