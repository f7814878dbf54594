package com.ximalaya.ting.android.xmabtest.interfaces

import com.ximalaya.ting.httpclient.HttpClientConfig

/**
 * Signs the A/B test module's requests and gives their common headers, parameters and client
 * configuration.
 */
interface ISignature {
    fun createSignature(params: Map<String, String>): String

    fun getCommonSignatureElement(): Map<String, String>

    fun getRequestHeader(): Map<String, String>

    fun getRequestParams(): Map<String, String>

    fun providerCustomConfig(): HttpClientConfig
}
