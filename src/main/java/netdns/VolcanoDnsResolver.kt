package netdns

import android.content.Context
import com.ximalaya.qiqi.android.startup.VolcanoDNS

/**
 * The app's resolver for Volcano's HttpDNS: the domains to look up ahead and how long answers
 * live, as the config gives them.
 */
class VolcanoDnsResolver {

    var preDomains: List<String> = emptyList()
        private set
    var ttl: Int = 0
        private set
    var useExpiredIp = false
        private set
    var cachedIp = false
        private set

    fun init(context: Context, dns: VolcanoDNS) {
        preDomains = dns.preDomains ?: emptyList()
        ttl = dns.ttl ?: 0
        useExpiredIp = dns.enableUseExpiredIp == true
        cachedIp = dns.enableCachedIp == true
    }
}
