/*
 * Adds up the seconds spent while an activity whose simple class name is PRViewActivity is alive
 * and passes them to PunchClient.addPlayTime. init registers lifecycle callbacks that start the
 * clock when that activity is created and flush the time when it is destroyed. It also registers a
 * time-tick receiver that flushes about once a minute while isInPep is set. Each flush sends the
 * time since lastTime and then moves lastTime to now, so the tick flushes and the final flush on
 * destroy never count the same span twice.
 */
package com.ximalaya.ting.kid.xmplayeradapter.punch300

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

object PepPlayingTimeCounter {

    private const val TARGET_CLASS = "PRViewActivity"
    private var application: Application? = null

    private var isInPep = false
    private var lastTime: Long = 0

    private var timeTickReceiver = TimeTickReceiver()

    fun init(application: Application) {
        // Later init calls are ignored, so the callbacks and the receiver are registered only
        // once.
        if (this.application != null) {
            return
        }
        this.application = application
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity?) {
            }

            override fun onActivityStarted(activity: Activity?) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Only the simple name is compared, so a class with this name in any package
                // matches.
                if (activity.javaClass.simpleName == TARGET_CLASS) {
                    isInPep = false
                    addPepPlayingTime()
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
            }

            override fun onActivityStopped(activity: Activity?) {
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity.javaClass.simpleName == TARGET_CLASS) {
                    isInPep = true
                    lastTime = System.currentTimeMillis();
                }
            }
        })

        setupTimeChangedReceiver()
    }

    class TimeTickReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isInPep && Intent.ACTION_TIME_TICK == intent?.action) {
                addPepPlayingTime()
            }
        }
    }

    private fun setupTimeChangedReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK); // 每分钟变化
        // This relies on init having set application just before; the receiver stays registered on
        // the application.
        application!!.registerReceiver(timeTickReceiver, filter)
    }

    internal fun addPepPlayingTime() {
        val time: Long = System.currentTimeMillis()
        // Integer division drops the sub-second part. For example, 59,999 ms reports 59 seconds,
        // yet lastTime still moves to the current time.
        PunchClient.getInstance().addPlayTime((time - lastTime) / 1000)
        lastTime = time
    }
}
