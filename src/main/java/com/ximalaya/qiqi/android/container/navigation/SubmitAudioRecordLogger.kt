/*
 * Success callback for audio record submission. It writes the whole response to the debug log
 * under the NavigationActivity tag and does not inspect its data.
 */
package com.ximalaya.qiqi.android.container.navigation

import com.talreto.common.android.lib.network.ResponseInfo
import com.talreto.common.android.lib.util.UtilLog
import com.ximalaya.qiqi.android.model.info.AccompanyAudioPlayRecord

private object SubmitAudioRecordLogger : (ResponseInfo<AccompanyAudioPlayRecord>) -> Unit {

    override fun invoke(result: ResponseInfo<AccompanyAudioPlayRecord>) {
        UtilLog.d("NavigationActivity", "-----submitAudioRecord $result")
    }
}
