package com.albera.xmdisney.module.cos

import android.content.Context
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.CosXmlServiceConfig

/**
 * Builds the object storage client for a region. With temporary credentials the client asks
 * CosCredentialProvider, which fetches them from the app's server and keeps the latest answer in
 * cosCredentialInfo; otherwise it signs with the given fixed id and key.
 */
object CosServiceFactory {
    @Volatile
    var cosCredentialInfo: CosCredentialInfo? = null

    fun getCosXmlService(
        context: Context,
        region: String,
        secretId: String?,
        secretKey: String?,
        useTemporaryCredentials: Boolean
    ): CosXmlService {
        val config = CosXmlServiceConfig.Builder()
            .setRegion(region)
            .isHttps(true)
            .builder()
        val provider = if (useTemporaryCredentials) {
            CosCredentialProvider()
        } else {
            getCredentialProviderWithIdAndKey(secretId.orEmpty(), secretKey.orEmpty())
        }
        return CosXmlService(context, config, provider)
    }
}
