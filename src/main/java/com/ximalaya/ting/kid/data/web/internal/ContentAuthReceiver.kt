/*
 * Whatever broadcast it gets, it posts a job to the service's handler thread that refetches every
 * entry in service.punchInfos and ignores each entry's failure.
 */
package com.ximalaya.ting.kid.data.web.internal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ContentAuthReceiver : BroadcastReceiver() {

    lateinit var service: PunchInfoService

    override fun onReceive(context: Context?, intent: Intent?) {
        service.handler.post {
            for (punchInfo in service.punchInfos) {
                try { service.fetchRemotePunchInfo(punchInfo.entryId) } catch (e: Throwable) { }
            }
        }
    }
}
