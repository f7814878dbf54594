/*
 * Sets up the optional Tencent MSDK and Volcano HTTP DNS resolvers from a DNSConfig. Each setup
 * method initializes its resolver only when that resolver's enable flag is exactly true, then
 * applies the whole config to DnsEvents. It returns that same flag so the caller knows whether
 * setup ran. Each init method registers its ready event with DnsEvents only after configuring the
 * resolver.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import android.util.Log
import com.bytedancehttpdns.httpdns.a_2
import com.tencent.msdk.dns.DnsConfig
import com.tencent.msdk.dns.MSDKDnsResolver
import com.ximalaya.qiqi.android.MainApplication
import netdns.DnsEvents
import netdns.TencentDnsReadyEvent
import netdns.VolcanoDnsResolver
import netdns.VolcanoReadyEvent

object DnsInitializer {

    fun setupTencentDns(context: Context, dnsConfig: DNSConfig) :Boolean {
        // A missing tencentDNS section or a null or false enable skips setup entirely, and the
        // method then returns false.
        if (dnsConfig?.tencentDNS?.enable == true) {
            initMsdkDns(context, dnsConfig.tencentDNS)
            DnsEvents.applyConfig(dnsConfig)
        }
        return dnsConfig?.tencentDNS?.enable == true
    }

    fun setupVolcanoDns(context: Context, dnsConfig: DNSConfig) :Boolean {
        if (dnsConfig?.volcanoDNS?.enable == true) {
            initHttpDns(context, dnsConfig.volcanoDNS)
            DnsEvents.applyConfig(dnsConfig)
        }
        return dnsConfig?.volcanoDNS?.enable == true
    }


    /**
     * Gives true only when both the http.proxyHost and http.proxyPort system properties are set;
     * either one alone yields false.
     */
    fun isProxyConfigured(): Boolean {
        val proxyHost = System.getProperty("http.proxyHost")
        val proxyPort = System.getProperty("http.proxyPort")
        return proxyHost != null && proxyPort != null
    }

    fun initMsdkDns(context: Context, dns: TencentDNS) {
        // A null preDomains list becomes an empty array, so nothing is passed to preLookupDomains.
        val preDomains = dns.preDomains?.toTypedArray() ?: arrayOf<String>()
        val myDnsBuilder = DnsConfig.Builder()
        // A missing id or key becomes an empty string, missing expired-IP and cached-IP flags
        // default to true, and a missing ttl gives a 2000 ms timeout.
        val dnsConfig = myDnsBuilder.dnsId(dns.id ?: "").desHttp()
            .dnsKey(dns.key ?: "")
            .logLevel(Log.ERROR)
            .setUseExpiredIpEnable(dns.enableUseExpiredIp ?: true)
            .setCachedIpEnable(dns.enableCachedIp ?: true)
            .timeoutMills(dns.ttl ?: 2000)
            .preLookupDomains(*preDomains)
            .build()
        MSDKDnsResolver.getInstance().init(context, dnsConfig)
        DnsEvents.register(TencentDnsReadyEvent())
    }

    fun initHttpDns(context: Context, dns: VolcanoDNS) {
        val resolver = VolcanoDnsResolver()
        resolver.init(context, dns)
        a_2.x().z(resolver)
        // enableHttps is inverted here: true passes false, while false or null passes true.
        a_2.x().v(!(dns.enableHttps == true))
        a_2.x().y(MainApplication.appInfo().dnsAccount())
        // Only an explicit false makes this call; true or null leaves that setting untouched.
        if (dns.enableHttpDnsPrefer == false) {
            a_2.x().A(false)
        }
        DnsEvents.register(VolcanoReadyEvent())
    }
}
