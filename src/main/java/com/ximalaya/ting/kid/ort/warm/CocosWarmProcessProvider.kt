/*
 * Content provider whose only effect is logging its creation with the current process id; every
 * query, type lookup, insert, delete and update returns null or 0. The platform creates a
 * manifest-declared provider when its hosting process starts, so this log marks when that process
 * comes up.
 */
package com.ximalaya.ting.kid.ort.warm

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Process

import com.talreto.common.android.lib.util.UtilLog

class CocosWarmProcessProvider : ContentProvider() {

    companion object {
        private const val TAG = "CocosWarmProvider"
    }

    override fun onCreate(): Boolean {
        UtilLog.d(TAG, "PROCESS_WAKE_PROVIDER_CREATE pid=${Process.myPid()}")
        return true
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0
}
