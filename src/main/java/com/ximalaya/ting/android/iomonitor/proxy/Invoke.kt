/*
 * Tracks sessions per descriptor number in fdMap. open adds a record, read and write fold timed
 * operations into it through count, and close removes it, finalizes its totals and returns it.
 * Every entry point is synchronized on this object, so the map and the records it holds change
 * under one lock. Operations are recorded only between an open and the matching close of the same
 * descriptor number.
 */
package com.ximalaya.ting.android.iomonitor.proxy

import androidx.annotation.Keep
import java.io.File
import java.io.FileDescriptor
import java.util.HashMap
import kotlin.math.max

@Keep
internal object Invoke {
    private val fdMap = HashMap<Int, IOInfo>()

    @Synchronized
    internal fun open(path: String, isMainThread: Boolean, o: Any?) =
        if (o is FileDescriptor) {
            // If the number is already tracked, the existing record is kept and no new one is
            // created.
            o.fd?.takeIf { !fdMap.containsKey(it) }?.let { fd ->
                fdMap[fd] = IOInfo(
                    path,
                    Throwable(),
                    Thread.currentThread().name,
                    Thread.currentThread().id,
                    isMainThread
                )
            }
        } else null

    @Synchronized
    internal fun read(fd: FileDescriptor, size: Long, resultCode: Int, cost: Long) =
        fd.fd?.takeIf { resultCode != -1 && cost > 0 && fdMap.containsKey(it) }?.also {
            count(it, 1, size, cost)
        }

    @Synchronized
    internal fun write(fd: FileDescriptor, size: Long, resultCode: Int, cost: Long) =
        fd.fd?.takeIf { resultCode != -1 && cost > 0 && fdMap.containsKey(it) }?.also {
            count(it, 2, size, cost)
        }

    @Synchronized
    internal fun close(fd: FileDescriptor) =
        fd.fd?.let { fdMap.remove(it) }?.apply {
            totalCost = currentTime() - startTime
            val needStat = optionCount != 0
            // Replaces the running value with the mean bytes per operation. For example, 3
            // operations totalling 12288 bytes give 4096. With no operations the earlier value
            // stays.
            bufferSize = if (needStat) {
                optionSize / optionCount
            } else {
                this.bufferSize
            }
            // Taken at close, so it reflects the file after all writes.
            fileSize = File(path).length()
        }

    private fun count(fd: Int, type: Int, size: Long, cost: Long) {
        if (!fdMap.containsKey(fd)) return
        val nowTime = currentTime()
        fdMap[fd]?.run {
            optionCount++
            optionSize += size
            readWriteCost += cost
            maxOnceReadWriteCost = max(maxOnceReadWriteCost, cost)
            // operations closer than 80000 to the previous one count as continual
            currentContinualReadWriteCost = if (lastReadWriteCost > 0 && nowTime - lastReadWriteCost < 80000) {
                currentContinualReadWriteCost + cost
            } else {
                cost
            }
            maxContinualReadWriteCost = max(maxContinualReadWriteCost, currentContinualReadWriteCost)
            lastReadWriteCost = nowTime
            // Until close this is the largest cumulative size seen. close then turns it into the
            // mean.
            bufferSize = max(bufferSize, optionSize)
            // Only the first operation sets the type, so a session that reads and then writes
            // stays marked as a read.
            if (optionType == 0) {
                optionType = type
            }
        }
    }
}
