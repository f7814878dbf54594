/*
 * Implements Logger2 by passing each level straight to the matching android.util.Log call; error
 * also passes the throwable so its stack trace is printed.
 */
package app.log

import android.util.Log

class AndroidLogger : Logger2 {
    override fun error(tag: String, msg: String?, throwable: Throwable?) {
       Log.e(tag, msg, throwable)
    }

    override fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    override fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    override fun warn(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
