/*
 * Success handler for a phonics audio record submission. It only writes the whole ResponseInfo to
 * the debug log and does not inspect it.
 */
package com.ximalaya.qiqi.android.container.accompany

import com.talreto.common.android.lib.network.ResponseInfo
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.model.info.AccompanyAudioPlayRecord

internal val PhonicsAudioRecordSuccessCallback: (ResponseInfo<AccompanyAudioPlayRecord>) -> Unit = {
    UtilLog.d(
        "NavigationActivity",
        "-----submitPhonicsAudioRecord $it"
    )
}
