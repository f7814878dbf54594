/*
 * Delivers a pre-verification outcome: a possibly null result parcel, or an error code and
 * message.
 */
package com.galtefen.android.loginbusiness.callback

import com.galtefen.android.loginbusiness.model.PreVerifyResultParcel

interface PreVerifyCallback2 {

    fun onPreVerifyResult(preVerifyResultParcel: PreVerifyResultParcel?)

    fun onPreVerifyError(errorCode: Int, errorMsg: String?)

}
