/*
 * Base for the local record stores: it keeps the context and the optional account and child that
 * subclasses use to pick their storage, and it leaves the RecordHandle operations to them.
 */
package com.ximalaya.ting.kid.data.internal.record.manager

import android.content.Context

import com.ximalaya.ting.kid.data.internal.record.RecordHandle
import com.ximalaya.ting.kid.data.model.account.Account
import com.ximalaya.ting.kid.data.model.account.Child

abstract class LocalOperator(
        protected val context: Context,
        protected val account: Account? = null,
        protected val child: Child? = null
) : RecordHandle
