package com.talreto.common.android.lib.util

import com.talreto.common.android.lib.FineLib

/** A short toast on the application set up by FineLib.initLib. */
object ToastUtil {

    fun showToast(message: CharSequence?) = UtilToast.showSafe(message, FineLib.currentApplication)
}
