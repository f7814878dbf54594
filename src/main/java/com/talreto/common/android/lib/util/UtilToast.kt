/*
 * Shows a toast from any thread: on the main thread it runs at once, and elsewhere it is posted to
 * a main-looper handler; any exception while building or showing it is logged and dropped.
 */
package com.talreto.common.android.lib.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast

/** Toasts that may be asked for from any thread; an empty text or a missing context shows nothing. */
object UtilToast {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun showSafe(text: CharSequence?, context: Context?, duration: Int = Toast.LENGTH_SHORT, gravity: Int = Gravity.BOTTOM) {
        if (text.isNullOrEmpty() || context == null) return
        val show = Runnable {
            try {
                val toast = Toast.makeText(context.applicationContext ?: context, text, duration)
                // Only a non-bottom gravity is applied, with zero offsets.
                if (gravity != Gravity.BOTTOM) toast.setGravity(gravity, 0, 0)
                toast.show()
            } catch (e: Exception) {
                UtilLog.e("UtilToast", e)
            }
        }
        // The toast is built inside the runnable, so it is always created on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else mainHandler.post(show)
    }
}
