package com.galnevex.kid.recorder.base

import android.util.Log

/**
 * A thread that sleeps until wakeThread(), then runs doRealWork() once; pauseThread() makes it
 * sleep again after the current work, release() ends it and then calls doRelease().
 */
abstract class RecordThread(name: String) : Thread(name) {

    private val lock = Object()
    @Volatile
    private var awake = false
    @Volatile
    private var released = false

    /** One recording pass, run on this thread. */
    abstract fun doRealWork()

    /** Frees what the recorder holds; called by release(). */
    abstract fun doRelease()

    override fun run() {
        while (!released) {
            synchronized(lock) {
                while (!awake && !released) {
                    try {
                        lock.wait()
                    } catch (e: InterruptedException) {
                        return
                    }
                }
            }
            if (released) {
                break
            }
            try {
                doRealWork()
            } catch (e: Exception) {
                onError(e.message ?: e.toString(), e)
            }
            synchronized(lock) {
                awake = false
            }
        }
    }

    fun wakeThread() {
        synchronized(lock) {
            awake = true
            lock.notifyAll()
        }
    }

    fun pauseThread() {
        synchronized(lock) {
            awake = false
        }
    }

    open fun release() {
        synchronized(lock) {
            released = true
            lock.notifyAll()
        }
        // The pass under way ends first, so doRelease() frees nothing that doRealWork() still uses.
        if (currentThread() !== this) join()
        doRelease()
    }

    open fun onError(msg: String, throwable: Throwable?) {
        Log.e(name, msg, throwable)
    }
}
