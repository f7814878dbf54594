/*
 * Routes record reads and writes to one RecordManager per resource type and creates each manager
 * lazily, the first time its type is requested. Types are registered in init with a local operator
 * class and an optional remote one. setupRecordManager builds the local operator by reflection and
 * caches the new manager in type2RecordManager. put, get and remove choose the manager from the
 * ResId's resType. clear walks every registered type, which also builds managers not yet created,
 * while release touches only managers that already exist.
 */
package com.ximalaya.ting.kid.data.internal.record

import android.content.Context
import android.os.Looper
import com.ximalaya.ting.kid.baseutils.AppLog
import com.ximalaya.ting.kid.data.internal.record.manager.LocalOperator
import com.ximalaya.ting.kid.data.internal.record.manager.RecordManager
import com.ximalaya.ting.kid.data.internal.record.manager.RemoteOperator
import com.ximalaya.ting.kid.data.internal.record.manager.impl.local.LocalPictureBookOperator
import com.ximalaya.ting.kid.domain.model.ResId
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child
import com.ximalaya.ting.kid.domain.model.record.Record

internal class RecordService(
    private val context: Context,
    private val looper: Looper,
    private val account: Account?,
    private val child: Child?
) : RecordHandle {

    private val TAG = RecordService::class.java.simpleName

    /**
     * Cache of built managers, filled only by setupRecordManager.
     */
    private val type2RecordManager = mutableMapOf<Int, RecordManager>()
    private val type2Operators = mutableMapOf<Int, OperatorConfiguration>()

    init {
        registerOperators(1, LocalPictureBookOperator::class.java)
    }

    override fun put(record: Record) {
        AppLog.log(TAG, "put record $record")
        getRecordManager(record.resId).put(record)
    }

    override fun get(resId: ResId): Record? {
        AppLog.log(TAG, "get record $resId")
        return getRecordManager(resId).get(resId).apply {
            AppLog.log(TAG, "record got $this")
        }
    }

    override fun remove(resId: ResId) {
        getRecordManager(resId).remove(resId)
    }

    override fun remove(resIds: MutableList<ResId>) {
        // Every id in the list goes to the manager of the first id's type, and an empty list
        // throws IndexOutOfBoundsException.
        getRecordManager(resIds[0]).remove(resIds)
    }

    @Synchronized
    override fun clear() {
        type2Operators.forEach {
            clear(it.key)
        }
    }

    fun clear(type: Int) {
        getRecordManager(type).clear()
    }

    @Synchronized
    override fun release() {
        type2RecordManager.forEach {
            it.value.release()
        }
    }

    private fun getRecordManager(id: ResId): RecordManager {
        return getRecordManager(id.resType)
    }

    @Synchronized
    private fun getRecordManager(type: Int): RecordManager {
        // Synchronized so that concurrent first requests for a type build and cache a single
        // manager.
        return type2RecordManager[type] ?: setupRecordManager(type)
    }

    private fun setupRecordManager(type: Int): RecordManager {
        // Only type 1 is registered, so any other resType throws NullPointerException at this
        // line.
        val configuration = type2Operators[type]!!
        return RecordManager(looper, obtainOperator(configuration.local), obtainRemoteOperator(configuration.remote)).apply {
            type2RecordManager[type] = this
        }
    }

    /**
     * The operator class must declare a constructor taking Context, Account and Child; a null
     * account or child is passed on unchanged.
     */
    private fun obtainOperator(operator: Class<out LocalOperator>) : LocalOperator {
        return operator.getDeclaredConstructor(
            Context::class.java, Account::class.java, Child::class.java
        ).newInstance(context, account, child)
    }

    private fun registerOperators(
        type: Int,
        local: Class<out LocalOperator>,
        remote: Class<out RemoteOperator>? = null
    ) {
        type2Operators[type] = OperatorConfiguration(local, remote)
    }

    private fun obtainRemoteOperator(operator: Class<out RemoteOperator>?): RemoteOperator? {
        return null
    }

    private class OperatorConfiguration(
        val local: Class<out LocalOperator>,
        val remote: Class<out RemoteOperator>? = null
    )

}
