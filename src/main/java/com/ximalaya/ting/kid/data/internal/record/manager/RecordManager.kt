/*
 * Runs record operations in order on one looper thread. Writes and removals are posted and run
 * against the local operator first, then the optional remote operator. A get blocks the calling
 * thread until the looper thread returns the local result. The remote operator is bound to the
 * local one once, at construction.
 */
package com.ximalaya.ting.kid.data.internal.record.manager

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.ximalaya.ting.kid.data.internal.record.RecordHandle
import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.domain.model.record.Record

import java.util.concurrent.CountDownLatch

internal class RecordManager(private val looper: Looper, private val localOperator: LocalOperator, private val remoteOperator: RemoteOperator? = null) : RecordHandle {

    private val handler = object : Handler(looper) {
        override fun handleMessage(msg: Message) {
            msg.callback.run()
        }
    }

    init {
        // Binding happens before any operation is posted, so the remote side is linked to the
        // local store before it handles a put or remove.
        remoteOperator?.bind(localOperator)
    }

    override fun put(record: Record) {
        // The local write always comes before the remote one inside the same runnable, so the
        // remote operator sees the record only after it is stored locally.
        sendMessage(SafetyRunnable(Runnable {
            localOperator.put(record)
            remoteOperator?.put(record)
        }))
    }

    override fun get(resId: ResId): Record? {
        var record: Record? = null
        val countDownLatch = CountDownLatch(1)
        // 在 looper 线程读取记录，当前线程等待结果
        sendMessage(Runnable {
            try {
                record = localOperator.get(resId)
            } finally {
                // Counting down in finally wakes the waiting caller even if the local read throws;
                // in that case the caller gets null.
                countDownLatch.countDown()
            }
        })
        // The caller must not be the looper's own thread: the posted read could not run until this
        // wait ends, so it would never return.
        countDownLatch.await()
        return record
    }

    override fun remove(resId: ResId) {
        sendMessage(SafetyRunnable(Runnable {
            localOperator.remove(resId)
            remoteOperator?.remove(resId)
        }))
    }

    override fun remove(resIds: List<ResId>) {
        sendMessage(SafetyRunnable(Runnable {
            localOperator.remove(resIds)
            remoteOperator?.remove(resIds)
        }))
    }

    override fun clear() {
        // Only the local store is cleared; the remote operator is not told.
        sendMessage(SafetyRunnable(Runnable {
            localOperator.clear()
        }))
    }

    override fun release() {
        sendMessage(SafetyRunnable(Runnable {
            localOperator.release()
            remoteOperator?.release()
        }))
    }

    private fun sendMessage(runnable: Runnable): Boolean {
        // post appends to the looper queue, so operations run in the same order as the calls that
        // posted them.
        return handler.post(runnable)
    }
}
