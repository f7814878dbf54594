package httpdns

import netdns.DnsEvents
import okhttp3.Dns
import java.net.InetAddress

/**
 * The HttpDNS state of the process: ready once a provider is set up (HttpDnsStartup); the
 * client's DNS then answers the config's fixed hosts from their fixed addresses, the others
 * through the system.
 */
object HttpDnsManager {

    @JvmStatic
    fun isReady(): Boolean = DnsEvents.readyEvent != null

    @JvmStatic
    fun getCustomDns(): Dns = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            val ip = if (DnsEvents.isBlackHost(hostname)) null else DnsEvents.localAddress(hostname)
            return if (ip != null) InetAddress.getAllByName(ip).toList() else Dns.SYSTEM.lookup(hostname)
        }
    }
}
