package netdns

import com.ximalaya.qiqi.android.startup.DNSConfig

/** Tencent's HttpDNS is set up. */
class TencentDnsReadyEvent : DnsEvents.ReadyEvent(DNSConfig.DNS_NAME_TENCENT)
