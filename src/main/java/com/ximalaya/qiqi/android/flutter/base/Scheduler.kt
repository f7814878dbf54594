package com.ximalaya.qiqi.android.flutter.base

import android.app.Activity
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine

/**
 * Hosts one engine for a page: binds it to the page's FlutterView and activity and passes the
 * page's lifecycle on to the Dart side. A host built for a new container owns nothing more than
 * one built for an existing one; the flag is kept for callers that ask.
 */
class Scheduler(val engine: FlutterEngine, val createForNewContainer: Boolean) {

    private var flutterView: FlutterView? = null
    private var activity: Activity? = null

    fun attachView(view: FlutterView) {
        flutterView = view
        view.attachToFlutterEngine(engine)
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    fun resume() {
        if (activity != null) engine.lifecycleChannel.appIsResumed()
    }

    fun pause() {
        if (activity != null) engine.lifecycleChannel.appIsInactive()
    }

    fun stop() {
        if (activity != null) engine.lifecycleChannel.appIsPaused()
    }

    /** Unbinds the view and the activity; the engine keeps running until destroy. */
    fun detach() {
        flutterView?.detachFromFlutterEngine()
        flutterView = null
        activity = null
        engine.lifecycleChannel.appIsDetached()
    }

    fun destroy() {
        engine.destroy()
    }
}
