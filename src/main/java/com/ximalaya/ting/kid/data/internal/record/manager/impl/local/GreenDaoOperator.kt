/*
 * Base for local operators backed by greenDAO. It opens a database helper for the given account
 * and child while it is constructed and gives subclasses that helper's DaoSession. Release closes
 * the helper.
 */
package com.ximalaya.ting.kid.data.internal.record.manager.impl.local

import android.content.Context

import com.ximalaya.ting.kid.data.database.DatabaseHelper
import com.ximalaya.ting.kid.data.database.greendao.DaoSession
import com.ximalaya.ting.kid.data.internal.record.manager.LocalOperator
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child

internal abstract class GreenDaoOperator(context: Context,
                                         account: Account?,
                                         child: Child?)
    : LocalOperator(context, account, child) {

    private val databaseHelper = DatabaseHelper.obtain(context, account, child)

    /**
     * The not-null assertion makes construction throw if the helper has no session, so subclasses
     * can use daoSession without null checks.
     */
    protected val daoSession: DaoSession = databaseHelper.daoSession!!

    override fun release() {
        databaseHelper.close()
    }
}
