/*
 * Supplies the storage SDK with session credentials by fetching them from the server whenever the
 * SDK's base provider calls fetchNewCredentials. The fetched info is first stored in
 * CosServiceFactory.cosCredentialInfo and then read back to build the result.
 */
package com.albera.xmdisney.module.cos

import com.talreto.common.android.lib.util.UtilLog
import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials
import com.tencent.qcloud.core.auth.SessionQCloudCredentials

class CosCredentialProvider : BasicLifecycleCredentialProvider() {
    override fun fetchNewCredentials(): QCloudLifecycleCredentials {
        UtilLog.d("CosServiceManager","fetchNewCredentials")
        // This is a blocking HTTP request on the calling thread; a failed fetch stores null,
        // replacing any earlier info.
        CosServiceFactory.cosCredentialInfo = getCosTempSecretSync()
        val cosCredentialInfo = CosServiceFactory.cosCredentialInfo
        val credentials = cosCredentialInfo?.credentials
        // Without credentials, the times fall back to zero as well
        val secretId = if (credentials == null) "" else credentials.tmpSecretId
        val secretKey = if (credentials == null) "" else credentials.tmpSecretKey
        var token = if (credentials == null) "" else credentials.sessionToken
        // When credentials exist but a time is null, the elvis gives 0 for that time alone.
        var expiredTime = if (credentials == null) 0L else cosCredentialInfo?.expiredTime ?: 0L
        var startTime = if (credentials == null) 0L else cosCredentialInfo?.startTime ?: 0L
        return SessionQCloudCredentials(
            secretId,
            secretKey,
            token,
            startTime,
            expiredTime
        )
    }
}
