package netdns

import com.ximalaya.qiqi.android.startup.DNSConfig

/** Volcano's HttpDNS is set up. */
class VolcanoReadyEvent : DnsEvents.ReadyEvent(DNSConfig.DNS_NAME_VOLCANO)
