package netdns

import com.ximalaya.qiqi.android.startup.DNSConfig

/**
 * Which HttpDNS provider is set up (its ready event) and the DNS config it was set up with: fixed
 * addresses of some hosts and the hosts that must not go through HttpDNS.
 */
object DnsEvents {

    /** A provider's "set up" event. */
    open class ReadyEvent(val provider: String)

    @Volatile
    var readyEvent: ReadyEvent? = null
        private set

    @Volatile
    var config: DNSConfig? = null
        private set

    fun register(event: ReadyEvent) {
        readyEvent = event
    }

    fun applyConfig(dnsConfig: DNSConfig) {
        config = dnsConfig
    }

    /** The fixed address of [host] from the config's local list, or null. */
    fun localAddress(host: String): String? =
        config?.localDNSList?.firstOrNull { it.host == host }?.ip

    fun isBlackHost(host: String): Boolean = config?.httpDnsBlackHost?.contains(host) == true
}
