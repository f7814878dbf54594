package com.ximalaya.qiqi.android.container

import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Runs the main looper until [value] gives something (at most about 20 s), and returns it. */
fun <T> await(what: String, value: () -> T?): T {
    repeat(200) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
        value()?.let { return it }
        Thread.sleep(50)
    }
    throw AssertionError("timed out waiting for $what")
}
