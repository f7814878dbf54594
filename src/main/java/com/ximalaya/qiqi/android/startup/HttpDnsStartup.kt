/*
 * Decides on the main thread, after FineLib, whether to switch on HttpDNS and with which provider,
 * and reports the outcome through trackDns. create() stops early when a proxy is configured.
 * Otherwise it reads the enabling version and the JSON config from ConfigStore, falling back to
 * the copies held in MMKV. It then hands the parsed DNSConfig to chooseDns. chooseDns either
 * splits users between the two providers by id, or tries one provider and falls back to the other.
 */
package com.ximalaya.qiqi.android.startup

import android.content.Context
import account2.AccountManager
import account2.GlobalMMKV
import com.talreto.common.android.lib.util.UtilGson
import com.talreto.common.android.lib.util.UtilLog
import com.talreto.common.android.lib.util.UtilProcess
import com.talreto.common.android.lib.util.base64Decode
import com.talreto.common.android.lib.util.versionScore
import com.talreto.common.android.lib.util.xorStr
import com.galtefen.startup.QStartup
import com.galtefen.startup.StartupTask
import com.ximalaya.qiqi.android.track.TrackHttpDnsInfo
import com.ximalaya.qiqi.android.track.TrackHttpDnsReporter
import config.ConfigStore

class HttpDnsStartup: QStartup<String>() {

    override fun isMainThreadTask(): Boolean {
        return true
    }

    override fun needWait(): Boolean {
        return true
    }

    override fun dependencies(): List<Class<out StartupTask<*>>> {
        return listOf(FineLibStartup::class.java)
    }

    override fun create(context: Context): String {
        UtilLog.d("InitDNS",
            "----initHttpDns 000 threat = ${
                UtilProcess.getProcessName(android.os.Process.myPid()
            )}")

        // 不使用 HttpDNS 的场景检测
        if (DnsInitializer.isProxyConfigured()){
            // With a proxy set, HttpDNS is not set up at all. The task reports a failure and ends.
            trackDns("fail", "hasProxy")
            return HttpDnsStartup::class.java.simpleName
        }

        // 检查是否开启了 HttpDNS
        var enableHttpDnsVersion = ConfigStore.getInstance().getString("AppVersion", "EnableHttpDnsVersion", "")
        val enableHttpDnsMini = GlobalMMKV.mmkv?.getString("EnableHttpDnsVersion", "") ?: ""
        // The ConfigStore value wins. The MMKV copy is used only when that value is null or empty.
        if (enableHttpDnsVersion.isNullOrEmpty()) {
            enableHttpDnsVersion = enableHttpDnsMini
        }
        UtilLog.d(
            "InitDNS",
            "----initHttpDns 111 version = $enableHttpDnsVersion || mmkv $enableHttpDnsMini"
        )
        // 小于或等于 4.7.9，只有配置才允许开启功能
        val enableMinVersion = enableHttpDnsVersion!!.versionScore() <= "4.7.9".versionScore()
        if (enableHttpDnsVersion.isNotEmpty() && enableMinVersion) {
            var dnsConfig = ConfigStore.getInstance().getString("AppVersion", "HttpDnsConfig", "")
            val dnsConfigMini = GlobalMMKV.mmkv?.getString("HttpDnsConfig", "")
            // Same fallback as for the version: the MMKV config is used only when ConfigStore
            // gives null or empty.
            if (dnsConfig.isNullOrEmpty()) {
                dnsConfig = dnsConfigMini
            }
            UtilLog.d(
                "InitDNS",
                "----initHttpDns 222 dnsConfig = $dnsConfig || mmkv $dnsConfigMini"
            )
            // Malformed JSON is treated like a missing config. Both end as null and are reported
            // as a failure.
            val dnsConfigInfo = try {
                dnsConfig?.let { UtilGson.fromJson(it,DNSConfig::class.java) }
            }catch (e: Exception){
                null
            }
            if (dnsConfigInfo == null){
                trackDns("fail", "dnsConfigInfo is null")
                return HttpDnsStartup::class.java.simpleName
            }
            UtilLog.d(
                "InitDNS",
                "----initHttpDns 333 dnsConfigInfo = $dnsConfigInfo"
            )
            chooseDns(context, dnsConfigInfo)
        } else {
            trackDns("fail", "enableMinVersion $enableHttpDnsVersion")
        }
        return HttpDnsStartup::class.java.simpleName
    }

    fun chooseDns(context: Context, dnsConfig: DNSConfig){
        // An abTest that is null counts as false.
        val abTest = dnsConfig.abTest == true
        if (abTest){
            val account = AccountManager.getInstance().getCurrentAccount()
            // A signed-out user is split by the current time in milliseconds instead, so the
            // choice can differ between launches. An even value, such as 42, takes the first
            // branch; an odd value, such as 43, takes the second.
            val id = account?.id ?: System.currentTimeMillis()
            UtilLog.d("InitDNS", "----choiceDNS abTest true account = $id")
            if (id % 2 == 0L){
                val result = DnsInitializer.setupTencentDns(context, dnsConfig)
                UtilLog.d(
                    "InitDNS",
                    "----choiceDNS abTest Tencent $result Tencent"
                )
                trackDns(if (!result) "fail" else "success", "Tencent", "Tencent")
            } else {
                val result = DnsInitializer.setupVolcanoDns(context, dnsConfig)
                UtilLog.d(
                    "InitDNS",
                    "----choiceDNS abTest Volcano $result Volcano"
                )
                trackDns(if (!result) "fail" else "success", "Volcano", "Volcano")
            }
        } else {
            UtilLog.d(
                "InitDNS",
                "----choiceDNS abTest false"
            )
            // Without the A/B split, one provider is tried first and the other only if the first
            // fails. name records the provider tried last, so a double failure is reported as a
            // fail under the fallback's name.
            var result = DnsInitializer.setupVolcanoDns(context, dnsConfig)
            val name = if (!result){
                result = DnsInitializer.setupTencentDns(context, dnsConfig)
                "Tencent"
            } else {
                "Volcano"
            }
            trackDns(if (!result) "fail" else "success", name, name)
        }
    }

    /**
     * Each call adds one "init" event with the status and provider name to TrackHttpDnsReporter.
     * serviceName is null for the early failures in create().
     */
    fun trackDns(status: String, name: String, serviceName: String? = null){
        UtilLog.d("InitDNS", "----trackDns $status $name")
        UtilLog.d("InitDNS", "----trackDns ${name.base64Decode().xorStr(7)}")
        TrackHttpDnsReporter.addDnsInfo(TrackHttpDnsInfo("init", status, name, serviceName))
    }
}
