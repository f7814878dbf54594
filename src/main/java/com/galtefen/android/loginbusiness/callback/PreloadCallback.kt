package com.galtefen.android.loginbusiness.callback

import com.galtefen.android.loginbusiness.model.PreVerifyResultParcel

/**
 * Outcome of the quick-login preload: the carrier's pre-verify result, or an error code and
 * message when no quick login is possible.
 */
interface PreloadCallback {
    fun onPreloadSuccess(preVerifyResult: PreVerifyResultParcel)
    fun onPreloadError(i: Int, s: String?)
}
