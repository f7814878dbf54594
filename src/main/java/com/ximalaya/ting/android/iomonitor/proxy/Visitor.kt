/*
 * Intercepts file calls by method name and exact parameter types, runs the real call through
 * method, and reports each step to Invoke. Opens and closes are tracked on any thread, while reads
 * and writes are timed only when isMainThread is set. On close, the finished record is posted to a
 * background HandlerThread, which builds stat objects and logs them. When currentState() is null,
 * or no signature matches, the call passes straight to method() with nothing recorded.
 */
package com.ximalaya.ting.android.iomonitor.proxy

import android.os.Handler
import android.os.HandlerThread
import androidx.annotation.Keep
import com.ximalaya.ting.android.apmbase.StatLogger
import com.ximalaya.ting.android.apmbase.statistic.AbsStatData
import com.ximalaya.ting.android.monitor.stat.HexGenerator
import java.io.FileDescriptor
import java.nio.ByteBuffer

@Keep
internal class Visitor(private val logger: StatLogger?) {
    /**
     * The thread and handler are created and started on the first close that posts a message.
     */
    private val handler by lazy {
        HandlerThread(
            "apm-io-monitor"
        ).run {
            start()
            Handler(looper) {
                when (it.what) {
                    1 -> {
                        it.obj?.also {
                            (it as IOInfo).run {
                                // Keeps only results that are both HexGenerator and AbsStatData
                                // and whose hex is not ignored. If logger is null, nothing is
                                // logged.
                                arrayOf<Any>(
                                    buildFirstStat(),
                                    buildSecondStat(),
                                    buildThirdStat()
                                ).filter {
                                    (it is HexGenerator) && !isIgnoredName(it.genHex()) && (it is AbsStatData)
                                }.map { it as AbsStatData }.forEach {
                                    logger?.log("io", "apm", it.statTag(), it)
                                }
                            }
                        }
                    }
                    else -> Unit
                }
                // Returning true marks what == 1 as handled. Other messages are left to the
                // handler's default handling.
                it.what == 1
            }
        }
    }

    /**
     * Each matched branch returns the real call's result. The outer elvis runs method() when the
     * when yields null, so branches must not yield null or the call would run twice.
     */
    fun accept(isMainThread: Boolean, name: String, parameterTypes: Array<Class<*>>, args: Array<Any?>?, method: () -> Any?) =
        takeIf { currentState() != null }?.let {
            when {
                (name == "open") && (parameterTypes.contentEquals(arrayOf(String::class.java, Int::class.java, Int::class.java))) -> {
                    val st = currentTime()
                    // Any error in the bookkeeping is swallowed, so the caller still receives the
                    // real call's result.
                    method().also {
                        try {
                            val et = currentTime()
                            Invoke.open(args!![0] as String, isMainThread, it)
                        } catch (e: Throwable) {
                        }
                    } ?: nullResult()
                }
                // The recorded size is the buffer's capacity, not its remaining bytes. The cost is
                // the duration of method().
                isMainThread && (name == "read") && (parameterTypes.contentEquals(
                    arrayOf(
                        FileDescriptor::class.java,
                        ByteBuffer::class.java
                    )
                )) ->
                    (currentTime()).let { st ->
                        method().also {
                            try {
                                val et = currentTime()
                                (args!![0] as FileDescriptor).also { fd ->
                                    Invoke.read(fd, (args[1] as ByteBuffer).capacity().toLong(), it as Int, et - st)
                                }
                            } catch (e: Throwable) {
                            }
                        } ?: nullResult()
                    }

                // The recorded size is the whole array length, not the count argument. A -1 result
                // is dropped inside Invoke.read.
                isMainThread && (name == "read") && (parameterTypes.contentEquals(
                    arrayOf(
                        FileDescriptor::class.java,
                        ByteArray::class.java,
                        Int::class.java,
                        Int::class.java
                    )
                )) ->
                    (currentTime()).let { st ->
                        method().also {
                            try {
                                val et = currentTime()
                                (args!![0] as FileDescriptor).also { fd ->
                                    Invoke.read(fd, (args[1] as ByteArray).size.toLong(), it as Int, et - st)
                                }
                            } catch (e: Throwable) {
                            }
                        } ?: nullResult()
                    }

                // As with reads, the buffer's capacity is recorded as the size and the returned
                // Int is the result code.
                isMainThread && (name == "write") && (parameterTypes.contentEquals(
                    arrayOf(
                        FileDescriptor::class.java,
                        ByteBuffer::class.java
                    )
                )) ->
                    (currentTime()).let { st ->
                        method().also {
                            try {
                                val et = currentTime()
                                (args!![0] as FileDescriptor).also { fd ->
                                    Invoke.write(fd, (args[1] as ByteBuffer).capacity().toLong(), it as Int, et - st)
                                }
                            } catch (e: Throwable) {
                            }
                        } ?: nullResult()
                    }

                // The size is the full array length. The offset and count arguments are ignored.
                isMainThread && (name == "write") && (parameterTypes.contentEquals(
                    arrayOf(
                        FileDescriptor::class.java,
                        ByteArray::class.java,
                        Int::class.java,
                        Int::class.java
                    )
                )) ->
                    (currentTime()).let { st ->
                        method().also {
                            try {
                                val et = currentTime()
                                (args!![0] as FileDescriptor).also { fd ->
                                    Invoke.write(fd, (args[1] as ByteArray).size.toLong(), it as Int, et - st)
                                }
                            } catch (e: Throwable) {
                            }
                        } ?: nullResult()
                    }

                (name == "close") && (parameterTypes.contentEquals(arrayOf(FileDescriptor::class.java))) ->
                    Invoke.close(args!![0] as FileDescriptor).also {
                        handler.obtainMessage().apply {
                            what = 1
                            // obj is null for untracked descriptors, and the handler skips such
                            // messages.
                            obj = it
                        }.sendToTarget()
                        val init = currentTime()
                    }.let {
                        // The real close runs only after the record has been handed off. A null
                        // result is replaced by nullResult().
                        method().also { _ ->
                            try {
                                val end = currentTime()
                            } catch (e: Throwable) {
                            }
                        } ?: nullResult()
                    }

                else -> null
            }
        } ?: method()
}
