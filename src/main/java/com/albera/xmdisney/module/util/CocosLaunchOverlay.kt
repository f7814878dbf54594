/*
 * Keeps at most one overlay image, held through weak references to the view, its host Activity and
 * the Application. show clears any earlier overlay, adds the image, registers lifecycle callbacks
 * and schedules the timeout. remove undoes all three steps, and it is the single exit used by the
 * timeout and by the host's resume and destroy callbacks.
 */
package com.albera.xmdisney.module.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import java.lang.ref.WeakReference

/**
 * 在 Activity 的 content 根视图上盖一层全屏占位图，调用 [remove] 撤掉。
 * 超过 [TIMEOUT_MS] 仍未 [remove] 会自动 [remove]；宿主 Activity resumed 或 destroyed 时也会 [remove]。
 */
object CocosLaunchOverlay {

    private const val TIMEOUT_MS = 6000L
    /**
     * This main-looper handler both moves show onto the main thread and runs the delayed timeout.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The references are weak, so this object does not stop the view or the Activity from being
     * garbage collected.
     */
    private var overlayRef: WeakReference<View>? = null
    private var hostRef: WeakReference<Activity>? = null
    private var lifecycleCallbacks: Application.ActivityLifecycleCallbacks? = null
    private var appRef: WeakReference<Application>? = null

    /**
     * Using one shared Runnable lets removeCallbacks in remove cancel exactly the timeout that
     * show posted.
     */
    private val timeoutRunnable = Runnable { remove() }

    /**
     * 在 [android.app.Activity.setContentView] 之后、且 [android.app.Activity.findViewById] 能取到 content 根视图时调用。
     * 非主线程调用时会转到主线程执行。
     * @param drawableResId 占位图的 drawable 资源 id。
     */
    fun show(activity: Activity, @DrawableRes drawableResId: Int) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { show(activity, drawableResId) }
            return
        }
        // This check runs before remove, so a call for a finishing or destroyed Activity leaves
        // any current overlay in place.
        if (activity.isFinishing || activity.isDestroyed) return
        // Clears the previous overlay, its callbacks and its pending timeout, so repeated show
        // calls never stack images.
        remove()
        // If there is no content root, the function returns with the old overlay already removed
        // and nothing scheduled.
        val content = activity.findViewById<ViewGroup?>(android.R.id.content) ?: return

        val bg = ImageView(activity).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(drawableResId)
            // Being clickable and focusable makes the image take taps and focus instead of the
            // views beneath it.
            isClickable = true
            isFocusable = true
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        content.addView(bg)
        overlayRef = WeakReference(bg)
        hostRef = WeakReference(activity)
        registerLifecycle(activity)
        mainHandler.postDelayed(timeoutRunnable, TIMEOUT_MS)
    }

    /**
     * 撤掉占位图，并注销生命周期回调。
     */
    fun remove() {
        // The timeout is cancelled first, so a removal through a callback or a direct call leaves
        // no delayed second call behind.
        mainHandler.removeCallbacks(timeoutRunnable)
        val v = overlayRef?.get()
        // If the view was already collected, only the references and callbacks are cleared.
        if (v != null) {
            (v.parent as? ViewGroup)?.removeView(v)
        }
        overlayRef = null
        hostRef = null
        // Unregisters through the Application in appRef; if that reference is gone, the callback
        // is simply dropped.
        lifecycleCallbacks?.let { cb ->
            appRef?.get()?.unregisterActivityLifecycleCallbacks(cb)
        }
        lifecycleCallbacks = null
        appRef = null
    }

    private fun registerLifecycle(activity: Activity) {
        // Without an Application no callbacks are registered, and only the timeout or a direct
        // remove takes the overlay away.
        val app = activity.application ?: return
        // Any earlier callback is removed before the new one is registered, so only one set is
        // ever listening.
        lifecycleCallbacks?.let { app.unregisterActivityLifecycleCallbacks(it) }
        appRef = WeakReference(app)
        val cb = object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) = Unit
            override fun onActivityStarted(a: Activity) = Unit
            override fun onActivityResumed(a: Activity) {
                // The identity check means other Activities resuming do not remove the overlay.
                if (a === hostRef?.get()) {
                    remove()
                }
            }

            override fun onActivityPaused(a: Activity) = Unit
            override fun onActivityStopped(a: Activity) = Unit
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) =
                Unit

            override fun onActivityDestroyed(a: Activity) {
                if (a === hostRef?.get()) {
                    remove()
                }
            }
        }
        lifecycleCallbacks = cb
        app.registerActivityLifecycleCallbacks(cb)
    }
}
